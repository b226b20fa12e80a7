/*
 * One page of the grid menu: it inflates a GridView, attaches a GridMenuAdapter for its item list,
 * and turns item clicks into activity launches. The item list, host activity, launch class name
 * and screen tag come only through the four-argument constructor. The no-argument constructor
 * leaves them null, and onActivityCreated then skips the adapter and listener. On the games index,
 * where the launch name is empty, a click maps the title to a GameMenuActivity menu; otherwise it
 * opens the named class with the item's image and title, after updating analytics.
 */
package ie.velrato.android.rtejr.games.gridmenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.analytics.AnalyticsReporter;
import ie.velrato.android.rtejr.ui.activities.GameMenuActivity;

import java.util.List;

@SuppressLint("ValidFragment")
public class GridMenuFragment extends Fragment {

    /**
     * Private instance variables
     */
    private static final String MARINO_ANDROID_GAMES_PACKAGE = "com.bellezo.android.games";
    public static final String COCOS_LIBRARY = "cocoslib";
    private GridView mGridView;
    private Activity mActivity;
    public static final String GAME_MENU = "gameMenu";
    public static final String SHARED_PREFERENCES = "sharedPrefs";
    /**
     * ITEM_LIST, ACTIVITY_NAME and AUDIO_INSTRUCTIONS must match the intent keys that
     * GridMenuActivity reads in onCreate.
     */
    public static final String ITEM_LIST = "itemList";
    public static final String WOBBLE = "wobble";
    public static final String ACTIVITY_NAME = "activityName";
    private static final String AUDIO_INSTRUCTIONS = "audioInstructions";
    private List<GridMenuItem> mGridMenuItemList;
    private String mActivityToLaunchString;
    private GridMenuAdapter mGridMenuAdapter;
    private SharedPreferences mPrefs;
    private String screen;

    public GridMenuFragment(List<GridMenuItem> itemsList, Activity activity, String activityToLaunch, String screen) {
        /**
         * Save the grid menu item list locally
         */
        mGridMenuItemList = itemsList;
        /**
         * Save activity reference
         */
        mActivity = activity;
        /**
         * Save the name of the activity that is to be launched
         */
        mActivityToLaunchString = activityToLaunch;
        /**
         * Save the screen for custom layout of grid items
         */
        this.screen=screen;
    }

    /**********************
     * Empty constructor
     */
    public GridMenuFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Inflate grid layout
         */
        View rootView = inflater.inflate(R.layout.grid, container, false);
        /**
         * Local reference to gridView.
         */
        mGridView = (GridView) rootView.findViewById(R.id.gridView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mPrefs = getActivity().getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        /**
         * Check if activity is set. If not, return.
         */
        if (mActivity != null) {
            //Create the adapter passing the activity and grid list.
            mGridMenuAdapter = new GridMenuAdapter(mActivity, mGridMenuItemList, screen);
            /**
             * Set it to the gridView
             */
            if (mGridView != null) {
                // The click listener below is set without this null check, so it relies on
                // onCreateView having found R.id.gridView.
                mGridView.setAdapter(mGridMenuAdapter);
            }
            /**
             * Set on item click listener
             */
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("GRID", "CLICK");
                    onGridItemClick(position);
                }
            });
        }

    }

    /**
     * Handle grid item click
     */
    private void onGridItemClick(int position){
        Intent intent;
        // An empty launch name means this page belongs to the games index.
        if(mActivityToLaunchString.equals("")){
            Log.d("", "Button click");
            switch (mGridMenuItemList.get(position).getTitle()){
                case "game_index_thumb_matchit":
                    intent = new Intent(mActivity, GameMenuActivity.class).putExtra(GAME_MENU, "matchit");
                    break;
                case "game_index_thumb_color":
                    intent = new Intent(mActivity, GameMenuActivity.class).putExtra(GAME_MENU, "colour");
                    break;
                case "game_index_thumb_ctd":
                    intent = new Intent(mActivity, GameMenuActivity.class).putExtra(GAME_MENU, "ctd");
                    break;
                case "game_index_thumb_blocks":
                    // For these three games the grid activity is finished first, so backing out of
                    // their menu does not return to the games index; the other three leave it on
                    // the back stack.
                    mActivity.finish();
                    intent = new Intent(mActivity, GameMenuActivity.class).putExtra(GAME_MENU, "blocks");
                    break;
                case "game_index_thumb_collecting":
                    mActivity.finish();
                    intent = new Intent(mActivity, GameMenuActivity.class).putExtra(GAME_MENU, "collecting");
                    break;
                case "game_index_thumb_finding":
                    mActivity.finish();
                    intent = new Intent(mActivity, GameMenuActivity.class).putExtra(GAME_MENU, "finding");
                    break;
                default:
                    // Any other title opens a new GridMenuActivity with the colouring item list
                    // and instructions, whose clicks then launch the colouring activity named from
                    // the package constant.
                    intent = new Intent(mActivity, GridMenuActivity.class).putExtra(ITEM_LIST, R.array.colouring_item_list).putExtra(ACTIVITY_NAME, MARINO_ANDROID_GAMES_PACKAGE + ".colouring.ColouringActivity").putExtra(AUDIO_INSTRUCTIONS, R.array.colouring_instructions);
                    break;
            }
        }
        else{
            Class<?> activityClass = null;
            if(mActivityToLaunchString != null) {
                try {
                    // The name must be a fully qualified class name; if it cannot be found, the
                    // stack trace is printed and activityClass stays null.
                    activityClass = Class.forName(mActivityToLaunchString);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }
            intent = new Intent(getActivity(), activityClass);
            // The launched activity receives the full image resource id and the title under these
            // keys.
            intent.putExtra("fullImageId", mGridMenuItemList.get(position).getImage());
            intent.putExtra("title", mGridMenuItemList.get(position).getTitle());

            AnalyticsReporter.getInstance().exitView();
            // Known title prefixes are stripped to form the analytics suffix, so "game_color_cat"
            // becomes "cat".
            String analyticsGameSubtitle = mGridMenuItemList.get(position).getTitle()
                    .replace("ctd_img_", "")
                    .replace("game_color_", "")
                    .replace("game_matchit_", "");

            if(mActivityToLaunchString.contains("matchit")){
                AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.play.match-it.game."+analyticsGameSubtitle);
            }
            else if(mActivityToLaunchString.contains("colour")){
                AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.play.colouring.game."+analyticsGameSubtitle);
            }
            else if(mActivityToLaunchString.contains("jointhedots")){
                AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.play.join-the-dots.game."+analyticsGameSubtitle);
            }
            // The freeze stays on until GridMenuActivity.onResume clears it when the user comes
            // back.
            AnalyticsReporter.getInstance().setFreezeForGame(true);


        }
        // Both branches reach this point with intent assigned, so it is always started.
        startActivity(intent);
    }



}
