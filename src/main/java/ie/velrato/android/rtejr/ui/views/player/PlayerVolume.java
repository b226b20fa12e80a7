/*
 * Shows a volume slider over a frame bitmap and keeps it in step with the device's music stream
 * volume. A seek bar with a transparent track is created in code and placed through a shared
 * layout params object, whose top and side margins come from the measured size. User drags set the
 * stream volume, and the bar then snaps to the volume the device took. Volume changes from outside
 * arrive as VolumeChangeEvent through EventBus; each one moves the slider, resets the presenter's
 * timeout and reports a percentage to analytics. A settings observer is created on attach and
 * released on detach.
 */
package ie.velrato.android.rtejr.ui.views.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.analytics.AnalyticsReporter;
import ie.velrato.android.rtejr.events.SettingsContentObserver;
import ie.velrato.android.rtejr.events.VolumeChangeEvent;
import ie.velrato.android.rtejr.ui.presenters.StreamPresenter;

public class PlayerVolume extends RelativeLayout {

    public static final String TAG = PlayerVolume.class.getSimpleName();

    private Bitmap mBackground;
    private int mThumbTop, mMargin;
    private RelativeLayout.LayoutParams mParams;
    private SeekBar mSeekBar;
    private StreamPresenter mPresenter;
    private SettingsContentObserver mVolumeObserver;

    /** Constructor */
	public PlayerVolume(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView();
        return;
	}

    /** Initialize View */
    private void initView() {

        /** Set Background */
        mBackground = BitmapFactory.decodeResource(App.R.getResources(), R.drawable.player_volume_frame);
        setBackgroundResource(R.drawable.player_volume_frame);

        /** Measure Thumb Dimensions */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(App.R.getResources(), R.drawable.player_scrubber_handle, options);
        // Half the scrubber handle's width becomes the seek bar's side padding; it is read from a
        // bounds-only decode that keeps no pixels.
        int thumbWidthHalf = (options.outWidth / 2);

        /** Initialize Seek Bar */
        mSeekBar = new SeekBar(getContext());
        mSeekBar.setProgressDrawable(new ColorDrawable(App.R.getColor(android.R.color.transparent)));
        mSeekBar.setThumb(App.R.getDrawable(R.drawable.player_volume_handle));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mSeekBar.setSplitTrack(false);
        mSeekBar.setPadding(thumbWidthHalf, 0, thumbWidthHalf, 0);

        /** Layout Params, centered horizontally */
        mParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // After addView, mParams stays the seek bar's layout params object, so the margins written
        // in onMeasure and onLayout are what place the seek bar.
        mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        /** Add View */
        addView(mSeekBar, mParams);

        /** Create on SeekBarChangeListener */
        final AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The start position comes from the current volume: volume 8 of 15 shows 53 and reports 53
        // to analytics.
        mSeekBar.setProgress(adjustDeviceToSeekBar(currentVolume));
        AnalyticsReporter.getInstance().updateVolume((int) ((currentVolume / 15f) * 100));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, adjustSeekBarToDevice(progress), 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Example: releasing at 50 sets volume 8 (7.5 rounded), and the bar then moves to 53.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snap the seek bar to the actual device volume.
                seekBar.setProgress((int) ((audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / 15f) * 100));
            }
        });

        return;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is forced to the frame bitmap. The margin is a tenth of the width, and the
        // thumb top is the free height divided by 1.4: a frame 140 tall with a 40 px seek bar
        // gives 71. The seek bar's measured height read here comes from super.onMeasure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        /** Measure View */
        setMeasuredDimension(mBackground.getWidth(), mBackground.getHeight());

        /** Set Margin Size */
        mMargin = (int) (getMeasuredWidth() * 0.10);

        /** Set Top Thumb Base on Aesthetic Position */
        mThumbTop = (int) (((getMeasuredHeight() - mSeekBar.getMeasuredHeight()) / 1.4));
        mParams.topMargin = mThumbTop;

        return;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        /** Set Vertical Position */
        mParams.topMargin = mThumbTop;

        /** Add Margins */
        mParams.leftMargin = mMargin;
        mParams.rightMargin = mMargin;

        return;
    }

    /** Private Methods */
    private int adjustDeviceToSeekBar(float deviceVolume) {
        // Truncates toward zero: volume 7 gives 46 (46.67), and volume 15 gives 100.
        return (int)((deviceVolume/15)*100);
    }

    private int adjustSeekBarToDevice(int percentage) {
        // Bar percent to nearest device step: 46 gives 7 and 50 gives 8, so the bar position
        // shown for a volume maps back to that volume.
        return Math.round((percentage/100f)*15);
    }

    /** EventBus */
    public void onEvent(VolumeChangeEvent event) {
        // resetTimeout is called without a null check, so a presenter must be set. The event
        // volume is in device steps, so 15 becomes 100 for both the bar and analytics.
        mPresenter.resetTimeout();
        mSeekBar.setProgress(adjustDeviceToSeekBar(event.getVolume()));
        AnalyticsReporter.getInstance().updateVolume((int) ((event.getVolume() / 15f) * 100));
        return;
    }

    public void removePresenter() {
        mPresenter = null;
        return;
    }

    public void setPresenter(StreamPresenter presenter) {
        mPresenter = presenter;
        return;
    }

    /** Attachment */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);

        /** Register Observer */
        if(mVolumeObserver != null) {
            // Any earlier observer is released before a new one takes the field.
            mVolumeObserver.release();
            mVolumeObserver = null;
        }
        mVolumeObserver = new SettingsContentObserver(
                getContext().getApplicationContext(), new Handler());
        // Registered with descendants included, so it is notified for any Settings.System change.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true,
                mVolumeObserver);

        return;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Mirrors onAttachedToWindow: the observer is unregistered from the resolver, then
        // released, and the field is cleared so the next attach builds a fresh one.
        EventBus.getDefault().unregister(this);

        /** Unregister Observer */
        getContext().getContentResolver().unregisterContentObserver(mVolumeObserver);
        if(mVolumeObserver != null) {
            mVolumeObserver.release();
            mVolumeObserver = null;
        }

        return;
    }
}
