/*
 * Builds the playback bar: a background frame with a play/pause icon, an elapsed time code and,
 * for on-demand streams, a seek bar and the duration. Measuring computes the icon and text
 * positions from bitmap sizes, layout places and pads the seek bar and reshapes its track, and
 * onDraw paints the icon and texts over the background. A StreamPresenter supplies the duration
 * and the live and playing state, and it receives play, pause, seek and timeout resets. Measure,
 * layout, draw and touch all dereference it, so setPresenter must run before the view is measured
 * or touched. Progress and time code arrive through EventBus while the view is attached.
 */
package ie.velrato.android.rtejr.ui.views.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.events.PlayerScrubberUpdateEvent;
import ie.velrato.android.rtejr.ui.presenters.StreamPresenter;
import ie.velrato.android.rtejr.utils.RTETextUtils;
import ie.velrato.android.rtejr.utils.UiUtils;

public class PlayerScrubber extends RelativeLayout implements View.OnTouchListener {

    public static final String TAG = PlayerScrubber.class.getSimpleName();

    /** Play States */
    private static final int PLAY = 0, PLAY_ON = 1, PAUSE = 2, PAUSE_ON = 3;

    /** Member Variables */
    private int mPlayState, mDurationLeft;
    /**
     * Holds four bitmaps, so the play_button_states array must have no more than four entries.
     */
    private Bitmap mBackground, mPlayStateDrawables[] = new Bitmap[4];
    private TextPaint mTextPaint;
    private String mTimeCode = "00.00", mDuration = "0 m";
    private Rect mRectPlayPause, mRectTimeCode;
    private BitmapFactory.Options mOptions;
    private StreamPresenter mPresenter;

    @InjectView(R.id.seek_bar)
    SeekBar seekBar;

    public PlayerScrubber(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        setWillNotDraw(false); // ViewGroup does not draw, so we must override this and call invalidate()
        setOnTouchListener(this);

        /** Inflate View */
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_player_scrubber, this, true);
        // With attach set to true, inflate returns this view itself, so injection binds seekBar on
        // this scrubber; it must come before the seekBar calls below.
        ButterKnife.inject(view);

        /** Set State Drawables */
        TypedArray ta = getContext().getResources().obtainTypedArray(R.array.play_button_states);
        for(int i = 0; i < ta.length(); i++)
            mPlayStateDrawables[i] = BitmapFactory.decodeResource(App.R.getResources(), ta.getResourceId(i, -1));
        ta.recycle();

        /** Default Attributes */
        mPlayState = PAUSE;
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTypeface(RTETextUtils.getFont("GothamRnd-Medium.otf"));
        mTextPaint.setColor(Color.WHITE);
        mRectPlayPause = new Rect();
        mRectTimeCode = new Rect();

        /** Get Options for Dimens */
        mOptions = new BitmapFactory.Options();
        // A bounds-only decode keeps no pixels, but outWidth and outHeight give the play button
        // size used for the icon rectangle and the seek bar padding.
        mOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(App.R.getResources(), R.drawable.player_button_play, mOptions);

        /** Set Background */
        mBackground = BitmapFactory.decodeResource(App.R.getResources(), R.drawable.player_scrubber_frame_np);
        setBackgroundResource(R.drawable.player_scrubber_frame_np);

