/*
 * Drives the settings flow end to end in Robolectric, starting each test from the home screen's
 * Settings button, through the sum gate, into Settings and then the picture settings. Helpers
 * chain together so each later screen is reached the way a user would reach it: openGate builds
 * the screen from the intent MainActivity started, openSettings answers the gate with the sum it
 * reads from the screen, and openPictureSettings taps sendPics from there. Assertions read back
 * both the views and the stored preferences. Several tests rebuild a fresh activity afterwards to
 * prove that saved values are shown again.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.TestSupport;
import ie.velrato.android.rtejr.utils.IOUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parental gate, Settings and the picture settings, reached from the home screen's Settings button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Rule
    public final TestSupport.Server host = new TestSupport.Server();


    @Test
    public void gateOpensSettingsOnlyOnTheRightAnswer() {
        // The sum is parsed from the gate's own TextView, so the test never depends on which
        // numbers the gate chose.
        SettingsUnlockActivity gate = openGate();
        int sum = sumOnScreen(gate);

        // sum + 1 can never equal the sum, so this is always a wrong answer; nothing must start
        // and the gate must stay open.
        answer(gate, String.valueOf(sum + 1));
        assertNull(shadowOf(gate).getNextStartedActivity());
        assertFalse(gate.isFinishing());

        answer(gate, String.valueOf(sum));
        // getNextStartedActivity removes the intent from the shadow's queue, which is why the
        // earlier null check does not use up this one.
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void storageSliderSavesAndShowsTheAllowance() {
        SettingsActivity settings = openSettings();
        SeekBar bar = (SeekBar) settings.findViewById(R.id.seekBar);
        TextView label = (TextView) settings.findViewById(R.id.localStorageText);
        // A fresh install shows 500 on the bar and the matching label; these are the values that
        // drag must change.
        assertEquals(500, bar.getProgress());
        assertEquals("Storage for downloads (currently 500MB)", label.getText().toString());

        // Dragging to width - 1 reaches the right end of the track, which gives the bar's maximum
        // of 2000; the label then switches from MB to GB formatting.
        drag(bar, bar.getWidth() - 1);
        assertEquals(2000, bar.getProgress());
        assertEquals(2000, prefs().getInt("local_storage", 0));
        assertEquals("Storage for downloads (currently 2.00GB)", label.getText().toString());

        // A new activity built without the gate reads the stored 2000 back, proving the value
        // comes from preferences and not from leftover view state.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(2000, ((SeekBar) again.findViewById(R.id.seekBar)).getProgress());
        assertEquals("Storage for downloads (currently 2.00GB)",
                ((TextView) again.findViewById(R.id.localStorageText)).getText().toString());
    }

    @Test
    public void togglesSaveTheirSettingsAndShowThemAgain() {
        SettingsActivity settings = openSettings();
        int[] toggles = {R.id.continuous_play_switch, R.id.cellular_streaming_switch,
                R.id.cellular_downloads_switch, R.id.background_audio_switch};
        String[] keys = {"continuous_play_on", "cellular_streaming_on", "cellular_downloads_on", "background_audio_on"};
        for (int i = 0; i < toggles.length; i++) {
            // The fallback passed is true, so this passes only if Settings has already written
            // false for every key when it opened; an unset key would fail here.
            assertFalse(prefs().getBoolean(keys[i], true));
            settings.findViewById(toggles[i]).performClick();
            assertTrue(keys[i], prefs().getBoolean(keys[i], false));
        }

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (int toggle : toggles) {
            assertTrue(((ToggleButton) again.findViewById(toggle)).isChecked());
        }
        // Switching one toggle back off must leave the others as they were, shown by cellular
        // streaming staying true.
        again.findViewById(R.id.cellular_downloads_switch).performClick();
        assertFalse(prefs().getBoolean("cellular_downloads_on", true));
        assertTrue(prefs().getBoolean("cellular_streaming_on", false));
    }

    @Test
    public void downloadsPicturesAndBackLeadOn() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.downloads).performClick();
        assertEquals(DownloadActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.sendPics).performClick();
        assertEquals(SettingsPictureActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void pictureSettingsAskForEachFieldThenSaveThemAndTheAgreement() {
        SettingsPictureActivity pictures = openPictureSettings();
        // Each pass presses Agree with the next field still empty and expects that field's toast,
        // then fills it in; so name, age and county are checked in that order.
        String[] messages = {"Please enter a name", "Please enter an age", "Please enter a county"};
        int[] fields = {R.id.nameEditText, R.id.ageEditText, R.id.countyEditText};
        String[] values = {"Aoife", "6", "Galway"};
        for (int i = 0; i < fields.length; i++) {
            pictures.findViewById(R.id.agreeButton).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            assertFalse(pictures.isFinishing());
            ((EditText) pictures.findViewById(fields[i])).setText(values[i]);
        }
        // Until every field is filled, pressing Agree stores neither the agreement nor any field.
        assertFalse(IOUtils.spGetBoolean("key_child_agreed"));
        assertEquals("", IOUtils.spGetString("key_child_name"));

        pictures.findViewById(R.id.agreeButton).performClick();
        assertTrue(pictures.isFinishing());
        assertEquals("Aoife", IOUtils.spGetString("key_child_name"));
        assertEquals("6", IOUtils.spGetString("key_child_age"));
        assertEquals("Galway", IOUtils.spGetString("key_child_county"));
        assertTrue(IOUtils.spGetBoolean("key_child_agreed"));

        SettingsPictureActivity again = Robolectric.buildActivity(SettingsPictureActivity.class).setup().get();
        for (int i = 0; i < fields.length; i++) {
            assertEquals(values[i], ((EditText) again.findViewById(fields[i])).getText().toString());
        }
    }

    @Test
    public void infoOpensThePrivacyPageFromTheServer() throws Exception {
        SettingsPictureActivity pictures = openPictureSettings();
        // The privacy address is fetched and stored in the background, so the info button is
        // pressed only once it is present.
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !IOUtils.spGetString("privacy_policy").isEmpty();
            }
        });
        pictures.findViewById(R.id.infoButton).performClick();
        // The intent captured from the picture screen is replayed to build PrivacyInfoActivity, as
        // the system would.
        ActivityController<PrivacyInfoActivity> privacy = Robolectric.buildActivity(PrivacyInfoActivity.class, nextStarted(pictures)).setup();
        WebView web = (WebView) privacy.get().findViewById(R.id.web_view);
        assertEquals(host.server.url() + "/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // turned on its side: the screen built again from its saved state shows the page too
        Bundle state = new Bundle();
        // The saveInstanceState step runs between stop and destroy, matching a real configuration
        // change, and the Bundle it fills is fed to setup(state) below.
        privacy.pause().stop().saveInstanceState(state).destroy();
        web = (WebView) Robolectric.buildActivity(PrivacyInfoActivity.class, privacy.getIntent()).setup(state).get()
                .findViewById(R.id.web_view);
        assertEquals(host.server.url() + "/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    /**
     * The gate is opened from the home screen's button and not built directly, so the test also
     * covers the intent MainActivity sends.
     */
    private static SettingsUnlockActivity openGate() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.settings).performClick();
        return Robolectric.buildActivity(SettingsUnlockActivity.class, nextStarted(main)).setup().get();
    }

    /** Home, its Settings button, and the gate answered with the sum read from its own TextView. */
    private static SettingsActivity openSettings() {
        SettingsUnlockActivity gate = openGate();
        answer(gate, String.valueOf(sumOnScreen(gate)));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, nextStarted(gate)).setup().get();
        // The 100 ms on the main looper lets work that Settings posts while starting run before
        // callers read its views.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return settings;
    }

    private static SettingsPictureActivity openPictureSettings() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.sendPics).performClick();
        return Robolectric.buildActivity(SettingsPictureActivity.class, nextStarted(settings)).setup().get();
    }

    private static int sumOnScreen(SettingsUnlockActivity gate) {
        String text = ((TextView) gate.findViewById(R.id.sumTextView)).getText().toString();
        // The pattern expects text like "3 + 4 =", from which this returns 7; if the text has no
        // such form, the assertion fails and shows the text.
        Matcher m = Pattern.compile("(\\d+) \\+ (\\d+) =").matcher(text);
        assertTrue(text, m.find());
        return Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(2));
    }

    /** Types the answer and presses the keyboard's Go key. */
    private static void answer(SettingsUnlockActivity gate, String text) {
        EditText answer = (EditText) gate.findViewById(R.id.answerEditText);
        answer.setText(text);
        // onEditorAction with IME_ACTION_GO reaches the gate's editor action handling, as the
        // keyboard's Go key would.
        answer.onEditorAction(EditorInfo.IME_ACTION_GO);
    }

    /** A finger pressed on the bar's left end and slid to x, then lifted. */
    private static void drag(View bar, float x) {
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Touches go down at x = 1, move to half of x and then to x, with event times 50 ms apart,
        // and the finger lifts at 200 ms, so the bar sees a real drag and not a single tap.
        float[] xs = {1, x / 2, x};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], xs[i], y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        MotionEvent up = MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0);
        bar.dispatchTouchEvent(up);
        up.recycle();
    }

    /**
     * Consumes the next intent from the activity's started queue; a second call returns the intent
     * after it, or null.
     */
    private static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static android.content.SharedPreferences prefs() {
        // Settings writes to the default shared preferences of the app context, so the assertions
        // read this store.
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }
}
