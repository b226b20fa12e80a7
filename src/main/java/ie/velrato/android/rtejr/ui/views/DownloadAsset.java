/*
 * A ViewGroup tile that shows one media item, or a collection of items, as a rounded thumbnail
 * over a background, with title and duration text, a "new" strap, and two inflated children: a
 * download progress view and an auto-fitting episode title. Callers fill it through setData or
 * setDataForCollection. onMeasure derives every rectangle and text size from the offered size,
 * onLayout places the children from those values, and onDraw paints with them. A finger release
 * may delete a download, start one, mark the item for deletion through DownloadPresenter, or open
 * a player or list; which one depends on the host activity and where the finger was lifted. While
 * attached it applies EventBus progress and delete events that carry its show id.
 */
package ie.velrato.android.rtejr.ui.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.events.DownloadProgressEvent;
import ie.velrato.android.rtejr.events.MediaDeleteEvent;
import ie.velrato.android.rtejr.models.Show;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.ui.activities.AudioStreamActivity;
import ie.velrato.android.rtejr.ui.activities.DownloadActivity;
import ie.velrato.android.rtejr.ui.activities.MediaHomeActivity;
import ie.velrato.android.rtejr.ui.activities.VideoStreamActivity;
import ie.velrato.android.rtejr.ui.presenters.DownloadPresenter;
import ie.velrato.android.rtejr.utils.AudioUtils;
import ie.velrato.android.rtejr.utils.Constants;
import ie.velrato.android.rtejr.utils.IOUtils;
import ie.velrato.android.rtejr.utils.NavigationUtils;
import ie.velrato.android.rtejr.utils.NetworkUtils;
import ie.velrato.android.rtejr.utils.RTETextUtils;
import ie.velrato.android.rtejr.utils.SecurityUtil;
import ie.velrato.android.rtejr.utils.UiUtils;
import ie.velrato.android.rtejr.utils.VideoUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;

import me.grantland.widget.AutofitTextView;

/**
 * The tile acts as its own touch listener, except in the offline case in initLayout, so onTouch
 * sees events before the view's own onTouchEvent.
 */
public class DownloadAsset extends ViewGroup implements View.OnTouchListener {

    private static final String TAG = DownloadAsset.class.getSimpleName();

    /**
     * Static, so every instance shares it. Each initDarkenColorFilter call replaces it with a
     * darkened, rounded thumbnail sized to the view measured last, and onDraw paints it under a
     * selected tile's image.
     */
    private static Bitmap mBmDarken;
    private TextPaint mTextPaintMedium = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private TextPaint mTextPaintSmall = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private TextPaint mTpEpisodeTitle = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Paint mRoundRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //Rounded image
    private Paint mDarkenColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // Shader for select

    private Drawable mImageBorder;
    private Drawable mBackGround;
    private Drawable mNewStrap;
    private Drawable mDeleteAsset;
    private Drawable mDownload;
    private Drawable mDownloadBg;

    private StaticLayout mSlTitle;
    private Bitmap mBitmap;

    /**
     * All six rectangles are in this view's own coordinates and are recomputed on every onMeasure.
     * onTouch hit-tests against them as well, so they hold real bounds only after the first
     * measure.
     */
    private Rect mBottomPanelRect = new Rect();
    private Rect mImageBorderRect = new Rect();
    private Rect mImageRoundRect  = new Rect();
    private Rect mRectDeleteAsset = new Rect();
    private Rect mRectDownload    = new Rect();
    private Rect mRectDownloadBg  = new Rect();
    /**
     * Corner radius in pixels used to round the thumbnail in onSizeChanged. The darken overlay
     * picks its own radius from the device.
     */
    private int mRadius = 16;

    boolean mTouchIgnore = false;
    /**
     * Half of this margin is the left inset of the title text, the duration text and the episode
     * title view.
     */
    private int mPadding = UiUtils.getFullScreenMarginByPercent(App.getAppContext());
    /**
     * These placeholders are drawn as literal text until setData or setDataForCollection replaces
     * them.
     */
    private String mDurationString = "duration";
    private long mDurationMs = 0;
    private boolean mDownloaded;
    private boolean mWatched;
    private String mTitle = "title";
    private String mEpisodeTitle = "episode_title";
    private Constants.Enums.MediaType mMediaType;
    private boolean mIsCollection = false;
    /**
     * Passed to MediaHomeActivity.setPlayIndex whenever a tap on the home screen launches
     * playback.
     */
    private int mIndex;
    private String mShowId;
    /**
     * Both are written by preCacheServerPaths on a worker thread and read on the UI thread in
     * onTouch. volatile makes the written values visible across those threads.
     */
    private volatile String mLiveStreamServerPath; // signed stream path, cached once.
    private volatile String mOnDemandStreamUrl; // on-demand stream url, cached once.

    private static final String PREF_WIFI = "wifi";
    private static final String PREF_AIRPLANE = "airplane";
    private SharedPreferences mPrefs;
    /**
     * Integer flags from the private "WIFI" preferences file. Missing keys read as 0. The code
     * compares them only with 1 and 2, in initLayout for the tint and listener and in onTouch for
     * launching playback.
     */
    private int wifi;
    private int airplane;
    /**
     * Read from the default preferences key "cellular_streaming_on", false when absent. It is used
     * only in the offline test in initLayout.
     */
    private boolean cellular;

    /**
     * Bound to the main looper. onEvent posts its view updates through it so they run on the UI
     * thread, whichever thread posted the event.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled by ButterKnife.inject in initLayout. The fields are package-private so the injector
     * class can assign them directly.
     */
    @InjectView(R.id.dl_progress_view)
    DownloadProgressView mProgressView;

