/*
 * Lists downloaded programmes in two pagers, one for audio and one for video, with two buttons
 * flipping a ViewSwitcher between them. Each pager is fed by a CursorLoader over the show index
 * provider: onLoadFinished maps the cursor to a list, and updateViewPager gives that list to the
 * presenter and to the pager's adapter, then closes the progress dialog. EventBus events drive
 * reloads: a finished download restarts the matching loader, and a retry update restarts both.
 * Events arrive only while resumed, because the activity registers in onResume and unregisters in
 * onPause. Deletes are passed to the presenter, after a confirmation for single items.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.adapters.DownloadAssetAdapter;
import ie.velrato.android.rtejr.analytics.AnalyticsReporter;
import ie.velrato.android.rtejr.events.DownloadCompleteEvent;
import ie.velrato.android.rtejr.events.MediaUpdateEvent;
import ie.velrato.android.rtejr.events.PrepareDownloadEvent;
import ie.velrato.android.rtejr.events.RetryDownloadMediaEvent;
import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.storage.syncadapter.Contract;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.ui.dialogs.RTEDialogFragment;
import ie.velrato.android.rtejr.ui.presenters.DownloadPresenter;
import ie.velrato.android.rtejr.ui.views.AssetViewPager;
import ie.velrato.android.rtejr.ui.views.DownloadControlPanel;
import ie.velrato.android.rtejr.ui.views.DownloadHomeInterface;
import ie.velrato.android.rtejr.utils.Constants;
import ie.velrato.android.rtejr.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * activity holding 2 instances of asset viewpagers for downloaded audio and
 * video
 */
public class DownloadActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, DownloadHomeInterface {
    /**
     * Loader ids, also used as the audio/video media type codes in DownloadCompleteEvent.
     */
    private static final int A_INDEX = 0, V_INDEX = 1;
    private static final String TAG = DownloadActivity.class.getSimpleName();
    /**
     * Last lists mapped from each loader; onClick checks their sizes to decide whether the pager
     * being shown still needs its first load.
     */
    private List<ShowIndex> mVideoShows = new ArrayList<>(), mAudioShows = new ArrayList<>();
    /**
     * Package-private so the ButterKnife injector can assign it during onCreate; the same holds
     * for the other injected view fields.
     */
    @InjectView(R.id.download_control_panel)
    DownloadControlPanel controlPanel;
    @InjectView(R.id.vs_audio_video)
    ViewSwitcher viewSwitcher;
    @InjectView(R.id.vp_audio)
    AssetViewPager vpAudio;
    @InjectView(R.id.asset_view_pager)
    AssetViewPager vpVideo;
    private DownloadAssetAdapter mAudioAdapter, mVideoAdapter;
    private DownloadPresenter mPresenter;
    /**
     * Shown in onCreate and closed once a load is bound or found empty; the retry and
     * prepare-download events show it again.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Page the user was on when a download finished, restored by updateViewPager after the reload.
     * One value serves both pagers and is kept between loads, so any later load of either pager
     * also moves to it while it is not 0.
     */
    private int mCurrentPage;

    @InjectView(R.id.audio)
    Button btnAudio;
    @InjectView(R.id.video)
    Button btnVideo;

    /**
     * Static, so other classes can read the mode through isVideoMode without a reference to this
     * activity; onCreate sets it to true and onClick flips it.
     */
    private static boolean sIsVideoMode;

    /**
     * Created during construction on the main thread, so posted work runs on the main looper;
     * updateViewPager uses it to close the progress dialog.
     */
    private Handler mHandler = new Handler();

    /**
     * Set only to true, after a successful retry event. Once set, empty cursors no longer raise
     * the empty-downloads dialog. Instead they go to updateViewPager, which binds them as an
     * empty list.
     */
    private boolean mRetrying;

