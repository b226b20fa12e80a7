/*
 * Checks the home screen: where its buttons lead and with which extras, the minimum-version
 * dialog, the progress dialog left by an interrupted update, and popping a bubble. home() and
 * click() are package-visible so that MediaHomeActivityTest can reach the media screens from an
 * updated app in the same way.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.TestSupport;
import ie.velrato.android.rtejr.api.RTEApiUtil;
import ie.velrato.android.rtejr.games.gridmenu.GridMenuActivity;
import ie.velrato.android.rtejr.utils.IOUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final TestSupport.Server host = new TestSupport.Server();


    /** Opens the home screen on an updated app and waits for the update it starts itself. */
    static MainActivity home() throws Exception {
        // The lists are stored first; MainActivity then starts an update of its own, and home()
        // waits until updateDone reports it finished.
        TestSupport.update(4);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(TestSupport::updateDone);
        return activity;
    }

    static Intent click(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        // The intent the button started, as recorded by the shadow; null when the click started
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenVideoAudioGamesAndSettings() throws Exception {
        MainActivity activity = home();

        Intent video = click(activity, R.id.video);
        assertEquals(MediaHomeActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("Video", video.getStringExtra("media_type"));
        assertTrue(video.getBooleanExtra("is_collection_list", false));

        Intent audio = click(activity, R.id.audio);
        assertEquals(MediaHomeActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals("Audio", audio.getStringExtra("media_type"));
        assertFalse(audio.getBooleanExtra("is_collection_list", false));

        Intent games = click(activity, R.id.games);
        assertEquals(GridMenuActivity.class.getName(), games.getComponent().getClassName());
        assertEquals(R.array.games_item_list, games.getIntExtra("itemList", 0));
        assertEquals("", games.getStringExtra("activityName"));
        assertEquals(R.array.games_instructions, games.getIntExtra("audioInstructions", 0));
        assertEquals("one", games.getStringExtra("screen"));
        // Building GridMenuActivity from the captured intent checks that these extras are enough
        // to open the games menu.
        Robolectric.buildActivity(GridMenuActivity.class, games).setup();

        Intent settings = click(activity, R.id.settings);
        assertEquals(SettingsUnlockActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void minAppVersionAboveOursShowsUpdateDialogThatCannotBeCancelled() throws Exception {
        // 2.2.10 is above 2.2.9 only when the parts compare as numbers.
        host.server.minAppVersion("2.2.10");
        home();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Back does not close the dialog, and the shadow reports it is not cancelable.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void minAppVersionAtOrBelowOursShowsNoDialog() throws Exception {
        home();
        // On the server's default minimum version no dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        // A lower minimum is checked on a second home screen, with still no dialog.
        host.server.minAppVersion("2.2");
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void progressDialogOfInterruptedUpdateClosesWhenUpdateCompletes() throws Exception {
        // The saved flag makes the new home screen treat an update as interrupted and show a
        // progress dialog at once.
        IOUtils.spSaveBool("app_updating", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestSupport.await(() -> !progress.isShowing());
        // The dialog closes only after the update it resumed is complete.
        assertTrue(RTEApiUtil.isUpdateComplete());
    }

    @Test
    public void tappedBubblePops() throws Exception {
        MainActivity activity = home();
        final FrameLayout container = (FrameLayout) activity.findViewById(R.id.bubble_container_large);
        TestSupport.await(() -> container.getChildCount() > 0);
        final View bubble = container.getChildAt(0);
        bubble.performClick();
        // a pop takes 200 ms; a bubble left alone rises for 5 s or more
        for (int i = 0; i < 25; i++) {
            // 25 steps of 20 ms run 500 ms, past a pop but short of a natural rise, so a bubble
            // with no parent was removed by the tap.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertNull(bubble.getParent());
    }
}
