package ie.velrato.android.rtejr;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import butterknife.internal.DebouncingOnClickListener;
import contentserver.ContentServer;
import de.greenrobot.event.EventBus;
import ie.velrato.android.rtejr.api.RTEApiUtil;
import ie.velrato.android.rtejr.services.DownloadService;
import ie.velrato.android.rtejr.storage.syncadapter.Contract;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.utils.IOUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: one content server per test, the app's config endpoint pointed at
 * it, the process-wide caches of the app emptied, since Robolectric keeps statics from test to
 * test where a device would start a new process.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static ContentServer startServer() {
        clearStatic(App.class, "sAppContext");
        clearStatic(RTEDatabaseHelper.class, "mResolver");
        clearStatic(IOUtils.class, "sImageFolder");
        clearStatic(IOUtils.class, "sAudioFolder");
        clearStatic(IOUtils.class, "sVideoFolder");
        clearStatic(RTEApiUtil.class, "sRTEMainApi");
        clearStatic(EventBus.class, "defaultInstance");
        // ButterKnife blocks clicks until a posted runnable runs, which a test may have ended before.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // The home screen's animations never end: frames come only when a test moves the clock.
        ShadowChoreographer.setPaused(true);
        ContentServer server = new ContentServer(0);
        server.start();
        RTEApiUtil.getRTEMainApi(server.url());
        return server;
    }

    /** One test's content server: started, with the app's caches emptied, before it; stopped after. */
    public static class Server extends ExternalResource {
        public ContentServer server;

        @Override
        protected void before() {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds, for at most 20 seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Runs the whole start-up update and waits until every list and playlist is stored. */
    public static void update(final int videoShows) throws Exception {
        RTEApiUtil.updateMainConfig(App.getAppContext());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws ReflectiveOperationException {
                return count(Contract.Show.CONTENT_URI) == videoShows && count(Contract.LiveShow.CONTENT_URI) == 2
                        && updateDone();
            }
        });
    }

    /**
     * True once the app's update has ended: complete, and no listing or playlist request still
     * open, so no late answer of this update runs into the next.
     */
    public static boolean updateDone() throws ReflectiveOperationException {
        Field client = RTEApiUtil.class.getDeclaredField("mClient");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).getDispatcher();
        return RTEApiUtil.isUpdateComplete() && !IOUtils.spGetBoolean("app_updating")
                && dispatcher.getRunningCallCount() == 0 && dispatcher.getQueuedCallCount() == 0;
    }

    public static int count(Uri uri) {
        Cursor c = App.getAppContext().getContentResolver().query(uri, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** What a finger does: down and up at (x, y) on the view; then the looper runs 50 ms on. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Taps the middle of a tile and returns the screen it started. */
    public static Intent tap(Activity activity, View tile) {
        tap(tile, tile.getWidth() / 2f, tile.getHeight() / 2f);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the download commands the app started, as the system would. */
    public static void runStartedDownloads() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    private static void clearStatic(Class<?> type, String name) {
        setStatic(type, name, null);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
