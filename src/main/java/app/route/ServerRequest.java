/*
 * Starts a SendMessageTask in the background without returning its result; any exception while
 * starting it is ignored.
 */
package app.route;

import app.task.SendMessageTask;

public class ServerRequest {
    public static void send(String method, String query) {
        try {
            SendMessageTask messageTask = new SendMessageTask(method, query);
            messageTask.execute();
        } catch (Exception e){
        }
    }
}
