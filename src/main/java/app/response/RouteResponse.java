package app.response;

/**
 * The backend's answer to a sent route: whether it was accepted.
 */
public class RouteResponse {
    /**
     * False means the backend answered and refused; a failed request gives no response at all.
     */
    private final boolean success;

    public RouteResponse(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