    @InjectView(R.id.tv_episode_title)
    AutofitTextView mAtvEpisodeTitle;

    /**
     * Set only when the host is DownloadActivity. onTouch uses it only in that activity's branch,
     * to add shows to or remove them from the delete list.
     */
    private DownloadPresenter mDownloadPresenter;

    /**
     * True while a downloaded tile is marked for deletion. It makes onDraw paint the darken
     * overlay, a second tap clears it, and so does a matching MediaDeleteEvent.
     */
    boolean mIsSelected;

    /**
     * Inflation constructor. The preference fields must be read before initLayout, which uses
     * wifi, airplane and cellular to choose the tint and whether to attach the touch listener.
     */
    public DownloadAsset(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The flags are read once per instance. A later change to these preferences reaches a tile
        // only when it is constructed again.
        mPrefs = context.getSharedPreferences("WIFI", context.MODE_PRIVATE);
        wifi = mPrefs.getInt(PREF_WIFI, 0);
        airplane = mPrefs.getInt(PREF_AIRPLANE, 0);
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        cellular = pref.getBoolean("cellular_streaming_on", false);
        Log.d("", "WIFI Shared IS:" + wifi + cellular + airplane);

        initLayout();
        if (getContext() instanceof DownloadActivity) {
            mDownloadPresenter = DownloadPresenter.get();
        }
    }

    /**
     * Code constructor. isCollection is stored before initLayout so that strapDrawable picks the
     * collection strap. A null Boolean would throw on unboxing.
     */
    public DownloadAsset(Context ctx, Boolean isCollection) {
        super(ctx);

        mPrefs = ctx.getSharedPreferences("WIFI", ctx.MODE_PRIVATE);
        wifi = mPrefs.getInt(PREF_WIFI, 0);
        airplane = mPrefs.getInt(PREF_AIRPLANE, 0);
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        cellular = pref.getBoolean("cellular_streaming_on", false);
        Log.d("", "WIFI Shared IS:" + wifi + cellular + airplane);

        mIsCollection = isCollection;
        initLayout();
        if (getContext() instanceof DownloadActivity) {
            mDownloadPresenter = DownloadPresenter.get();
        }
    }

    /**
     * The choice follows mIsCollection at call time. setDataForCollection calls this again because
     * the flag can change after construction.
     */
    private Drawable strapDrawable() {
        return (mIsCollection)
                ? App.getDrawable(getContext(), R.drawable.videoindex_thumb_new_episodes)
                : App.getDrawable(getContext(), R.drawable.videoindex_thumb_new);
    }

