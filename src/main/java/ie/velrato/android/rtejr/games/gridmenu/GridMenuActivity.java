/*
 * Builds a paged grid menu from four launch extras: a string-array resource of item titles, the
 * class name of the activity an item click opens, a screen tag, and a string-array resource of
 * spoken instructions. The titles are split into pages of six, or two on screens smaller than
 * large. Each title becomes a GridMenuItem whose drawable ids are found by reflection on
 * R.drawable. Each page becomes a GridMenuFragment shown through a FragmentStatePagerAdapter in a
 * ViewPager. Narration is set up at the end of onCreate and stopped in onPause, and analytics
 * views are entered in onResume and exited in onPause.
 */
package ie.velrato.android.rtejr.games.gridmenu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.bellezo.android.narrator.Narrator;
import com.viewpagerindicator.PageIndicator;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.analytics.AnalyticsReporter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class GridMenuActivity extends FragmentActivity {

    private static final String INTENT_ITEM_LIST = "itemList";
    private static final String INTENT_ACTIVITY_NAME = "activityName";
    /**
     * Timings in milliseconds, passed to the narrator in setupAudio.
     */
    private static final long INITIAL_DELAY = 1000L;
    private static final long PAUSE_BETWEEN_INTRO = 5000L;
    private static final long DURATION_BETWEEN_INSTRUCTIONS = 10000L;

    public static final String SHARED_PREFERENCES = "sharedPrefs";
    public static final String WOBBLE = "wobble";
    private List<String> mGridStringList;
    private int itemListId;
    /**
     * Items per grid page; onCreate lowers this to 2 on screens smaller than large.
     */
    private int mAmountOfItemsPerFragment = 6;
    private String mActivityToLaunchString = "";
    private SharedPreferences mPrefs;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private String[] mAudioInstructions;
    private Narrator mNarrator;
    private static final String SCREEN = "screen";
    private String mScreen;
    private boolean gamesScreen;
    public PageIndicator mPageIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("", "OnCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_menu);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mPageIndicator = (PageIndicator) findViewById(R.id.page_indicator);

        mPrefs = getSharedPreferences(SHARED_PREFERENCES, MODE_PRIVATE);
        int wobbleValue = mPrefs.getInt(WOBBLE, 0);
        Log.d("", "Value"+wobbleValue);
        /**
         * Get data from intent
         */
        Intent intent = getIntent();
        // The extra must name an existing string-array resource, because getStringArray below is
        // called with whatever id arrives, including the default 0.
        int itemListId = intent.getIntExtra(INTENT_ITEM_LIST, 0);
        mActivityToLaunchString = intent.getStringExtra(INTENT_ACTIVITY_NAME);
        Log.d("ACTIVITY", "IS"+mActivityToLaunchString);
        mScreen = intent.getStringExtra(SCREEN);
        // An empty activity name marks the top-level games index, whose items open game menus
        // rather than a game activity.
        if(mActivityToLaunchString.equals("")){
            gamesScreen=true;
        }
        /**
         * Get string array from resources.
         */
        Log.d("ITEMLIST", "IS"+itemListId);

        mGridStringList = Arrays.asList(getResources().getStringArray(itemListId));
        /**
         * Create a list of fragments
         */
        List<GridMenuFragment> fragments = new ArrayList<>();
        /**
         * Take the amount of items in the list as well as the amount of items to display on the grid.
         *
         * Create individual lists and pass to grid fragment
         */
        Iterator<String> iterator = mGridStringList.iterator();
        int imageId;
        int thumbId;
        // Pages are filled in order, so 13 titles give pages of 6, 6 and 1 on a tablet, or seven
        // pages (the last with 1) on a phone; an empty array gives no pages.
        if(!isTablet(this)){
            mAmountOfItemsPerFragment = 2;
        }
        while(iterator.hasNext()) {
            List<GridMenuItem> gridItems = new ArrayList<>();
            for(int i = 0; i < mAmountOfItemsPerFragment; i++) {
                // Guards the last page, which may hold fewer items than mAmountOfItemsPerFragment.
                if(iterator.hasNext()) {
                    String title = iterator.next();
                    Log.d("IMAGETITLE", title);
                    if(!gamesScreen) {
                        // For a title "x" the full image is R.drawable.x and the thumbnail
                        // R.drawable.x_thumb; getId gives 0 for either if the field does not
                        // exist.
                        imageId = getId(title, R.drawable.class);
                        thumbId = getId(title + "_thumb", R.drawable.class);
                    }
                    else{
                        // On the games index the title itself is the thumbnail drawable and there
                        // is no full image.
                        imageId = 0;
                        thumbId = getId(title, R.drawable.class);
                    }
                    GridMenuItem gridMenuItem = new GridMenuItem(imageId, thumbId, title);
                    gridItems.add(gridMenuItem);
                }
            }
            // Every page shares the same launch class name and screen tag.
            fragments.add(new GridMenuFragment(gridItems, GridMenuActivity.this, mActivityToLaunchString, mScreen));

        }
        /**
         * Set pager adapter
         */
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mPagerAdapter);
        if(mPageIndicator != null){
            // The indicator is optional in the layout, so it is only bound when present.
            mPageIndicator.setViewPager(mViewPager);
        }
        /**
         * Voice time
         */

        int id = intent.getIntExtra("audioInstructions", 0);
        Log.d("audio", "is"+id);
        // Like the item list, this extra must name an existing string-array resource.
        mAudioInstructions = getResources().getStringArray(id);
        //Setup instructions
        setupAudio();
    }

    /**
     * Check device size to determine if tablet or not
     */
    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout; both the large and xlarge sizes count as
        // tablet.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    protected void onStart() {
        Log.d("", "OnStart");
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("", "OnPause");
        // mNarrator is created in onCreate, so this relies on onCreate having finished.
        mNarrator.stopNarration();
        AnalyticsReporter.getInstance().exitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the freeze that GridMenuFragment sets just before it starts a game activity.
        AnalyticsReporter.getInstance().setFreezeForGame(false);
        // Reports the games index, or the game list for the launch class; a name matching none of
        // the three reports no view.
        if(gamesScreen){
        AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.play");
        }
        else if(mActivityToLaunchString.contains("matchit")){
            AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.play.match-it.game");
        }
        else if(mActivityToLaunchString.contains("colour")){
            AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.play.colouring.game");
        }
        else if(mActivityToLaunchString.contains("jointhedots")){
            AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.play.join-the-dots.game");
        }
    }



    /**
     * Match-it gets a 10000 ms gap between instructions and every other launch class a 5000 ms
     * gap; the chosen gap is passed to the narrator together with the 1000 ms INITIAL_DELAY.
     */
    private void setupAudio(){
        boolean playReset = true;
        if(mActivityToLaunchString.contains("matchit")){
            playReset = false;
        }
        mNarrator = new Narrator(this, mAudioInstructions, false);

        long duration;
        if(playReset){
            duration = PAUSE_BETWEEN_INTRO;
        }
        else{
            duration = DURATION_BETWEEN_INSTRUCTIONS;
        }
        mNarrator.setupInstructionAudioWithTimer(duration, INITIAL_DELAY);


    }

    /**
     * Serves the fragments built in onCreate: getItem returns the same instance for a position,
     * and the page count is the size of that list.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        private List<GridMenuFragment> fragments;

        public PagerAdapter(FragmentManager fm, List<GridMenuFragment> fragments){
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    /**
     * Reads the static int field named variableName from class c, such as a drawable id in
     * R.drawable. The object argument of getInt is ignored for static fields. Any exception, such
     * as a missing field, leaves the result at 0.
     */
    public static int getId (String variableName, Class<?> c)
    {
        int id = 0;
        try {
            Field field = c.getDeclaredField ( variableName );
            id = field.getInt(field);
        } catch (Exception e) {
            // Oops, no such id.
        }
        return id;
    }

    /** Called when the user clicks on the on screen return button */
    public void returnClicked( View view ) {
       // Closing this activity returns to whatever activity lies below it on the back stack.
       finish();
    }
}
