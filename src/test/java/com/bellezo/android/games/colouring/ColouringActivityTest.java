/*
 * Drives the colouring game with the taps a child makes. It opens the colouring tile's first
 * picture, strokes the drawing view with synthetic touch events and reads pixels back by rendering
 * the view into a bitmap. The tests cover colours, the eraser, brush sizes, saving to the gallery
 * behind a storage permission prompt, and sending the picture to the content server once parental
 * picture settings are agreed. The rule clears the sound record before each test, so sound
 * assertions see only that test's plays.
 */
package com.bellezo.android.games.colouring;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bellezo.android.games.GamesPath;
import com.bellezo.android.games.GamesPath.Sounds;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ie.velrato.android.rtejr.TestSupport;
import ie.velrato.android.rtejr.ui.activities.SettingsPictureActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives strokes and bitmap reads real pixels, which the exact colour checks
 * rely on; the Sounds shadow stands in for SoundPool so played sounds can be queried.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Sounds.class)
public class ColouringActivityTest {

    /**
     * RED is what a stroke paints before any swatch is picked, GREEN is the swatch tagged
     * #FF43A047; pixels are compared to them exactly.
     */
    private static final int RED = Color.parseColor("#FFE53935"), GREEN = Color.parseColor("#FF43A047");
    @Rule
    public final GamesPath.Server host = new GamesPath.Server();
    private ColouringActivity colouring;
    private ColouringView drawing;