    /**
     * Shared by both constructors and run after the preference fields are set. It binds the
     * children, loads the drawables and paints, and applies the network tint.
     */
    private void initLayout() {
        // A ViewGroup skips onDraw by default. Clearing this flag makes onDraw run.
        setWillNotDraw(false);

        // With attachToRoot true, inflate returns this view itself, so ButterKnife binds
        // mProgressView and mAtvEpisodeTitle on this instance. onMeasure and onLayout rely on
        // both.
        ButterKnife.inject(LayoutInflater.from(getContext()).inflate(R.layout.view_asset, this, true));

        mImageBorder    = App.getDrawable(getContext(), R.drawable.bg_image_frame);
        mBackGround     = App.getDrawable(getContext(), R.drawable.videoindex_thumb);
        mNewStrap       = strapDrawable();
        mDeleteAsset    = App.getDrawable(getContext(), R.drawable.player_close);
        mDownload       = App.getDrawable(getContext(), R.drawable.parentlal_dl_clip);
        mDownloadBg     = App.getDrawable(getContext(), R.drawable.parental_button_download_temp);

        mRoundRectPaint.setAntiAlias(true);
        mRoundRectPaint.setFilterBitmap(true);

       //Check WIFI options
        if ( (wifi == 2) && (!cellular) && (airplane == 2)) {
            // Only this case never attaches the touch listener, so the greyed tile ignores taps.
            // Example: wifi 2, airplane 2 and cellular false. With cellular true the same flags
            // fall through to the later branches.
            Log.d("", "WE ARE OFFLINE");
            mBackGround.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY); //Set item to gray out
        }
        else if (airplane == 1) {
            // Greyed like the offline case but still touchable. onTouch then launches only
            // downloaded items unless wifi is 1.
            Log.d("", "WE ARE AIRPLANE");
            mBackGround.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY); //Set item to gray out
            setOnTouchListener(this);
        }
        else {
            // Every other combination, including the default 0 and 0, gets a white multiply tint,
            // which leaves the background unchanged, and the touch listener.
            Log.d("", "WE ARE ONLINE");
            mBackGround.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            setOnTouchListener(this);
        }
        //Initialize the paints
        mTextPaintMedium.setTypeface(RTETextUtils.getFont("GothamRnd-Medium.otf"));
        mTextPaintSmall.setTypeface(RTETextUtils.getFont("GothamRnd-Medium.otf"));
        mTextPaintMedium.setColor(Color.WHITE);
        mTextPaintSmall.setColor(Color.WHITE);
        // Placeholder size. onMeasure replaces it with a size derived from the measured height.
        mTextPaintMedium.setTextSize(40f);
        mTpEpisodeTitle.setTypeface(RTETextUtils.getFont("GothamRnd-Medium.otf"));
        mTpEpisodeTitle.setColor(Color.WHITE);

        //Initialize the bitmap;
        mBitmap = BitmapFactory.decodeResource(App.getResources(getContext()), R.drawable.bg_image_frame);

        // Progress shown for downloaded assets or in the download screen
        if (mDownloaded || getContext() instanceof DownloadActivity) {
            // mDownloaded is still false during construction, so only the DownloadActivity test
            // can show the progress view here. onDraw shows it later once mDownloaded is true.
            mProgressView.setVisibility(VISIBLE);
        }

        mAtvEpisodeTitle.setTypeface(RTETextUtils.getFont(getContext(), "GothamRnd-Medium.otf"));
        mAtvEpisodeTitle.setTextColor(Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed only while attached, so tiles off the window get no progress or delete
        // events. onDetachedFromWindow pairs this with unregister.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are taken whatever the mode, so an AT_MOST spec also yields the full
        // offered size.
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        final int h = MeasureSpec.getSize(heightMeasureSpec);

        // Image portion takes the top 65% of the height.
        mImageBorderRect.set(0, 0, w, (int) (h * 0.65));

        // Bottom panel covers the whole view.
        mBottomPanelRect.set(0, 0, w, h);

        mImageBorder.setBounds(mImageBorderRect);
        mBackGround.setBounds(mBottomPanelRect);
        mNewStrap.setBounds(mBottomPanelRect);

        final int marginRoundedRect = (int) (w * 0.06); // 6% margin for rounded rect on top of border. Arbitrary number.
        // The top inset is 6 pixels smaller than the other sides. Example: w = 300 and h = 300
        // give a margin of 18 and a border of 300 by 195, so the image fills (18, 12)-(282, 177).
        mImageRoundRect.set(mImageBorderRect.left + marginRoundedRect,
                            mImageBorderRect.top + marginRoundedRect - 6,
                            mImageBorderRect.right - marginRoundedRect,
                            mImageBorderRect.bottom - marginRoundedRect);

        // Delete asset button on top
        final int deleteAreaSize = (int) (w / 4.4);
        // Example: w = 300 gives deleteAreaSize (int) 68.18 = 68, so the delete area is (232,
        // 0)-(300, 74), with its height 10% larger than its width.
        mRectDeleteAsset.set(w - deleteAreaSize, 0, w, (int) (deleteAreaSize * 1.1));
        mDeleteAsset.setBounds(mRectDeleteAsset);

        // Download progress indicator on bottom
        mRectDownload.set(w - deleteAreaSize, (int) (h - (deleteAreaSize * 1.1)), w, h);
        // For w = h = 300 the download area is (232, 225)-(300, 300). The mRectDownloadBg set next
        // has top and bottom both at h, so its height is zero.
        mDownload.setBounds(mRectDownload);

        // Background for download indicator.
        mRectDownloadBg.set(w - deleteAreaSize, h, w, h);

        // The progress view is measured to exactly the download rectangle, the same box onLayout
        // gives it.
        mProgressView.measure(MeasureSpec.makeMeasureSpec(mRectDownload.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mRectDownload.height(), MeasureSpec.EXACTLY));
        mProgressView.setProgressDrawable(App.getDrawable(getContext(), R.drawable.prog_bar_download));

        // Starts as a margin from UiUtils for the whole view. The next line turns it into the
        // height of the text band under the image.
        int paddingThickness = UiUtils.getMarginByPercent(mBottomPanelRect, UiUtils.Size.max);

        // Band = height minus 4, minus the image border bottom, minus that margin. Example: h =
        // 300 and a border bottom of 195 give 101 minus the margin.
        paddingThickness = (h - 4 - mImageBorderRect.bottom - paddingThickness);

        // Both title paints take about a quarter of the band, and the small paint is 80% of that.
        // A band of 76 gives 20 px and 16 px.
        mTextPaintMedium.setTextSize(paddingThickness / 3.8f);
        mTpEpisodeTitle.setTextSize(paddingThickness / 3.8f);
        mTextPaintSmall.setTextSize((float) (mTextPaintMedium.getTextSize() * 0.8));
        mAtvEpisodeTitle.setTextColor(Color.WHITE);
        // The episode title is measured next against a width of mRectDownload.left, so it stops
        // where the download area starts, and a height of one medium text size. These are combined
        // with the child's layout params. The minimum of 12 bounds how far autofit may shrink the
        // text.
        mAtvEpisodeTitle.setMinTextSize(12);

        // Autofitting episode title
        measureChild(
                mAtvEpisodeTitle,
                MeasureSpec.makeMeasureSpec(mRectDownload.left, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) mTextPaintMedium.getTextSize(), MeasureSpec.EXACTLY)
        );

        // Rebuilds the shared overlay on every measure pass from the sizes just computed.
        // getMeasuredWidth here still returns the value set by super.onMeasure.
        initDarkenColorFilter();

        // Replaces what super.onMeasure set with the raw spec sizes.
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the bitmap held at the moment of a size change is rounded. A bitmap set later
        // through setData is drawn as given until the size changes again.
        super.onSizeChanged(w, h, oldw, oldh);
        // Surround image in rounded rect.
        if (mBitmap != null) {
            // The rounding runs on a new thread. postInvalidate, unlike invalidate, can be called
            // from there and schedules a redraw on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mBitmap = getRoundedRectBitmap(mBitmap, mRadius);
                    postInvalidate();
                }
            }).start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Placed on the same box it was measured to in onMeasure.
        mProgressView.layout(mRectDownload.left,
                             mRectDownload.top,
                             mRectDownload.right,
                             mRectDownload.bottom);

        // paddingTitle is the baseline of the title text: one medium text size below the image.
        // The next line puts the duration reference point 3.2 text sizes below the image, minus
        // one text size.
        final int paddingTitle = (int) (mImageBorderRect.bottom + mTextPaintMedium.getTextSize());

        // 3.2 is an arbitrary number. { program, title, duration, episode }
        final int durationYPos = (int) ((int) (mImageBorderRect.bottom + mTextPaintMedium.getTextSize() * 3.2) - mTextPaintMedium.getTextSize());
        // The episode title starts a quarter of the way between those two points. Example: text
        // size 20 and border bottom 195 give 215 and 239, a space of 6, and a top of 221.
        final int episodeTitleSpace = (durationYPos - paddingTitle) / 4;
        final int episodeTitleTopPadding = paddingTitle + (episodeTitleSpace);

        // Left edge matches the text drawn in onDraw. Width and height are whatever the measure
        // pass gave the child.
        mAtvEpisodeTitle.layout(mPadding/2,
                                episodeTitleTopPadding,
                                mPadding/2 + mAtvEpisodeTitle.getMeasuredWidth(),
                                episodeTitleTopPadding + mAtvEpisodeTitle.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The drawing order sets the layering: background, then the selection overlay, the rounded
        // image, the strap, and the text on top.
        mBackGround.draw(canvas);

        // Shifted right by 0.93% of the width, about 3 px on a 300 px tile, and drawn from the top
        // of the view.
        if (mIsSelected) {
            canvas.drawBitmap(
                    mBmDarken,
                    (float) (mImageBorderRect.left + (getMeasuredWidth() * 0.0093)),
                    0,
                    mDarkenColorPaint
            );
        }

        // Rounded image
        if (mBitmap != null) {
            // A null source rectangle scales the whole bitmap into mImageRoundRect, whatever its
            // own size.
            canvas.drawBitmap(mBitmap, null, mImageRoundRect, mRoundRectPaint);
        }

        // Draw strap only on unwatched stuff.
        if (!mWatched) {
            // Hidden for watched items, and setData marks everything watched when the host is
            // DownloadActivity.
            mNewStrap.draw(canvas);
        }

        // Both lines of text use the small paint, but their positions are measured in medium text
        // sizes. With size 20 and border bottom 195, the title baseline is 215 and the duration
        // baseline is 259.
        canvas.drawText(mTitle,
                        mPadding/2,
                        mImageBorderRect.bottom + mTextPaintMedium.getTextSize(),
                        mTextPaintSmall);

        canvas.drawText(mDurationString,
                        mPadding/2,
                        (float) (mImageBorderRect.bottom + mTextPaintMedium.getTextSize() * 3.2),
                        mTextPaintSmall);

        // Download Progress and Delete Asset
        if (mDownloaded) {
            // onDraw also drives the progress view. A downloaded item always shows a full bar with
            // the tick, whatever progress onEvent last set.
            mProgressView.setTickVisible(true);
            mProgressView.setProgress(100);
            mProgressView.setVisibility(VISIBLE);
        } else {
            mProgressView.setTickVisible(false);
        }
    }

    private void initDarkenColorFilter() {
        // Skipped until the view has a non-zero measured size, because createBitmap rejects a zero
        // width or height. Until then the previous shared overlay stays.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            // The width is the image border minus 2% of the view width; a 300 px view gives 294.
            // The height is the full view height.
            mBmDarken = Bitmap.createBitmap(
                    (int) (mImageBorderRect.width() - (getMeasuredWidth() * 0.02)),
                    getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            // The shader wraps this first, black-filled bitmap. It stays on the paint after
            // mBmDarken is reassigned to the rounded thumbnail below.
            BitmapShader shader = new BitmapShader(mBmDarken, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Black at alpha 190 of 255.
            mBmDarken.eraseColor(Color.argb(190, 0, 0, 0));
            mDarkenColorPaint.setColor(Color.BLACK);
            mDarkenColorPaint.setShader(shader);

            // From media index
            Bitmap thumb = BitmapFactory.decodeResource(App.getResources(App.getAppContext()), R.drawable.videoindex_thumb);
            // The thumbnail background is stretched to the whole view, ignoring its aspect ratio.
            Bitmap back = Bitmap.createScaledBitmap(thumb, getMeasuredWidth(), getMeasuredHeight(), false);
            // Only the scaled copy is used from here on, so the decoded original is freed at once.
            thumb.recycle();

            Canvas backCanvas = new Canvas(back);
            // Paints translucent black, alpha 96 of 255, over the scaled thumbnail.
            backCanvas.drawColor(Color.argb(96, 0, 0, 0)); // darken out the bitmap.

            // Corner radius of the overlay in pixels: 40 on tablets, 30 when UiUtils.getDensity is
            // below 280, and 80 otherwise.
            int r = 0;
            if (UiUtils.isTablet()) {
                r = 40;
            }
            else if (UiUtils.getDensity() < 280) {
                r = 30;
            }
            else {
                r = 80;
            }

            mBmDarken = getRoundedRectBitmap(back, r);
        }
    }

    public void setTitleText(String titleText) {
        // The title is painted in onDraw, so the invalidate call on the next line is needed to
        // show the change.
        mTitle = titleText;
        invalidate();
    }

    public void setDataForCollection(Bitmap bitmap, String title, int n, String media_type, Boolean watched) {
        // The bitmap is stored as given, with no rounding.
        mBitmap = bitmap;
        mTitle = title;
        // For example, n = 5 gives "(5 episodes)".
        mEpisodeTitle = "(" + String.valueOf(n) + " episodes)";
        mDurationString = "";
        mAtvEpisodeTitle.setText(mEpisodeTitle);
        // media_type is converted by getPascalCaseWord and must then match a MediaType constant
        // exactly, or valueOf throws IllegalArgumentException.
        mMediaType = Constants.Enums.MediaType.valueOf(RTETextUtils.getPascalCaseWord(media_type));
        mIsCollection = true;
        // watched is a Boolean, so a null value throws on unboxing.
        mWatched = watched;
        mNewStrap = strapDrawable();
    }

    public void setData(Bitmap bitmap, String title, String durationString, long durationMs, String episodeTitle, String showId, String liveStreamServerPath, String media_type, boolean downloaded, boolean watched, int index) {
        // Fills the tile for one show. The index, show id and live path feed onTouch, the download
        // calls and the pre-caching.
        mIndex = index;
        mBitmap = bitmap;
        mTitle = title;
        mDurationString = durationString;
        mDurationMs = durationMs;
        mEpisodeTitle = episodeTitle;
        mShowId = showId;
        mLiveStreamServerPath = liveStreamServerPath;
        mDownloaded = downloaded;
        // In DownloadActivity every item counts as watched, so no strap is drawn there.
        mWatched = getContext() instanceof DownloadActivity || watched;
        mMediaType = Constants.Enums.MediaType.valueOf(RTETextUtils.getPascalCaseWord(media_type));
        // Tagging the view with the show id lets other code find this tile by that id.
        setTag(showId);
        invalidate();

        // Only videos on the home screen precache stream paths. It waits until both are
        // resolved, so it runs on its own thread, not the UI thread.
        if (getContext() instanceof MediaHomeActivity && mMediaType == Constants.Enums.MediaType.Video) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    preCacheServerPaths();
                }
            }).start();
        }

        // Runs after the media type, downloaded flag and titles are set, because the description
        // is built from them.
        setContentDescriptionForTalkback();
        mAtvEpisodeTitle.setText(mEpisodeTitle);
    }

    private Bitmap toGrayscale(Bitmap bmpOriginal)
    {
        // Draws the original at saturation 0 onto a new ARGB_8888 bitmap of the same size. The
        // input is left unchanged.
        int height = bmpOriginal.getHeight();
        int width = bmpOriginal.getWidth();
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpGrayscale);

        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;

    }

    public void setWatched (boolean w) {
        // No invalidate here, so the strap changes only on the next draw.
        mWatched = w;
    }

    private void setContentDescriptionForTalkback() {
        // The side prefix comes from the view id: "Left." for asset_left, "Right." for
        // asset_right, and a space otherwise.
        String asset = "";
        if (getId() == R.id.asset_left)
            asset = "Left.";
        else if (getId() == R.id.asset_right)
            asset = "Right.";
        else
            asset = " ";

        // The downloaded flag adds " is downloaded. " to the spoken text.
        String isDownloaded = "";
        if (mDownloaded)
            isDownloaded = " is downloaded. ";
        else
            isDownloaded = " ";

        // Only video tiles speak the title. Audio tiles start straight with the episode title,
        // followed by "Duration" and the duration string.
        setContentDescription(
                asset + " " +
                        (mMediaType == Constants.Enums.MediaType.Video ? mTitle : " ") + " " +     //if (video) title else
                        mEpisodeTitle + " " + "Duration " + mDurationString + " " + isDownloaded + "   "
        );
    }

    /*
     * Round a bitmap and return it.
     */
    public Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels) {
        // Paints a fully opaque rounded rectangle the size of the input, then draws the input with
        // SRC_IN, so only pixels inside the rounded shape are kept and the corners stay
        // transparent. The result always has the input's size, and the input is neither changed
        // nor recycled.
        Bitmap result = null;
        result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);

        // Only the full alpha of this colour matters. SRC_IN replaces its colour with the bitmap's
        // own pixels.
        int color = 0xff424242;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        // Keeps only the parts of the bitmap that fall inside the rounded rectangle already drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return result;
    }

    /**
     * Returning true keeps DOWN and MOVE here, so the view's own onTouchEvent never sees them. An
     * UP returns false only when it misses the download area and the screen is not
     * DownloadActivity. The pressed look is alpha 0.6, restored to 1 on MOVE, CANCEL and UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Starts as consumed. Only the home-screen branch and the final else of the UP case set it
        // to false.
        boolean eventConsumed = true;
        final int touchx = (int) event.getX();
        final int touchy = (int) event.getY();

        // getAction keeps the pointer index bits, so multi-touch pointer actions match no case and
        // return true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "Touch down");
                // Dims the tile to give a pressed look.
                setAlpha(0.6f);
                invalidate();
                break;
            // Any move drops the pressed look. The UP that follows still acts on where the finger
            // was lifted.
            case MotionEvent.ACTION_MOVE:
                mTouchIgnore = true;
                setAlpha(1f);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                setAlpha(1f);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "Touch up");
                setAlpha(1f);
                // In the download screen, a tile that is not downloaded is redrawn on release.
                if (getContext() instanceof DownloadActivity && !mDownloaded) {
                    invalidate();
                }
                // Checked first, in the download screen only. A release in the top-right delete
                // area removes the stored file for this show, whatever mDownloaded says.
                if (getContext() instanceof DownloadActivity && mRectDeleteAsset.contains(touchx, touchy)) {
                    Log.d(TAG, "Delete?");
                            IOUtils.deleteFile(mShowId, mMediaType);

                } else if (mRectDownload.contains(touchx, touchy)) {
                    // Reached in any host once the delete area has not matched. Media types other
                    // than Video and Audio do nothing.
                    switch (mMediaType) {
                        case Video:
                            Log.d(TAG, "Download Video..");
                            prepareDownloadMedia(mMediaType);
                            break;
                        case Audio:
                            Log.d(TAG, "Download Audio..");
                            prepareDownloadMedia(mMediaType);
                            break;
                    }
                } else if (getContext() instanceof DownloadActivity) {
                    // mBottomPanelRect covers the whole view, so any release point qualifies. Only
                    // downloaded items can be toggled.
                    if ((mImageBorderRect.contains(touchx, touchy)
                        || mBottomPanelRect.contains(touchx, touchy))
                        && mDownloaded == true) {

                        // The alpha set here outlives the touch and serves as the selected look
                        // until the next toggle or a MediaDeleteEvent.
                        if (!mIsSelected) {
                            mIsSelected = true;
                            mDownloadPresenter.addToDeleteList(mShowId, mMediaType);
                            setAlpha(0.6f);
                            invalidate();
                        } else {
                            mIsSelected = false;
                            mDownloadPresenter.removeFromDeleteList(mShowId);
                            setAlpha(1f);
                            invalidate();
                        }
                    }

                } else if (getContext() instanceof MediaHomeActivity) {
                    // The Show record is fetched first because every player intent copies its
                    // provider, publish date, BRI number, channel and genre.
                    Show show = null;
                    if (mShowId != null) {
                        show = RTEDatabaseHelper.getShowById(mShowId);
                    }

                    // Dispatches on the tile's media type. Video tiles open either a collection
                    // list or the video player; audio tiles open the audio player.
                    switch (mMediaType) {
                        case Video:
                            // A collection tile opens MediaHomeActivity for the named collection,
                            // with is_collection_list set to false.
                            if (mIsCollection) {
                                Intent i = new Intent(getContext(), MediaHomeActivity.class);
                                i.putExtra("media_type", Constants.Enums.MediaType.Video.name());
                                i.putExtra("is_collection_list", false);
                                i.putExtra("collection_name", mTitle);
                                NavigationUtils.navigateToWithIntent(getContext(), i);
                            } else {
                                // The same intent is filled in whichever of the branches below
                                // launches it.
                                Intent i = new Intent(getContext(), VideoStreamActivity.class);

                                Log.d("", "VIDEO CLICK");
                                // wifi and airplane are the values read at construction, not the
                                // current network state. With wifi == 1 a video always launches:
                                // the local file if it is downloaded, otherwise the cached
                                // on-demand URL. That URL stays null if preCacheServerPaths never
                                // ran, has not finished yet or failed.
                                if (wifi == 1) {
                                    if (RTEDatabaseHelper.getShowIndexById(mShowId).getDownloaded()) {
                                        Log.d("", "DOWNLOADED TRUE");
                                        i.putExtra("play_offline", true);
                                        i.putExtra("media_url", VideoUtils.getLocalVideoUrlForShowId(mShowId));
                                    } else {
                                        Log.d("", "DOWNLOADED FALSE");
                                        i.putExtra("media_url", mOnDemandStreamUrl);
                                    }

                                    NavigationUtils.navigateToWithIntent(getContext(),
                                            i.putExtra("duration_string", mDurationString)
                                                    .putExtra("duration", mDurationMs)
                                                    .putExtra("title", mTitle)
                                                    .putExtra("episode_title", mEpisodeTitle)
                                                    .putExtra("media_type", mMediaType.getIndex())
                                                    .putExtra("content_id", mShowId)
                                                    .putExtra("provider", show.getProvider())
                                                    .putExtra("pub_date", show.getPublished())
                                                    .putExtra("bri", show.getBRINumber())
                                                    .putExtra("channel", show.getChannel())
                                                    .putExtra("genre", show.getGenre())
                                                    .putExtra("episode_num", 0) // FIXME implement
                                                    .putExtra("series_num", 0) // FIXME implement
                                    );
                                    // The home screen records which tile index started playback.
                                    MediaHomeActivity.setPlayIndex(mIndex);
                                } else if (RTEDatabaseHelper.getShowIndexById(mShowId).getDownloaded()) {
                                    // Reached only when wifi is not 1. A downloaded video plays
                                    // its local file with play_offline set, and an item that is
                                    // not downloaded is not launched by this branch.
                                    Log.d("", "DOWNLOADED TRUE");
                                    i.putExtra("play_offline", true);
                                    i.putExtra("media_url", VideoUtils.getLocalVideoUrlForShowId(mShowId));
                                    NavigationUtils.navigateToWithIntent(getContext(),
                                            i.putExtra("duration_string", mDurationString)
                                                    .putExtra("duration", mDurationMs)
                                                    .putExtra("title", mTitle)
                                                    .putExtra("episode_title", mEpisodeTitle)
                                                    .putExtra("media_type", mMediaType.getIndex())
                                                    .putExtra("content_id", mShowId)
                                                    .putExtra("provider", show.getProvider())
                                                    .putExtra("pub_date", show.getPublished())
                                                    .putExtra("bri", show.getBRINumber())
                                                    .putExtra("channel", show.getChannel())
                                                    .putExtra("genre", show.getGenre())
                                                    .putExtra("episode_num", 0) // FIXME implement
                                                    .putExtra("series_num", 0) // FIXME implement
                                    );
                                    MediaHomeActivity.setPlayIndex(mIndex);
                                } else if (airplane == 1) {
                                    // Part of the same chain: a downloaded video has been launched
                                    // above, so it is not launched a second time here.
                                    Log.d("", "WIFI IN AIRPLANE MODE");
                                    if (RTEDatabaseHelper.getShowIndexById(mShowId).getDownloaded()) {
                                        Log.d("", "DOWNLOADED TRUE");
                                        i.putExtra("play_offline", true);
                                        i.putExtra("media_url", VideoUtils.getLocalVideoUrlForShowId(mShowId));
                                        NavigationUtils.navigateToWithIntent(getContext(),
                                                i.putExtra("duration_string", mDurationString)
                                                        .putExtra("duration", mDurationMs)
                                                        .putExtra("title", mTitle)
                                                        .putExtra("episode_title", mEpisodeTitle)
                                                        .putExtra("media_type", mMediaType.getIndex())
                                                        .putExtra("content_id", mShowId)
                                                        .putExtra("provider", show.getProvider())
                                                        .putExtra("pub_date", show.getPublished())
                                                        .putExtra("bri", show.getBRINumber())
                                                        .putExtra("channel", show.getChannel())
                                                        .putExtra("genre", show.getGenre())
                                                        .putExtra("episode_num", 0) // FIXME implement
                                                        .putExtra("series_num", 0) // FIXME implement
                                        );
                                        MediaHomeActivity.setPlayIndex(mIndex);
                                    }
                                }

                            }
                            break;

                        case Audio:
                            Log.d("", "AUDIO CLICK");
                            // One intent for whichever branch below launches audio.
                            Intent i = new Intent(getContext(), AudioStreamActivity.class);

                            // Same rules as the video branch: wifi == 1 always launches, otherwise
                            // only a downloaded item does, and the airplane check below is part of
                            // the same chain, so it does not launch it again.
                            if (wifi == 1) {
                                if (RTEDatabaseHelper.getShowIndexById(mShowId).getDownloaded()) {
                                    Log.d("", "DOWNLOADED TRUE");
                                    i.putExtra("play_offline", true);
                                    i.putExtra("media_url", AudioUtils.getLocalAudioUrlForShowId(mShowId));
                                } else {
                                    Log.d("", "DOWNLOADED FALSE");
                                    i.putExtra("media_url", mOnDemandStreamUrl);
                                }

                                // Unlike the video intents, audio ones also pass server_path,
                                // taken from the show's index record.
                                NavigationUtils.navigateToWithIntent(getContext(),
                                        i.putExtra("server_path", RTEDatabaseHelper.getShowIndexById(mShowId).getDownload())
                                                .putExtra("duration_string", mDurationString)
                                                .putExtra("duration", mDurationMs)
                                                .putExtra("title", mTitle)
                                                .putExtra("episode_title", mEpisodeTitle)
                                                .putExtra("media_type", mMediaType.getIndex())
                                                .putExtra("content_id", mShowId)
                                                .putExtra("provider", show.getProvider())
                                                .putExtra("pub_date", show.getPublished())
                                                .putExtra("bri", show.getBRINumber())
                                                .putExtra("channel", show.getChannel())
                                                .putExtra("genre", show.getGenre())
                                                .putExtra("episode_num", 0) // FIXME implement
                                                .putExtra("series_num", 0) // FIXME implement
                                );
                                MediaHomeActivity.setPlayIndex(mIndex);
                            } else if (RTEDatabaseHelper.getShowIndexById(mShowId).getDownloaded()) {
                                Log.d("", "DOWNLOADED TRUE");
                                i.putExtra("play_offline", true);
                                i.putExtra("media_url", AudioUtils.getLocalAudioUrlForShowId(mShowId));
                                NavigationUtils.navigateToWithIntent(getContext(),
                                        i.putExtra("server_path", RTEDatabaseHelper.getShowIndexById(mShowId).getDownload())
                                                .putExtra("duration_string", mDurationString)
                                                .putExtra("duration", mDurationMs)
                                                .putExtra("title", mTitle)
                                                .putExtra("episode_title", mEpisodeTitle)
                                                .putExtra("media_type", mMediaType.getIndex())
                                                .putExtra("content_id", mShowId)
                                                .putExtra("provider", show.getProvider())
                                                .putExtra("pub_date", show.getPublished())
                                                .putExtra("bri", show.getBRINumber())
                                                .putExtra("channel", show.getChannel())
                                                .putExtra("genre", show.getGenre())
                                                .putExtra("episode_num", 0) // FIXME implement
                                                .putExtra("series_num", 0) // FIXME implement
                                );
                                MediaHomeActivity.setPlayIndex(mIndex);
                            } else if (airplane == 1) {
                                Log.d("", "WIFI IN AIRPLANE MODE");
                                if (RTEDatabaseHelper.getShowIndexById(mShowId).getDownloaded()) {
                                    Log.d("", "DOWNLOADED TRUE");
                                    i.putExtra("play_offline", true);
                                    i.putExtra("media_url", AudioUtils.getLocalAudioUrlForShowId(mShowId));
                                    NavigationUtils.navigateToWithIntent(getContext(),
                                            i.putExtra("duration_string", mDurationString)
                                                    .putExtra("duration", mDurationMs)
                                                    .putExtra("title", mTitle)
                                                    .putExtra("episode_title", mEpisodeTitle)
                                                    .putExtra("media_type", mMediaType.getIndex())
                                                    .putExtra("content_id", mShowId)
                                                    .putExtra("provider", show.getProvider())
                                                    .putExtra("pub_date", show.getPublished())
                                                    .putExtra("bri", show.getBRINumber())
                                                    .putExtra("channel", show.getChannel())
                                                    .putExtra("genre", show.getGenre())
                                                    .putExtra("episode_num", 0) // FIXME implement
                                                    .putExtra("series_num", 0) // FIXME implement
                                    );
                                    MediaHomeActivity.setPlayIndex(mIndex);
                                }
                            }

                            break;
                    }
                    // A launch on the home screen still returns false, so the release is passed on
                    // to the view's own onTouchEvent.
                    eventConsumed = false;
                } else {
                    // Hosts other than the download and home screens neither act on the release
                    // nor consume it.
                    eventConsumed = false;
                }
                break;
        }

        return eventConsumed;
    }

    /**
     * Download Checks
     */
    private void prepareDownloadMedia(Constants.Enums.MediaType mediaType) {
        // Checks run in order: local storage, then wifi, then cellular only when allowed. Each
        // failing case shows a single alert and starts nothing. Cellular present but not allowed
        // shows the no-wifi warning; no network at all shows the no-cellular-or-wifi warning.
        Context ctx = getContext();
        if (NetworkUtils.isEnoughLocalStorage(ctx, mediaType)) {
            if (NetworkUtils.isWifiAvailable(ctx)) {
                startDownload(mediaType);
            } else if (NetworkUtils.isCellularAvailable(ctx) && NetworkUtils.isCellularAllowed(ctx)) {
                startDownload(mediaType);
            } else if (NetworkUtils.isCellularAvailable(ctx) && !(NetworkUtils.isCellularAllowed(ctx))) {
                NetworkUtils.showAlertWithMessage(getContext(), getResources().getString(R.string.no_wifi_connection_warning));
            } else {
                NetworkUtils.showAlertWithMessage(getContext(), getResources().getString(R.string.no_cellular_or_wifi_warning));
            }
        } else {
            NetworkUtils.showAlertWithMessage(getContext(), getResources().getString(R.string.download_limit_warning));
        }
    }

    private void startDownload(Constants.Enums.MediaType mediaType) {
        // Video downloads are started from the show record, audio downloads from the show index
        // record looked up by the same id.
        if (mediaType == Constants.Enums.MediaType.Video) {
            VideoUtils.startDownloadServiceForVideo(getContext(), RTEDatabaseHelper.getShowById(mShowId));
        } else {
            AudioUtils.startDownloadServiceForAudio(getContext(), RTEDatabaseHelper.getShowIndexById(String.valueOf(mShowId)));
        }
    }

    public boolean isCollection() {
        return mIsCollection;
    }

    public void setIsCollection(boolean isCollection) {
        // The strap is not reloaded here; setDataForCollection does that.
        this.mIsCollection = isCollection;
    }

    /**
     * Updates the progress indicator for this asset's download.
     */
    public void onEvent(final DownloadProgressEvent e) {
        // equals is called on the event's id, so a tile with no data, whose mShowId is null, never
        // matches.
        if (e.getShowId().equals(mShowId)) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Sets the progress value; onDraw forces it to 100 once the tile is marked
                    // downloaded.
                    mProgressView.setProgress(e.getAmount());
                    mDownloadBg.setBounds(mRectDownloadBg);
                    invalidate();
                }
            });
        }
    }

    public void onEvent(MediaDeleteEvent event) {
        // Resets the tile to not downloaded and not selected. The next onDraw then hides the tick,
        // and the alpha returns to normal.
        if (event.getShowId().equals(mShowId)) {
            mDownloaded = false;
            mProgressView.setProgress(0);
            mIsSelected = false;
            setAlpha(1f);
            invalidate();
        }
    }

    /* precache the streaming server paths */
    private void preCacheServerPaths() {
        // Does nothing without a connection. Otherwise it runs two futures on their own threads
        // while this worker thread blocks on both.
        if (NetworkUtils.isConnectionAvailable(getContext())) {
            // Keeps an already cached, non-empty path, so repeated setData calls do not fetch
            // again. Otherwise it asks SecurityUtil for a token built from the first media group
            // URL with ".m3u8".
            RunnableFuture<String> fLiveStream = new FutureTask<>(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return (TextUtils.isEmpty(mLiveStreamServerPath))
                            ? SecurityUtil.getOnDemandModAuthToken(RTEDatabaseHelper.getShowById(mShowId).getMediaGroup().get(0).getUrl(), ".m3u8")
                            : mLiveStreamServerPath;
                }
            });

            // The on-demand URL is the first media group's rte_server followed by its URL, built
            // the same way. An already cached, non-empty value is kept.
            RunnableFuture<String> fOnDemand = new FutureTask<>(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return (TextUtils.isEmpty(mOnDemandStreamUrl))
                            ? String.format("%s%s", RTEDatabaseHelper.getShowById(mShowId).getMediaGroup().get(0).getRte_server(), RTEDatabaseHelper.getShowById(mShowId).getMediaGroup().get(0).getUrl())
                            : mOnDemandStreamUrl;
                }
            });

            // Both lookups run in parallel; the get calls below wait for each result.
            new Thread(fLiveStream).start();
            new Thread(fOnDemand).start();

            try {
                // The live path is awaited first. If that future fails, the on-demand URL is not
                // stored even when its own future succeeded, and onTouch then passes a null
                // media_url.
                mLiveStreamServerPath = fLiveStream.get();
                mOnDemandStreamUrl = fOnDemand.get();
            } catch (InterruptedException |ExecutionException e) {
                Log.e(TAG, "Error pre-caching id: " + mShowId);
                e.printStackTrace();
            }
        }
    }
}
