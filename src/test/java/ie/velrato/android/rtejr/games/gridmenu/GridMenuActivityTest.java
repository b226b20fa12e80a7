/*
 * Walks the games part of the app by following the intents each screen starts: the index's pages
 * of tiles, each tile's start menu with its picture and intro sound, the picture grids of the
 * match, colouring and join-the-dots games, and the engine games. GamesPath helpers build the next
 * screen from the intent a click returns. Sounds is installed as a shadow, so intro sounds can be
 * checked by asset name. Engine games store a library number in shared preferences before their
 * splash starts, and Back from their menu reopens the index.
 */
package ie.velrato.android.rtejr.games.gridmenu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellezo.android.games.GamesPath;
import com.bellezo.android.games.GamesPath.Sounds;
import com.bellezo.android.games.colouring.ColouringActivity;
import com.bellezo.android.games.jointhedots.JoinTheDotsActivity;
import com.bellezo.android.games.matchit.MatchMainActivity;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.AppFindingActivity;
import org.cocos2dx.cpp.AppUnderActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.ui.activities.GameMenuActivity;
import ie.velrato.android.rtejr.ui.activities.GamesActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Sounds.class)
public class GridMenuActivityTest {

    /**
     * GamesPath.Server is the rule wrapped around each test here, used in place of
     * TestSupport.Server.
     */
    @Rule
    public final GamesPath.Server host = new GamesPath.Server();

    @Test
    public void homeGamesShowsSixGamesInPagesEachOpeningItsMenuWithPictureAndSound() throws Exception {
        // The five arrays run in parallel, indexed by tile position on the index.
        String[] labels = {"match it", "colouring", "join the dots", "wobbly blocks", "under the sea", "find it"};
        int[] thumbs = {R.drawable.game_index_thumb_matchit, R.drawable.game_index_thumb_color, R.drawable.game_index_thumb_ctd,
                R.drawable.game_index_thumb_blocks, R.drawable.game_index_thumb_collecting, R.drawable.game_index_thumb_finding};
        String[] menus = {"matchit", "colour", "ctd", "blocks", "collecting", "finding"};
        int[] pictures = {R.drawable.gamestart_matchit, R.drawable.gamestart_coloring, R.drawable.gamestart_ctd,
                R.drawable.gamestart_blocks, R.drawable.gamestart_collecting, R.drawable.gamestart_finding};
        String[] sounds = {"matchit_intro.mp3", "colouring_into.mp3", "ctd_intro.mp3", "wobbly_blocks.mp3", "under_the_sea.mp3", "findit_intro.mp3"};

        GridMenuActivity index = GamesPath.gamesIndex();
        ViewPager pager = (ViewPager) index.findViewById(R.id.pager);
        // Six tiles at two a page give 3 pages, so tile i sits on page i / 2 at position i % 2;
        // find it, tile 5, is page 2, position 1.
        assertEquals(3, pager.getAdapter().getCount()); // two tiles a page on a phone
        for (int i = 0; i < 6; i++) {
            GridView grid = GamesPath.gridOf(pager, i / 2);
            assertEquals(labels[i], ((TextView) grid.getChildAt(i % 2).findViewById(R.id.tvName)).getText().toString());
            assertEquals(thumbs[i], resOf((ImageView) grid.getChildAt(i % 2).findViewById(R.id.grid_item_image)));

            // The click's intent is built into the menu, whose gameMenu extra names the game.
            GameMenuActivity menu = GamesPath.build(GamesPath.click(index, i));
            assertEquals(menus[i], menu.getIntent().getStringExtra("gameMenu"));
            assertEquals(pictures[i], resOf((ImageView) menu.findViewById(R.id.ivGame)));
            // The sound name is the failure message, so a missing intro names itself.
            assertTrue(sounds[i], Sounds.playedAsset(sounds[i]));
        }
    }

    @Test
    public void playOnGridGamesOpensPictureGridAndPictureOpensGame() {
        // The GamesPath constant doubles as the index into assertGridOpensGame's arrays, so
        // MATCH_IT to JOIN_THE_DOTS must be the first three indices in that order.
        for (int game = GamesPath.MATCH_IT; game <= GamesPath.JOIN_THE_DOTS; game++) {
            assertGridOpensGame(GamesPath.<GridMenuActivity>play(game), game);
        }
    }

