/*
 * Makes no assertions; its results are the console lines and the image file, and it fails only by
 * throwing. The server's URL is handed to the main API before the home activity is set up, and the
 * test waits for the start-up update before letting the home screen animate.
 */
package ie.velrato.android.rtejr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;
import ie.velrato.android.rtejr.api.RTEApiUtil;
import ie.velrato.android.rtejr.ui.activities.MainActivity;

/**
 * Starts the app (README: mvn -B test -Dtest=StartApp). It does the host's part: starts the
 * content server stand-in, points the config endpoint at it, opens the home screen, lets the
 * start-up update run, prints the views on screen and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // With the choreographer paused, frames move forward only as the main looper's clock is
        // idled, so the later four-second idle decides how far the animations have run.
        ShadowChoreographer.setPaused(true);
        ContentServer server = ContentServer.fromSetting();
        server.start();
        // The returned API is not used; the call is made with the server's URL before the home
        // screen starts.
        RTEApiUtil.getRTEMainApi(server.url());
        System.out.println("content server at " + server.url());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Polls TestSupport.updateDone until it reports the start-up update as finished.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws ReflectiveOperationException {
                return TestSupport.updateDone();
            }
        });
        System.out.println("update complete: " + RTEApiUtil.isUpdateComplete());
        // let the bubbles rise for a few seconds
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        View root = controller.get().getWindow().getDecorView();
        print(root, "");
        // The window is drawn at its laid-out size, and native graphics mode makes the PNG hold
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
        server.stop();
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view without an id has View.NO_ID, which is -1, and only positive ids are looked up as
        // resource entry names.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
