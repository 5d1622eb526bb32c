package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import backend.TestBackend;

/**
 * The start command (see README): runs the app in Robolectric as Android starts it. The backend
 * stand-in is started, Android creates the manifest's Application and launches the launcher
 * activity; what the first screen shows is printed, a screenshot drawn with Robolectric's native
 * graphics is written to target/start-screen.png, and it ends.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = TestBackend.start();
        try {
            Activity activity = launch();
            System.out.println("Backend stand-in: " + server.address());
            System.out.println("Application: " + activity.getApplication().getClass().getName());
            System.out.println("First screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            // The path is relative to the working directory. FileOutputStream throws if the target
            // folder does not exist.
            File file = new File("target/start-screen.png");
            View root = activity.getWindow().getDecorView();
            // createBitmap throws when width or height is 0, so this depends on setup() having
            // laid out the decor view.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Launches the activity the manifest names as the launcher, the way the home screen does. */
    public static Activity launch() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and then getComponent
        // below throws.
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed in, so the activity's getIntent() is the intent the launcher
        // would send.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Running the work posted during start-up lets the first screen settle before it is read
        // or drawn.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Prints the texts of the shown views, in their order on the screen. */
    private static void print(View view) {
        // Both INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The walk is depth-first in child index order.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
