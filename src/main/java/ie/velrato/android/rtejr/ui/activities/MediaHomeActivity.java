/*
 * Shows the video or audio index as a swipeable pager of shows with a live-stream button, filled
 * by two cursor loaders over the sync contract. onCreate builds a MediaHomePresenter from the
 * "media_type" extra and starts both loaders. onLoadFinished turns the list cursor into pager
 * items through updateViewPager and the live cursor into updateStreamInfo. The MediaHomeInterface
 * methods let the presenter, which receives this activity, show, hide, label and wire the stream
 * button. An empty list pops a retry dialog; EventBus retry events then restart the list loader.
 * Narrators play spoken instructions from onStart until onPause.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bellezo.android.narrator.Narrator;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.adapters.DownloadAssetAdapter;
import ie.velrato.android.rtejr.analytics.AnalyticsReporter;
import ie.velrato.android.rtejr.events.MediaUpdateEvent;
import ie.velrato.android.rtejr.events.RetryDownloadMediaEvent;
import ie.velrato.android.rtejr.models.LiveShow;
import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.storage.syncadapter.Contract;
import ie.velrato.android.rtejr.ui.dialogs.RTEDialogFragment;
import ie.velrato.android.rtejr.ui.presenters.MediaHomePresenter;
import ie.velrato.android.rtejr.ui.views.AssetViewPager;
import ie.velrato.android.rtejr.ui.views.LiveStreamButton;
import ie.velrato.android.rtejr.ui.views.MediaControlPanel;
import ie.velrato.android.rtejr.ui.views.MediaHomeInterface;
import ie.velrato.android.rtejr.utils.Constants;
import ie.velrato.android.rtejr.utils.NavigationUtils;
import ie.velrato.android.rtejr.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaHomeActivity extends AppCompatActivity implements MediaHomeInterface, LoaderManager
        .LoaderCallbacks<Cursor> {

    private static final String TAG = MediaHomeActivity.class.getSimpleName();

    // Constants
    private static final int DELAY_BTWN_INSTRUCTIONS = 15000;
    /**
     * Timer arguments for the Narrator instances: INITIAL_DELAY_INSTRUCTIONS and
     * PAUSE_BETWEEN_INSTRUCTION_START go to the welcome narrator in onCreate, the other two to the
     * repeating narrator in setupNarrator.
     */
    private static final int DELAY_AFTER_INTRO = 21000;
    private static final int INITIAL_DELAY_INSTRUCTIONS = 1000;
    private static final int PAUSE_BETWEEN_INSTRUCTION_START = 4000;

    /**
     * Keys in the "WIFI" preferences file; checkNetworkState stores 1 or 2 under the airplane and
     * wifi keys.
     */
    private static final String PREF_CELLULAR = "cellular";
    private static final String PREF_AIRPLANE = "airplane";
    private static final String PREF_WIFI = "wifi";

    /**
     * Loader ids; onCreateLoader and onLoadFinished switch on them, so the two values must stay
     * distinct.
     */
    private static final int LOADER_LIVE_STREAM = 0;
    private static final int LOADER_LIST = 1;

    /**
     * Sentinel for currentPage meaning there is no page to restore after a reload.
     */
    private static final int NO_PAGE = -1;

    /**
     * Shared play order for continuous playback: replaced by the loaded shows for non-collection
     * lists and left empty for collection lists.
     */
    public static List<ShowIndex> sContinuousPlayShows;
    private String[] audioInstructions;
    private String[] oneOffInstructions;

    // Views
    @InjectView(R.id.live_stream) LiveStreamButton btnLiveStream;
    @InjectView(R.id.back) ImageButton btnBack;
    @InjectView(R.id.control_panel) MediaControlPanel mediaControlPanel;
    @InjectView(R.id.asset_view_pager) AssetViewPager mAssetViewPager;
    @InjectView(R.id.control_panel_title) TextView mTitleTextView;

    // Media
    private Narrator mNarrator;
    private ProgressDialog mProgressDialog;

    /**
     * Position in sContinuousPlayShows of the show last handed out; being static, it is shared by
     * every instance.
     */
    private static int sPlayIndex = 0;

    /**
     * Set once a retry succeeds, so a later empty list goes to updateViewPager instead of raising
     * the retry dialog again.
     */
    private boolean mRetrying;

    private DownloadAssetAdapter mAdapter;

    /**
     * Page recorded while the pager scrolls, reapplied after the next list load and then reset to
     * NO_PAGE.
     */
    private int currentPage = NO_PAGE;
    /** The listener of the last updateViewPager, removed before the next one is added. */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    // Presenter
    private MediaHomePresenter presenter;

    // Show Collection Variables
    private boolean isCollectionList = false;
    /**
     * Set from the "collection_name" extra for video only; shown as the title and passed as the
     * filter argument of the video show loader.
     */
    private String collectionName;

    // Handler
    static Handler sMediaHandler = new Handler();

    /**
     * The "WIFI" preferences file that checkNetworkState writes to.
     */
    private SharedPreferences mPrefs;

    /**
     * Read from the "cellular_streaming_on" default preference; when true, showStreamButton
     * reveals the button without checking for a connection.
     */
    private boolean cellular;
    private boolean airplaneMode;

    private Narrator welcomeNarrator;

    /**
     * Sets the position that getNextShow advances from.
     */
    public static void setPlayIndex(int index) {
        sPlayIndex = index;
    }

    /**
     * Pre-increments, then wraps: with sPlayIndex at 2 and three shows, the index becomes 3 and 3
     * % 3 returns the first show. The list must be non-null and non-empty, because a size of 0
     * makes the modulo throw.
     */
    public static ShowIndex getNextShow() {
        return sContinuousPlayShows.get((++sPlayIndex) % sContinuousPlayShows.size());
    }

    /**
     * Creates the list on first use, so callers get a non-null list even before any load.
     */
    public static List<ShowIndex> getContinuousPlayShows() {
        if (sContinuousPlayShows == null)
            sContinuousPlayShows = new ArrayList<>();
        return sContinuousPlayShows;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_home);

        // Injection must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.inject(this);

        // The dialog stays up, and an outside tap cannot cancel it, until updateViewPager has
        // filled the pager.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        mPrefs = getSharedPreferences("WIFI", Context.MODE_PRIVATE);

        // Initialize presenter
        if (presenter != null) {
            presenter.close();
            presenter = null;
        }

        // The media type comes from the "media_type" extra; every video or audio branch below
        // reads it back through getMediaType.
        presenter = new MediaHomePresenter(this, getIntent().getStringExtra("media_type"));

        presenter.checkForLiveStream();

        // Collection extras are read only for video. For audio, isCollectionList stays false and
        // collectionName stays null.
        if (presenter.getMediaType().equals(Constants.Enums.MediaType.Video)) {
            isCollectionList = getIntent().getBooleanExtra("is_collection_list", false);
            collectionName = getIntent().getStringExtra("collection_name");
        }
        // Collection lists get a blank title; otherwise the collection name is shown, and for
        // audio that name is null.
        if (isCollectionList) {
            mTitleTextView.setText("");
        } else {
            mTitleTextView.setText(collectionName);
        }
        // Set background resource
        getWindow().getDecorView().getRootView().setBackgroundResource(presenter.getMediaType() ==
                Constants.Enums.MediaType.Video ? R.drawable.start_bg : R.drawable.radio_bg);

        // Set live stream button background
        btnLiveStream.setBackgroundResource(presenter.getMediaType() ==
                Constants.Enums.MediaType.Video ? R.drawable.videoindex_live : R.drawable.radioindex_live);

        // initialize loaders
        getSupportLoaderManager().initLoader(LOADER_LIVE_STREAM, null, this);
        // Both loaders report to this activity; the list query depends on isCollectionList and
        // collectionName, which is why those are set above.
        getSupportLoaderManager().initLoader(LOADER_LIST, null, this);

        //making downloading adapter
        mAdapter = new DownloadAssetAdapter(getApplicationContext());
        // Only video gets the one-off welcome narration, started once per creation; the repeating
        // narrator is rebuilt in each onStart instead.
        if (presenter.getMediaType().equals(Constants.Enums.MediaType.Video)) {
            oneOffInstructions = getResources().getStringArray(R.array.video_menu_instructions);
            welcomeNarrator = new Narrator(this, oneOffInstructions, false);
            welcomeNarrator.setupInstructionAudioWithTimer(PAUSE_BETWEEN_INSTRUCTION_START,
                    INITIAL_DELAY_INSTRUCTIONS);
        }

        // Paired with unregister in onDestroy; registration is what delivers the onEvent methods
        // below.
        EventBus.getDefault().register(this);
    }

    /**
     * Builds a new repeating narrator from the media type's instruction array.
     * DELAY_BTWN_INSTRUCTIONS is always the first timer argument; the second is DELAY_AFTER_INTRO
     * for video and DELAY_BTWN_INSTRUCTIONS for audio.
     */
    private void setupNarrator() {
        audioInstructions = presenter.getMediaType().equals(
                Constants.Enums.MediaType.Video) ?
                getResources().getStringArray(R.array.video_menu_repeated_instruction) :
                getResources().getStringArray(R.array.audio_menu_instructions);


        mNarrator = new Narrator(this, audioInstructions, true);

        int delay = presenter.getMediaType().equals(Constants.Enums.MediaType.Video) ?
                DELAY_AFTER_INTRO : DELAY_BTWN_INSTRUCTIONS;

        mNarrator.setupInstructionAudioWithTimer(DELAY_BTWN_INSTRUCTIONS, delay);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mNarrator is set in onStart, which runs before onPause in the lifecycle; welcomeNarrator
        // exists for video only, hence the null check.
        mNarrator.stopNarration();
        if (welcomeNarrator != null) {
            welcomeNarrator.stopNarration();
        }

        AnalyticsReporter.getInstance().exitView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkNetworkState();
        // Reloads the list each time the activity returns to the foreground, after the network
        // state has been refreshed.
        if (mAssetViewPager != null)
            getSupportLoaderManager().restartLoader(LOADER_LIST, null, this);
    }

    /**
     * Refreshes the cellular flag and records airplane mode and connectivity in the "WIFI"
     * preferences. Each is stored as 1 for on or connected and 2 for off or disconnected.
     */
    private void checkNetworkState() {
        cellular = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("cellular_streaming_on", false);
        Log.d("", "CELLULAR STREAM" + cellular);

        airplaneMode = isAirplaneModeOn(this);
        if (airplaneMode) {
            mPrefs.edit().putInt(PREF_AIRPLANE, 1).apply();
        } else {
            mPrefs.edit().putInt(PREF_AIRPLANE, 2).apply();
        }
        Log.d("", "WIFI AIRPLANE" + airplaneMode);

        if (NetworkUtils.isConnectionAvailable(this.getApplicationContext())) {
            mPrefs.edit().putInt(PREF_WIFI, 1).apply();
            Log.d("", "WIFI IS CONNECTED");
        } else {
            mPrefs.edit().putInt(PREF_WIFI, 2).apply();
            Log.d("", "WIFI IS NOT CONNECTED");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilt on every start because onPause stops the previous narrator.
        setupNarrator();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Close presenter and remove the item
        if (presenter != null) {
            presenter.close();
            presenter = null;
        }

        EventBus.getDefault().unregister(this);
        // Dismissing the progress dialog here keeps it from outliving the activity's window.
        mProgressDialog.dismiss();
    }

    /**
     * Update the live stream info
     *
     * @param liveShow
     */
    @Override
    public void updateStreamInfo(LiveShow liveShow) {
        presenter.updateLiveStream(liveShow);
    }

    /**
     * Any nonzero value of the global setting counts as on; an absent setting defaults to 0, which
     * counts as off.
     */
    private static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    @Override
    public void showStreamButton() {
        Log.d("", "cellular show button");
        // Shows the button when cellular streaming is allowed or a connection is available;
        // otherwise the button's visibility is left unchanged rather than hidden.
        if (cellular || NetworkUtils.isConnectionAvailable(this.getApplicationContext()))
            btnLiveStream.setVisibility(View.VISIBLE);
    }

    @Override
    public void setStreamButtonProgName(String progName) {
        // Cuts names to at most 15 characters: "abcdefghijklmnopqrst" (20 characters) becomes
        // "abcdefghijklmno", while shorter names pass through unchanged.
        String tempProgName = progName.length() >= 15 ? progName.substring(0, 15) : progName;

        btnLiveStream.setText(tempProgName);
    }

    @Override
    public void hideStreamButton() {
        btnLiveStream.setVisibility(View.GONE);
    }

    @Override
    public void setStreamButtonClickListener(View.OnClickListener listener) {
        btnLiveStream.setOnClickListener(listener);
    }

    @Override
    public void openLiveStream(Intent intent, Class streamActivity) {
        // Reuses the given intent but retargets it at the given activity class before navigating.
        NavigationUtils.navigateToWithIntent(this, intent.setClass(this, streamActivity));
    }

    @Override
    public boolean isLive(LiveShow item) {
        // A show counts as live when its now/next marker equals "NOW", in any letter case.
        return (item.getNownext().equalsIgnoreCase("NOW"));
    }

    /**
     * Show video/audio index list
     *
     * @param items
     */
    private void updateViewPager(List items) {
        // A non-empty, non-collection list is reported with its first show, as
        // "jr.watch.collection" for video or "jr.listen" for audio. A collection list or an empty
        // list is reported without a show, as "jr.watch" or "jr.listen".
        Boolean isVideo = presenter.getMediaType().equals(Constants.Enums.MediaType.Video);
        if (!isCollectionList && items.size() > 0)
            AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(),
                    isVideo ? "jr.watch.collection" : "jr.listen",
                    (ShowIndex) items.get(0),
                    presenter.getMediaType());
        else
            AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(),
                    isVideo ? "jr.watch" : "jr.listen",
                    presenter.getMediaType());

        // Empties the shared play list in place, then swaps in the loaded items for non-collection
        // lists, so a collection list leaves continuous play empty. The items are treated as
        // ShowIndex objects here.
        getContinuousPlayShows().clear();

        if (!isCollectionList)
            sContinuousPlayShows = (List<ShowIndex>) items;

        // The adapter gets its collection flag, items and count before it is set on the pager; the
        // pager's own count is then taken from the adapter.
        mAdapter.setIsCollection(isCollectionList);
        mAdapter.setIndexList(items);
        mAdapter.setCount(items.size());
        mAssetViewPager.setAdapter(mAdapter);
        mAssetViewPager.setCount(mAdapter.getCount());

        mAssetViewPager.getViewPager().removeOnPageChangeListener(mPageChangeListener);
        // Only onPageScrolled does work: it records the pager's current item so that the next list
        // load can restore it.
        mAssetViewPager.getViewPager().addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = mAssetViewPager.getCurrentItem();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


        // Closes the progress dialog shown in onCreate or after a successful retry once the pager
        // has data.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Loader<Cursor> loader;

        // LOADER_LIST chooses one of three queries: all collections for a collection list, video
        // shows filtered by collectionName, or audio shows keyed only by "media_type".
        // LOADER_LIVE_STREAM queries live shows keyed by "medium". Any other id gets an empty
        // CursorLoader.
        switch (id) {
            case LOADER_LIST:
                if (isCollectionList) {
                    loader = presenter.createNoArgCursorLoader(Contract.Collection.CONTENT_URI,
                            Contract.Collection.PROJECTION_ALL);
                } else if (presenter.getMediaType().equals(Constants.Enums.MediaType.Video)) {
                    loader = presenter.createCollectionCursorLoader(Contract.ShowIndex.CONTENT_URI,
                            Contract.ShowIndex.PROJECTION_ALL, "media_type",
                            collectionName);
                } else {
                    loader = presenter.createCursorLoader(Contract.ShowIndex.CONTENT_URI, Contract.ShowIndex.PROJECTION_ALL,
                            "media_type");
                }
                break;
            case LOADER_LIVE_STREAM:
                loader = presenter.createCursorLoader(Contract.LiveShow.CONTENT_URI, Contract
                        .LiveShow.PROJECTION_ALL, "medium");
                break;
            default:
                loader = new CursorLoader(this);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        switch (cursorLoader.getId()) {
            case LOADER_LIST:
                // An empty list before any successful retry asks the user through a dialog instead
                // of showing an empty pager; after a retry, even an empty result is shown.
                if (cursor.getCount() < 1 && !mRetrying) {
                    // pop msg to retry
                    sMediaHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Fragment prev = getSupportFragmentManager().findFragmentByTag
                                    ("dialog");
                            if (prev != null) {
                                getSupportFragmentManager().beginTransaction().remove(prev).commit();
                            }

                            RTEDialogFragment dialog = RTEDialogFragment.newInstance();
                            dialog.show(getSupportFragmentManager(), "dialog");
                        }
                    });
                } else {
                    if (isCollectionList) {
                        updateViewPager(presenter.getCollectionListForCursor(cursor));
                    } else {
                        updateViewPager(presenter.getShowIndexListForCursor(cursor));
                    }
                }

                // If we were on a page, navigate to the same page
                if (currentPage != NO_PAGE) {
                    mAssetViewPager.setCurrentItem(currentPage);
                    // Resetting the sentinel means a recorded page is restored only once.
                    currentPage = NO_PAGE;
                }

                break;
            case LOADER_LIVE_STREAM:
                updateStreamInfo(presenter.getLiveShowForCursor(cursor));
                break;
        }
        Log.d(TAG, String.format("=* onLoadFinished: %d", cursorLoader.getId()));

        // Runs for both loader ids, so a live-stream update also refreshes the adapter.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    /**
     * A successful retry shows the progress dialog again and sets mRetrying; a failed retry closes
     * the activity.
     */
    public void onEvent(RetryDownloadMediaEvent event) {
        if (event.isSuccess()) {
            mProgressDialog.show();
            mRetrying = true;
        } else {
            finish();
        }
    }

    /**
     * Only retry updates act. The work goes through sMediaHandler rather than running in the event
     * callback, and it re-reads the network state before restarting the list loader.
     */
    public void onEvent(MediaUpdateEvent event) {
        if (event.isRetry()) {
            sMediaHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkNetworkState();
                    getSupportLoaderManager().restartLoader(LOADER_LIST, null, MediaHomeActivity.this);
                }
            });
        }
    }


    public MediaHomePresenter getPresenter() {
        return presenter;
    }
}