        /** SeekBar Attributes */
        seekBar.setProgressDrawable(App.R.getDrawable(R.drawable.rect_white));
        seekBar.setThumb(App.R.getDrawable(R.drawable.player_scrubber_handle));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) seekBar.setSplitTrack(false);
        seekBar.setProgress(0);
        // A max of 100 makes progress a whole percentage, the unit that seekToIntPercentage
        // receives.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. Progress pushed in through setProgress from events
                // therefore never loops back into a seek, and nothing happens until a presenter is
                // set.
                if(fromUser && mPresenter != null) {
                    seekBar.setProgress(progress);
                    mPresenter.seekToIntPercentage(progress);
                    mPresenter.resetTimeout();
                }
                return;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if(mPresenter != null)
                    mPresenter.resetTimeout();

                return;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(mPresenter != null)
                    mPresenter.resetTimeout();

                return;
            }
        });

        /** Set ContentDescription For Play Button Accessibility */
        addContentDescriptionForPlayState();

        return;
    }

    /**
     * The description follows the icon: PLAY and PLAY_ON read as play, and every other state reads
     * as pause.
     */
    private void addContentDescriptionForPlayState() {
        String text = "Pause";
        if(mPlayState == PLAY || mPlayState == PLAY_ON)
            text = "Play ";

        /** Set Content Description on Overall Scrubber */
        setContentDescription(text);

        return;
    }

    /** Presenter Management */
    public void removePresenter() {
        mPresenter = null;
        return;
    }

    public void setPresenter(StreamPresenter presenter) {
        mPresenter = presenter;
        // The duration text is read once here, so it changes only when setPresenter runs again.
        mDuration = mPresenter.getDurationString();

        /** Special case for Live Presenter */
        if(mPresenter.isLive()) {
            // Live streams get no seek bar. The view's own layout params are cast to the
            // RelativeLayout type, so the parent must be a RelativeLayout and the params must
            // already be set.
            seekBar.setVisibility(GONE);
            ((LayoutParams) getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        return;
    }

    /** Setter for Time Elapsed */
    public void setTimeCode(long millis) {
        // Stores the formatted elapsed time and redraws; onDraw paints it at the origin of
        // mRectTimeCode.
        mTimeCode = RTETextUtils.getMillisToTimeCode(millis);
        invalidate();
        return;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure runs first so the children get measured. The size is then replaced:
        // a quarter of the screen width for live streams, the full width otherwise, and the
        // background's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        /** Measure View according to Background */
        setMeasuredDimension(mPresenter.isLive() ? (UiUtils.getScreenWidth(getContext()) / 4) :UiUtils.getScreenWidth(getContext()), mBackground.getHeight());

        /** Determine Rect Play Pause */
        int margin = (mBackground.getScaledHeight(UiUtils.getDensity()) - mOptions.outHeight) / 2;
        // The margin is half the gap between the scaled background height and the button height.
        // Example: 100 and 60 give 20, a top of 27 (20 * 1.38 = 27.6 truncated), and a left start
        // of 40 on tablets instead of 20.
        int verticalMargin = (int) (margin * 1.38);

        int startingPoint = margin;
        if(UiUtils.isTablet()) startingPoint *= 2;
        // The icon rectangle is the button size placed at that start and top. The text size is
        // then a fifth of the background height in integer pixels. The time code origin sits right
        // of the icon by 0.4 text sizes on tablets or half a margin on phones, and down at
        // mid-height plus size / 2.6. Only its left and top are read later.
        mRectPlayPause.set(startingPoint, verticalMargin, startingPoint + mOptions.outWidth, verticalMargin + mOptions.outHeight);

        /** Determine TextSize for TimeCode Height */
        mTextPaint.setTextSize(mBackground.getHeight() / 5);

        /** Determine Rect Time Code */
        mRectTimeCode.set((int)(mRectPlayPause.right + ((UiUtils.isTablet()) ? (mTextPaint.getTextSize() * 0.4) : (margin / 2))), (int)((mBackground.getHeight() / 2) + (mTextPaint.getTextSize() / 2.6)), 0, 0);

        return;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.d(TAG, "onLayout: " + (changed ? "changed " : "not changed ") + l + ", " + t + ", " + r + ", " + b);

        /** Reset to Center */
        ((RelativeLayout.LayoutParams) seekBar.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

        /** Set Padding */
        int padding = (int) (getWidth() * ((UiUtils.isTablet()) ? .16 : .2));
        ((MarginLayoutParams) seekBar.getLayoutParams()).leftMargin = padding;
        ((MarginLayoutParams) seekBar.getLayoutParams()).rightMargin = padding;

        /** Pad the seek bar by half the play button width */
        padding = mOptions.outWidth / 2;
        // Side margins take 16% of the width on tablets and 20% on phones, for example 200 each on
        // a 1000 px phone. Inner padding is half the play button width. mDurationLeft is the seek
        // bar's right edge plus half of (half the space right of it minus the text width): right
        // 800, width 1000 and text 40 give 800 + (100 - 40) / 2 = 830.
        seekBar.setPadding(padding, 0, padding, 0);

        /** Determine DurationLeft */
        if(!mPresenter.isLive() && !TextUtils.isEmpty(mDuration))
            mDurationLeft = seekBar.getRight()+
                    ((int)(((getWidth()-seekBar.getRight())/2) - mTextPaint.measureText(mDuration))/2);

        /** Determine Adjustment */
        Rect rectProgressDrawable = seekBar.getProgressDrawable().getBounds();
        // The track is inset top and bottom by its half height minus a tenth of the handle height.
        // Example: a track 40 tall with a handle 60 tall gives 20 - 6 = 14 off each side, leaving
        // 12. A track shorter than a fifth of the handle would be grown instead.
        int currentHeight = rectProgressDrawable.height()/2;
        int targetHeight = App.R.getDrawable(R.drawable.player_scrubber_handle).getIntrinsicHeight()/10;

        /** Shrink the progress track so that the player handle looks larger. */
        seekBar.getProgressDrawable().setBounds(
                rectProgressDrawable.left,
                rectProgressDrawable.top + (currentHeight-targetHeight),
                rectProgressDrawable.right,
                rectProgressDrawable.bottom - (currentHeight-targetHeight));

        return;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas); // Background Asset will automatically be drawn by View

        /** Draw Overlay Bitmaps */
        canvas.drawBitmap(mPlayStateDrawables[mPlayState], mRectPlayPause.left, mRectPlayPause.top, null);
        // The icon is drawn from its rectangle's top-left corner, and the time code uses
        // mRectTimeCode's origin as its baseline; the duration shares that baseline at
        // mDurationLeft.
        canvas.drawText(mTimeCode, (mRectTimeCode.left), (mRectTimeCode.top), mTextPaint);

        /** Draw duration */
        if(!mPresenter.isLive() && !TextUtils.isEmpty(mDuration))
            canvas.drawText(mDuration, mDurationLeft, mRectTimeCode.top, mTextPaint);

        return;
    }

    public void forceStateUpdateByPresenter() {
        // Syncs the icon with the presenter: while playing the pause icon shows, otherwise the
        // play icon.
        if(mPresenter.isPlaying())
            mPlayState = PAUSE;
        else
            mPlayState = PLAY;

        return;
    }

    /**
     * OnTouch Listener that handles PlayPause Click.
     * Touches outside the play/pause area are not consumed.
     **/
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch resets the presenter's timeout, so a presenter must be set. A down inside the
        // icon shows the pressed variant, and an up inside it toggles playback. Other actions, and
        // a down or up outside the icon, fall through the switch to default and return false, so
        // the event is not consumed.
        boolean handled = true;

        /** Reset Timeout on Every Touch */
        mPresenter.resetTimeout();

        /** Get Coordinates */
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        /** Determine Action */
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                /** Update Play Icon */
                if (mRectPlayPause.contains(x, y)) {
                    // Pressed variant of the current icon: playing shows pause, so PAUSE_ON;
                    // paused gives PLAY_ON.
                    if (mPresenter.isPlaying())
                        mPlayState = PAUSE_ON;
                    else
                        mPlayState = PLAY_ON;

                    addContentDescriptionForPlayState();
                    invalidate();
                    break;
                }

            case MotionEvent.ACTION_UP:

                /** Update Back to Regular Icon, and Set Video to Pause */
                if (mRectPlayPause.contains(x, y)) {
                    // The icon flips to the state after the toggle, so pausing a playing stream
                    // shows PLAY. The presenter call is posted to a Handler on this thread's
                    // looper, so it runs after this touch handling returns.
                    if (mPresenter.isPlaying()) {
                        mPlayState = PLAY;
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.pause();
                            }
                        });
                    } else {
                        mPlayState = PAUSE;
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mPresenter.play();
                            }
                        });
                    }
                    addContentDescriptionForPlayState();
                    invalidate();
                    break;
                }

            default:
                handled = false;

        }

        return handled;
    }

    /** EventBus */
    public void onEvent(PlayerScrubberUpdateEvent e) {
        // EventBus delivers PlayerScrubberUpdateEvent here while the view is attached. The
        // progress goes to the seek bar, whose listener ignores it as not from the user, and the
        // time code triggers a redraw.
        setProgress(e.getProgress());
        setTimeCode(e.getTimeCode());
        return;
    }

    /** Getter/Setter for Progress Value */
    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int value) {
        seekBar.setProgress(value);
        return;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so events arrive only while the view is
        // attached.
        EventBus.getDefault().register(this);
        return;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        return;
    }
}