    @Before
    public void setUp() {
        // The half second of idle lets posted start-up work finish before the first touch is sent.
        colouring = GamesPath.picture(GamesPath.COLOURING, 0);
        drawing = (ColouringView) colouring.findViewById(R.id.drawing);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @Test
    public void coloursEraserAndBrushSizesPaintOverThePicture() throws Exception {
        // The offsets match half the brush width at one pixel per dp: 10 px for the 20 dp brush,
        // so 8 below the line is painted and 14 below is not.
        drag(100); // the first colour, medium brush (20 dp)
        assertEquals(RED, pixel(160, 100));
        assertEquals(RED, pixel(160, 108));
        assertNotEquals(RED, pixel(160, 114));

        // The brush button slides the size panel in and a size choice slides it out; waiting for
        // each state keeps the next stroke from landing while the panel covers the picture.
        colouring.findViewById(R.id.brush_button).performClick();
        brushes(View.VISIBLE);
        colouring.findViewById(R.id.large_brush_button).performClick(); // 30 dp
        brushes(View.GONE);
        drag(200);
        // Half of 30 dp is 15, so 13 below the line lies inside the stroke.
        assertEquals(RED, pixel(160, 213));
        colouring.findViewById(R.id.brush_button).performClick();
        brushes(View.VISIBLE);
        colouring.findViewById(R.id.small_brush_button).performClick(); // 10 dp
        drag(300);
        // Half of 10 dp is 5: 3 below is painted, 8 below is not.
        assertEquals(RED, pixel(160, 303));
        assertNotEquals(RED, pixel(160, 308));

        // The white swatch acts as the eraser and plays only the erase sound, not the select one.
        swatch("#FFFFFFFF").performClick();
        assertTrue(Sounds.playedAsset("color_erase.mp3"));
        assertFalse(Sounds.playedAsset("color_select.mp3"));
        drag(100);
        // The eraser pass over the first stroke must leave white at its centre.
        assertEquals(Color.WHITE, pixel(160, 100));
        // Choosing green plays the select sound, and the white swatch must still be enabled
        // afterwards.
        swatch("#FF43A047").performClick();
        assertTrue(Sounds.playedAsset("color_select.mp3"));
        assertTrue(swatch("#FFFFFFFF").isEnabled());
        drag(300);
        // The small brush stays chosen, so this line at y 300 turns green at its centre.
        assertEquals(GREEN, pixel(160, 300));
    }

    @Test
    public void saveAsksPermissionThenPutsTheDrawingInTheGallery() {
        drag(100);
        // The photo button asks for storage write permission; the test answers that request by
        // hand, first refusing it and then granting it.
        colouring.findViewById(R.id.photo_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(colouring).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        colouring.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Cannot save image without permission", ShadowToast.getTextOfLatestToast());

        // the gallery's file, as the device's media provider would take it: Robolectric numbers the
        // rows inserted where no provider is from 1
        ShadowContentResolver resolver = shadowOf(colouring.getContentResolver());
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Whatever the save writes to the first inserted gallery row is captured here so it can be
        // decoded afterwards.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        // The permission is also granted on the application, so permission checks made during the
        // save pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        colouring.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals("Drawing saved to Gallery!", ShadowToast.getTextOfLatestToast());
        // The first insert into the external images table is the gallery row, and its display name
        // must end in .png.
        ContentValues row = resolver.getInsertStatements().stream()
                .filter(insert -> insert.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)).findFirst().get().getContentValues();
        assertTrue(row.getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(".png"));
        Bitmap image = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(drawing.getWidth(), image.getWidth());
        int red = image.getPixel(160, 100); // the stroke, through the JPEG
        // Channel bounds take the place of an exact colour because the saved stroke is not
        // pixel-exact.
        assertTrue(Color.red(red) > 200 && Color.green(red) < 90 && Color.blue(red) < 90);
        // Right after a save the photo button is disabled, and it must be enabled again within 20
        // seconds of main-looper time.
        assertFalse(colouring.findViewById(R.id.photo_button).isEnabled());
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(colouring.findViewById(R.id.photo_button).isEnabled());
    }

    @Test
    public void sendPostsThePictureWithTheChildsDetailsOnlyAfterAgreement() throws Exception {
        TestSupport.update(4);
        drag(100);
        ArrayList<View> found = new ArrayList<>();
        // The send button is found by its content description, Send, not by an id.
        colouring.getWindow().getDecorView().findViewsWithText(found, "Send", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View send = found.get(0);
        send.performClick();
        // Without parental picture settings a tap on send only shows this toast.
        assertEquals("Please set up picture sending in parental settings first", ShadowToast.getTextOfLatestToast());

        SettingsPictureActivity settings = Robolectric.buildActivity(SettingsPictureActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.nameEditText)).setText("Aoife");
        ((EditText) settings.findViewById(R.id.ageEditText)).setText("6");
        ((EditText) settings.findViewById(R.id.countyEditText)).setText("Kerry");
        // Agreeing in settings saves the name, age and county but uploads nothing by itself.
        settings.findViewById(R.id.agreeButton).performClick();
        assertTrue(host.server.uploads().isEmpty());

        send.performClick();
        // Sending is asynchronous: the test waits for the sent toast, then expects exactly one
        // upload carrying the three details.
        TestSupport.await(() -> "Your picture has been sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, host.server.uploads().size());
        Map<String, String> upload = host.server.uploads().get(0);
        assertEquals("Aoife", upload.get("name"));
        assertEquals("6", upload.get("age"));
        assertEquals("Kerry", upload.get("county"));
        // The image entry must parse as an integer above 1000.
        assertTrue(Integer.parseInt(upload.get("image")) > 1000);
    }

    /** Lets the brush panel's slide run until the panel has this visibility. */
    private void brushes(int visibility) throws Exception {
        TestSupport.await(() -> colouring.findViewById(R.id.brush_layout).getVisibility() == visibility);
    }

    /** A finger stroke across the picture at this height. */
    private void drag(int y) {
        // Four events share one down time and are 20 ms apart: down at x 60, moves to 120 and 200,
        // up at 260, all on one y, so the horizontal stroke crosses x 160 where the pixel checks
        // read.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] xs = {60, 120, 200, 260};
        for (int i = 0; i < 4; i++) {
            drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0));
        }
    }

    private int pixel(int x, int y) {
        // Each call renders the whole view into a fresh ARGB bitmap, so a reading includes
        // everything the view draws.
        Bitmap b = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888);
        drawing.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    private View swatch(String tag) {
        // Swatches are found by their tag, the colour string, inside the palette.
        return colouring.findViewById(R.id.paint_colors).findViewWithTag(tag);
    }
}

