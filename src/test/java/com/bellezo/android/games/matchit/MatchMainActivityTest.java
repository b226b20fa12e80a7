/*
 * Solves the first Match It picture, the cat, by turning each of three vertical pagers to the page
 * whose fragment shows that column's strip. No dialog may appear until the third column matches.
 * Then the success dialog shows the word, the word and success sounds play, one divider line is
 * gone, and the dialog has closed within three seconds of main-looper time.
 */
package com.bellezo.android.games.matchit;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.bellezo.android.games.GamesPath;
import com.bellezo.android.games.GamesPath.Sounds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Sounds.class)
public class MatchMainActivityTest {

    @Rule
    public final GamesPath.Server host = new GamesPath.Server();

    @Test
    public void turningTheThreeStripsToOnePictureShowsTheSuccessDialogWithItsWord() throws Exception {
        MatchMainActivity game = GamesPath.picture(GamesPath.MATCH_IT, 0); // game_matchit_cat
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        VerticalViewPager[] columns = {game.pager1, game.pager2, game.pager3};
        int[] strips = {R.drawable.game_matchit_cat1, R.drawable.game_matchit_cat2, R.drawable.game_matchit_cat3};

        for (int c = 0; c < 3; c++) {
            assertNull(ShadowDialog.getLatestDialog());
            // Turning without a smooth scroll switches the page at once, so the match is checked
            // before the next column turns.
            columns[c].setCurrentItem(pageShowing(game, columns[c], strips[c]), false);
        }

        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success.isShowing());
        assertEquals("cat", ((TextView) success.findViewById(R.id.tvSuccess)).getText().toString());
        assertTrue(Sounds.playedAsset("colour_cat.mp3"));
        assertTrue(Sounds.playedAsset("matchit_success.mp3"));
        assertEquals(View.GONE, game.findViewById(R.id.vLine1).getVisibility());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(success.isShowing());
    }

    /** The page near the start of a column whose fragment shows this strip. */
    private static int pageShowing(MatchMainActivity game, VerticalViewPager column, int strip) {
        // Only pages from FIRST_PAGE over PAGES pages are searched, through fragments tagged with
        // the pager's id and the page number.
        for (int page = MatchMainActivity.FIRST_PAGE; page < MatchMainActivity.FIRST_PAGE + MatchMainActivity.PAGES; page++) {
            View view = game.getSupportFragmentManager().findFragmentByTag("android:switcher:" + column.getId() + ":" + page).getView();
            // A page matches when its picture's background was created from this strip's resource.
            if (shadowOf(view.findViewById(R.id.ivPic).getBackground()).getCreatedFromResId() == strip) {
                return page;
            }
        }
        throw new AssertionError("no page shows strip " + strip);
    }
}
