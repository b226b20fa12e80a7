package com.bellezo.android.games;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.TestSupport;
import ie.velrato.android.rtejr.games.gridmenu.GridMenuActivity;
import ie.velrato.android.rtejr.ui.activities.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The games tests' way in, as a child goes: Home, Games, a game tile, Play, a picture. Also the
 * device's part for sounds: asset sounds load (Robolectric's SoundPool only knows paths and raw
 * resources), and every pool is kept so a test can ask what was played.
 */
public final class GamesPath {

    public static final int MATCH_IT = 0, COLOURING = 1, JOIN_THE_DOTS = 2, BLOCKS = 3, SEA = 4, FIND_IT = 5;

    private GamesPath() {
    }

    /** Each test's content server (the home screen's update asks it) and a fresh sound record. */
    public static class Server extends TestSupport.Server {
        @Override
        protected void before() {
            super.before();
            Sounds.clear();
        }
    }

    /** Home's Games button: the games index built from the intent it started. */
    public static GridMenuActivity gamesIndex() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.btnGames.performClick();
        return build(shadowOf(home).getNextStartedActivity());
    }

    /** Index tile, then Play on its game menu: the screen that Play started (a grid or a game). */
    public static <T extends Activity> T play(int tile) {
        Activity menu = build(click(gamesIndex(), tile));
        menu.findViewById(R.id.btnPlay).performClick();
        return build(shadowOf(menu).getNextStartedActivity());
    }

    /** The game a picture on a game's grid opens. */
    public static <T extends Activity> T picture(int tile, int position) {
        return build(click(GamesPath.<GridMenuActivity>play(tile), position));
    }

    /** Clicks the grid item at this position, turning the pages, and returns the intent it started. */
    public static Intent click(GridMenuActivity grid, int position) {
        ViewPager pager = (ViewPager) grid.findViewById(R.id.pager);
        for (int page = 0; ; page++) {
            GridView view = gridOf(pager, page);
            if (position < view.getAdapter().getCount()) {
                view.performItemClick(view.getChildAt(position), position, 0);
                return shadowOf(grid).getNextStartedActivity();
            }
            position -= view.getAdapter().getCount();
        }
    }

    /** The grid on this page of a grid menu, turned to. */
    public static GridView gridOf(ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
        return (GridView) page.getView().findViewById(R.id.gridView);
    }

    /** Builds and sets up the activity an intent names. */
    public static <T extends Activity> T build(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(c, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A SoundPool whose asset sounds load at once, as on a device; it remembers every pool. */
    @Implements(SoundPool.class)
    public static class Sounds extends ShadowSoundPool {
        private static final List<Sounds> POOLS = new ArrayList<>();
        private static float lastRate;

        public Sounds() {
            POOLS.add(this);
        }

        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) {
            String key = "asset@" + afd.getStartOffset();
            int id = load(key, priority);
            notifyPathLoaded(key, true);
            return id;
        }

        /** A stream's new playback rate, as the device would take it. */
        @Implementation
        protected void setRate(int streamId, float rate) {
            lastRate = rate;
        }

        public static void clear() {
            POOLS.clear();
            lastRate = 0;
        }

        /** The rate last set on any pool's stream. */
        public static float lastRate() {
            return lastRate;
        }

        /** Whether any pool played this asset sound. */
        public static boolean playedAsset(String name) throws IOException {
            AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(name);
            for (Sounds pool : POOLS) {
                if (pool.wasPathPlayed("asset@" + afd.getStartOffset())) {
                    return true;
                }
            }
            return false;
        }

        /** Whether any pool played this raw resource sound. */
        public static boolean playedRaw(int resId) {
            return countRaw(resId) > 0;
        }

        /** How many times the pools played this raw resource sound. */
        public static int countRaw(int resId) {
            int count = 0;
            for (Sounds pool : POOLS) {
                count += pool.getResourcePlaybacks(resId).size();
            }
            return count;
        }
    }
}