    /**
     * bind remove button click to ask for confirmation and delete the
     * selected asset
     */
    @Override
    @OnClick(R.id.remove)
    public void deleteSelected() {
        Log.d(TAG, "About to delete");
        final String question = "Are you sure you want to delete this programme?";

        // Only BUTTON_POSITIVE reaches the presenter; Cancel, or closing the dialog any other way,
        // deletes nothing.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        mPresenter.deleteSelected();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked

                        break;
                }
            }
        };

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(question).setPositiveButton("OK", dialogClickListener)
                .setNegativeButton("Cancel", dialogClickListener).show();

        Log.d("", "REMOVE BUTTON SELECTED");

    }

    /**
     * delete all assets
     */
    @Override
    public void deleteAll() {
        // The media type follows the mode flag, which onClick keeps in step with the pager on
        // screen.
        mPresenter.deleteAll((isVideoMode()) ? Constants.Enums.MediaType.Video : Constants.Enums.MediaType.Audio);
    }

    public static void setIsVideoMode(boolean isVideoMode) {
        sIsVideoMode = isVideoMode;
    }

    public static boolean isVideoMode() {
        return sIsVideoMode;
    }

    /**
     * sets up the audio and video pagers and starts loading the video
     * downloads
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        ButterKnife.inject(this);
        // Touching outside cannot close the dialog, so it stays up until the first video load is
        // bound or found empty.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // default to video mode
        btnVideo.setBackgroundResource(R.drawable.parental_ic_video_on);

        // Any presenter left from before is closed before the new one replaces it.
        if (null != mPresenter) {
            mPresenter.close();
            mPresenter = null;
        }
        mPresenter = new DownloadPresenter(this);
        // Video first, matching the default set below.
        getSupportLoaderManager().initLoader(V_INDEX, null, this);
        // Both adapters get the application context rather than the activity.
        mAudioAdapter = new DownloadAssetAdapter(getApplicationContext());
        mVideoAdapter = new DownloadAssetAdapter(getApplicationContext());
        btnAudio.setOnClickListener(this);
        btnVideo.setOnClickListener(this);

        // default to video mode
        sIsVideoMode = true;


    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, events such as a finished download are not received and do not reload a
        // pager.
        EventBus.getDefault().unregister(this);
        AnalyticsReporter.getInstance().exitView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        AnalyticsReporter.getInstance().enterView(this.getClass().getSimpleName(), "jr.parental.settings.download-manager");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProgressDialog.dismiss();
        if (null != mPresenter) {
            mPresenter.close();
            mPresenter = null;
        }
        EventBus.getDefault().unregister(this);

    }

    /**
     * bus response when a download finishes, reloads the list of its media type
     *
     * @param e
     */
    public void onEvent(DownloadCompleteEvent e) {
        // The media type is matched against the loader ids, so 0 reloads audio, 1 reloads video
        // and any other value is ignored. The page is saved first for updateViewPager. The restart
        // is posted to the UI thread because EventBus calls onEvent on the thread that posted the
        // event.
        switch (e.getMediaType()) {
            case A_INDEX:
                mCurrentPage = vpAudio.getCurrentItem();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getSupportLoaderManager().restartLoader(A_INDEX, null, DownloadActivity.this);
                    }
                });

                break;
            case V_INDEX:
                mCurrentPage = vpVideo.getCurrentItem();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getSupportLoaderManager().restartLoader(V_INDEX, null, DownloadActivity.this);
                    }
                });

                break;
        }
    }


    /**
     * The presenter and the adapter receive the same list, and the adapter is set on the pager
     * again so its pages are rebuilt. Example: a download finishes while the user is on video page
     * 3, so mCurrentPage is 3 and the rebuilt pager returns to page 3; at 0 no move is needed.
     */
    private void updateViewPager(List<ShowIndex> showIndexes, int audio_video) {

        // An empty list, which arrives here only after a retry, is bound like any other: its
        // pager shows no tiles and the progress dialog closes.
        switch (audio_video) {
            case A_INDEX:
                mPresenter.setAudioShows(showIndexes);
                mAudioAdapter.setIndexList(showIndexes);
                mAudioAdapter.setCount(showIndexes.size());
                vpAudio.setAdapter(mAudioAdapter);
                vpAudio.setCount(mAudioAdapter.getCount());

                if (mCurrentPage != 0) {
                    vpAudio.setCurrentItem(mCurrentPage);
                }
                break;
            case V_INDEX:
                mPresenter.setVideoShows(showIndexes);
                mVideoAdapter.setIndexList(showIndexes);
                mVideoAdapter.setCount(showIndexes.size());
                vpVideo.setAdapter(mVideoAdapter);
                vpVideo.setCount(mVideoAdapter.getCount());

                if (mCurrentPage != 0) {
                    vpVideo.setCurrentItem(mCurrentPage);
                }
                break;
        }

        // Posting runs the dismissal in a later main-thread turn instead of inside the loader
        // callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing())
                        mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * create a loader for the downloaded audio or video shows
     *
     * @param id
     * @param args
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Each query selects rows of one media type whose download column is not the string
        // "false"; the enum name is lowercased, so Video is matched as "video".
        CursorLoader loader;
        switch (id) {
            case A_INDEX:
                loader = new CursorLoader(DownloadActivity.this, Contract.ShowIndex.CONTENT_URI, Contract.ShowIndex.PROJECTION_ALL, "media_type=? AND download !=?",
                        new String[]{Constants.Enums.MediaType.Audio.name().toLowerCase(), "false"}, null);
                break;
            case V_INDEX:
                loader = new CursorLoader(DownloadActivity.this, Contract.ShowIndex.CONTENT_URI, Contract.ShowIndex.PROJECTION_ALL, "media_type=? AND download !=? ",
                        new String[]{Constants.Enums.MediaType.Video.name().toLowerCase(), "false"}, null);
                break;
            default:
                // Only A_INDEX and V_INDEX are ever requested here, so this branch is not reached
                // from this class.
                loader = new CursorLoader(this);
                break;
        }

        return loader;
    }

    /**
     * on loader finished, assign data to viewpagers etc
     *
     * @param loader
     * @param data
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (null != data) {
            Log.d(TAG, "onLoadFinished: data count: " + data.getCount());
            // The check ignores which loader returned, so an empty audio result is handled the
            // same way as an empty video one.
            if (data.getCount() < 1 && !mRetrying) {
                if (null != mProgressDialog) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }

                // Any fragment already tagged "dialog" is removed first, so repeated empty results
                // leave one dialog on screen.
                MediaHomeActivity.sMediaHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Fragment dialog = getSupportFragmentManager().findFragmentByTag("dialog");
                        if (dialog != null) {
                            // Hide the previous dialog
                            getSupportFragmentManager().beginTransaction().remove(dialog).commit();
                        }
                        RTEDialogFragment.newInstance().show(getSupportFragmentManager(), "dialog");
                    }
                });

                // Returning here leaves the list field and adapter of that pager as they were.
                return;
            }

            switch (loader.getId()) {
                case A_INDEX:
                    // Keeping the mapped list lets onClick tell that audio has already been
                    // loaded.
                    mAudioShows = RTEDatabaseHelper.mapCursorShowIndexToList(data);
                    updateViewPager(mAudioShows, A_INDEX);
                    break;
                case V_INDEX:
                    mVideoShows = RTEDatabaseHelper.mapCursorShowIndexToList(data);
                    updateViewPager(mVideoShows, V_INDEX);

                    break;
            }
        }
    }

    /**
     * Nothing is released here; the adapters hold lists mapped out of the cursor rather than the
     * cursor itself.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * switch between viewpagers
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Pressing the button of the pager already visible only refreshes the button images.
        // Otherwise the switcher flips, the mode flag changes, both pager visibilities are set
        // explicitly and, if that type has no list yet, its loader starts under the progress
        // dialog.
        switch (v.getId()) {

            case R.id.audio:
                if (vpAudio.getVisibility() != View.VISIBLE) {
                    viewSwitcher.showPrevious();
                    sIsVideoMode = false;
                    viewSwitcher.findViewById(R.id.vp_audio).setVisibility(View.VISIBLE);
                    viewSwitcher.findViewById(R.id.asset_view_pager).setVisibility(View.GONE);
                    // initLoader reuses an existing loader with this id and delivers its last
                    // result at once instead of querying again, so the dialog is shown first.
                    if (mAudioShows.size() == 0) {
                        mProgressDialog.show();
                        getSupportLoaderManager().initLoader(A_INDEX, null, this);
                    }

                }
                btnAudio.setBackgroundResource(R.drawable.parental_ic_audio_on);
                btnVideo.setBackgroundResource(R.drawable.parental_ic_video);
                Log.d("", "BTN AUDIO");
                break;
            case R.id.video:
                if (vpVideo.getVisibility() != View.VISIBLE) {
                    viewSwitcher.showNext();

                    sIsVideoMode = true;
                    viewSwitcher.findViewById(R.id.vp_audio).setVisibility(View.GONE);
                    viewSwitcher.findViewById(R.id.asset_view_pager).setVisibility(View.VISIBLE);
                    // mVideoShows is filled by the load started in onCreate unless that load is
                    // still running or found no rows.
                    if (mVideoShows.size() == 0) {
                        mProgressDialog.show();
                        getSupportLoaderManager().initLoader(V_INDEX, null, this);
                    }
                }
                btnAudio.setBackgroundResource(R.drawable.parental_ic_audio);
                btnVideo.setBackgroundResource(R.drawable.parental_ic_video_on);
                Log.d("", "BTN VIDEO");

                break;

        }
    }

    /**
     * A failed retry closes the activity; a successful one shows the progress dialog again and
     * sets mRetrying for the reloads that follow.
     */
    public void onEvent(final RetryDownloadMediaEvent event) {
        if (event.isSuccess()) {
            mProgressDialog.show();
            mRetrying = true;
        } else {
            finish();
        }
    }

    /**
     * Only retry updates reload, and both loaders are restarted so each pager is queried again
     * whichever one is shown.
     */
    public void onEvent(final MediaUpdateEvent event) {
        if (event.isRetry()) {
            MediaHomeActivity.sMediaHandler.post(new Runnable() {
                @Override
                public void run() {
                    getSupportLoaderManager().restartLoader(A_INDEX, null, DownloadActivity.this);
                    getSupportLoaderManager().restartLoader(V_INDEX, null, DownloadActivity.this);
                }
            });
        }
    }
    
    /**
     * The MainThread variant makes EventBus deliver on the main thread, so the dialogs can be used
     * directly. SHOW_PROGRESS sets its message only when the dialog is hidden, so a visible
     * loading dialog keeps its text; HIDE_PROGRESS clears the message so the next show starts
     * blank. Other states do nothing.
     */
    public void onEventMainThread(final PrepareDownloadEvent event){
        switch (event.getState()) {
            case PrepareDownloadEvent.LIMIT_REACHED:
                NetworkUtils.showAlertWithMessage(this, this.getApplication().getString(R.string.download_limit_warning));
                break;
            case PrepareDownloadEvent.SHOW_PROGRESS:
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.setMessage("Preparing download...");
                    mProgressDialog.show();
                }
                break;
            case PrepareDownloadEvent.HIDE_PROGRESS:
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.setMessage("");
                    mProgressDialog.dismiss();
                }
                break;
            case PrepareDownloadEvent.DOWNLOAD_ERROR:
                NetworkUtils.showAlertWithMessage(this, this.getApplication().getString(R.string.error_with_download));
                break;
        }
    }

}