    @Test
    public void playOnEngineGamesStoresLibraryOpensSplashAndBackReturnsToIndex() {
        int[] tiles = {GamesPath.BLOCKS, GamesPath.SEA, GamesPath.FIND_IT};
        Class<?>[] games = {AppActivity.class, AppUnderActivity.class, AppFindingActivity.class};
        for (int i = 0; i < 3; i++) {
            GameMenuActivity menu = GamesPath.build(GamesPath.click(GamesPath.gamesIndex(), tiles[i]));
            menu.findViewById(R.id.btnPlay).performClick();
            // Blocks, under the sea and find it store cocoslib 1, 2 and 3; the default 0 means
            // nothing was stored.
            assertEquals(i + 1, menu.getSharedPreferences("sharedPrefs", 0).getInt("cocoslib", 0));
            Activity game = GamesPath.build(shadowOf(menu).getNextStartedActivity());
            assertEquals(games[i], game.getClass());
            // The progress bar from the engine library's layout marks its splash screen.
            assertNotNull(game.findViewById(com.bellezo.wobblyblocksxbox2d.R.id.progressBar));

            menu.findViewById(R.id.btnBack).performClick();
            assertTrue(menu.isFinishing());
            GridMenuActivity index = GamesPath.build(shadowOf(menu).getNextStartedActivity());
            // The reopened index carries an empty activityName extra and still has its 3 pages.
            assertEquals("", index.getIntent().getStringExtra("activityName"));
            assertEquals(3, ((ViewPager) index.findViewById(R.id.pager)).getAdapter().getCount());
        }
        // with no engine game started since, Back just closes the menu
        GameMenuActivity menu = GamesPath.build(GamesPath.click(GamesPath.gamesIndex(), GamesPath.MATCH_IT));
        menu.findViewById(R.id.btnBack).performClick();
        assertTrue(menu.isFinishing());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void gamesActivityOpensTheGridsAndTheWobbleBlocksMenu() {
        // GamesActivity is the other way in: its first three rows open the grids, and the wobble
        // row opens the blocks menu directly.
        GamesActivity games = Robolectric.buildActivity(GamesActivity.class).setup().get();
        int[] rows = {R.id.matchLayout, R.id.colourLayout, R.id.joinLayout};
        // game runs 0 to 2, the same indices assertGridOpensGame's arrays use.
        for (int game = 0; game < 3; game++) {
            games.findViewById(rows[game]).performClick();
            assertGridOpensGame(GamesPath.<GridMenuActivity>build(shadowOf(games).getNextStartedActivity()), game);
        }
        games.findViewById(R.id.wobbleLayout).performClick();
        GameMenuActivity menu = GamesPath.build(shadowOf(games).getNextStartedActivity());
        assertEquals(R.drawable.gamestart_blocks, resOf((ImageView) menu.findViewById(R.id.ivGame)));
        games.findViewById(R.id.back).performClick();
        assertTrue(games.isFinishing());
    }

    /** The grid shows the game's pictures; the first opens the game with its full image and title. */
    private static void assertGridOpensGame(GridMenuActivity grid, int game) {
        // Arrays indexed by game: 0 match it, 1 colouring, 2 join the dots.
        int[] thumbs = {R.drawable.game_matchit_cat_thumb, R.drawable.game_color_star_thumb, R.drawable.ctd_img_star_thumb};
        Class<?>[] games = {MatchMainActivity.class, ColouringActivity.class, JoinTheDotsActivity.class};
        int[] fullImages = {R.drawable.game_matchit_cat, R.drawable.game_color_star, 0}; // join the dots has no full image
        String[] titles = {"game_matchit_cat", "game_color_star", "ctd_img_star"};
        // Only the first page and its first picture are checked.
        GridView page = GamesPath.gridOf((ViewPager) grid.findViewById(R.id.pager), 0);
        assertEquals(thumbs[game], resOf((ImageView) page.getChildAt(0).findViewById(R.id.grid_item_image)));
        Intent intent = GamesPath.click(grid, 0);
        assertEquals(games[game].getName(), intent.getComponent().getClassName());
        // The default of -1 means an absent extra fails even for join the dots, whose expected 0
        // must be sent.
        assertEquals(fullImages[game], intent.getIntExtra("fullImageId", -1));
        assertEquals(titles[game], intent.getStringExtra("title"));
    }

    private static int resOf(ImageView view) {
        // Compares images by the resource id the drawable was created from, as read from its
        // shadow.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
