/*
 * Runs one join-the-dots puzzle chosen by the "title" intent extra, which names a raw JSON file of
 * dot coordinates and a raw success video called title plus "_video". onCreate scales the JSON
 * points to the screen, builds a chained Dot list, adds one numbered dot view per Dot to
 * mDotAnimateLayout in the same order, and passes the list to JoinTheDotsView. The view then
 * reports progress through changeListener, which finds dot views by list index, so child order in
 * mDotAnimateLayout must match list order. Finishing the last segment fades in the video, and the
 * end of the video closes the activity. The Narrator lives from onResume to onPause, and
 * SoundPlayer is released in onDestroy.
 */
package com.bellezo.android.games.jointhedots;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellezo.android.narrator.Narrator;
import com.sprylab.android.widget.TextureVideoView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinTheDotsActivity extends Activity {

    /**
     * Reference size of the space the JSON coordinates are written in; calculateCoordinateScale
     * maps it onto the real screen.
     */
    private static final int COORDINATES_ORIGINAL_WIDTH = 1136;
    private static final int COORDINATES_ORIGINAL_HEIGHT = 640;
    /**
     * Narrator timing in milliseconds: the gap between spoken instructions and the wait before the
     * first one.
     */
    private static final int MILLISEC_BETWEEN_INSTRUCTIONS = 5000;
    private static final int INITIAL_MILLISEC_DELAY = 1000;

    private Context mContext;
    private RelativeLayout mDotAnimateLayout;
    private TextureVideoView mSuccessVideoView;
    private FrameLayout mSuccessVideoLayout;
    private JoinTheDotsView mJoinTheDotsView;
    private Bitmap mDotImageGreen, mDotImageCurrent, mDotImageBlue;
    private SoundPlayer mSoundPlayer;
    /**
     * getIdentifier returns 0 when no raw resource has the derived name.
     */
    private int mSuccessVideoId;

    private String[] mAudioInstructions;
    private Narrator mNarrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jointhedots);

        mContext = this;
        mSoundPlayer = new SoundPlayer(mContext);

        mJoinTheDotsView = (JoinTheDotsView) findViewById(R.id.join_the_dots_view);
        mSuccessVideoLayout = (FrameLayout) findViewById(R.id.success_video_layout);
        mSuccessVideoView = (TextureVideoView) findViewById(R.id.success_video_view);
        mDotAnimateLayout = (RelativeLayout) findViewById(R.id.dot_animate_layout);

        mDotImageGreen = BitmapFactory.decodeResource(getResources(), R.drawable.ctd_green_dot);
        mDotImageBlue = BitmapFactory.decodeResource(getResources(), R.drawable.ctd_blue_inactive_dot);
        mDotImageCurrent = BitmapFactory.decodeResource(getResources(), R.drawable.ctd_blue_active_dot);

        // The same name selects both the JSON dot file and, with "_video" appended, the success
        // video.
        String jsonFileName = getIntent().getStringExtra("title");
        mSuccessVideoId = getResources().getIdentifier(jsonFileName + "_video", "raw", mContext.getPackageName());
        getResources().getIdentifier(jsonFileName , "drawable", mContext.getPackageName());
        // The listener is set before the list is built, so the view has it before any touch can
        // reach it.
        mJoinTheDotsView.setJoinTheDotsViewListener(changeListener);

        generateAndSetDotList(jsonFileName);

        mSuccessVideoView.setVideoURI(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + mSuccessVideoId));
        mSuccessVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        // Starting, pausing and seeking 10 ms in leaves the prepared video paused near its start
        // until allDotsAreConnected calls start().
        mSuccessVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mSuccessVideoView.start();
                mSuccessVideoView.pause();
                mSuccessVideoView.seekTo(10);
            }
        });

        // Read here so that onResume, which always runs after onCreate, can hand the texts to a
        // new Narrator.
        mAudioInstructions = getResources().getStringArray(R.array.join_the_dots_instructions);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Created in onResume and stopped in onPause. onCreate has already loaded
        // mAudioInstructions by then.
        mNarrator = new Narrator(this, mAudioInstructions, false);
        mNarrator.setupInstructionAudioWithTimer(MILLISEC_BETWEEN_INSTRUCTIONS, INITIAL_MILLISEC_DELAY);
    }

    /**
     * Stops the Narrator made in the matching onResume; a fresh one is created on each resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mNarrator.stopNarration();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSoundPlayer.release();
    }

    /**
     * Reads the screen size, scales each JSON point by one uniform factor, and builds both the Dot
     * chain and the matching numbered views. Dot i runs from point i to point i+1, and the last
     * dot runs back to point 0. For points A, B, C this gives A→B, B→C and C→A.
     */
    private void generateAndSetDotList(String jsonFileName) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Half the dot bitmap width in pixels, subtracted from each scaled x value.
        int halfDotSize = mDotImageBlue.getWidth() / 2;

        //Create new MediaMetadataRetriever instance
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

        //Set video to MediaMetadataRetriever
        metaRetriever.setDataSource(mContext, Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/" + mSuccessVideoId));

        //Get Video height and width
        metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        // release() is declared to throw IOException, so it is wrapped here.
        try {
            metaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int newWidth, newHeight;
        newHeight = size.y;
        newWidth = size.x;

        int offX = (size.x-newWidth)/2;
        int offY = (size.y-newHeight)/2;
        
        // Example: on a 1920x1080 screen, xScale = 1920/1136 ≈ 1.690 and yScale = 1080/640 =
        // 1.6875. The smaller value, 1.6875, is used, so a JSON point (568, 320) lands at x =
        // 958.5 - halfDotSize and y = 540.
        float coordinateScale = calculateCoordinateScale(newWidth, newHeight);

        try {
            // The JSON must hold a "dots" array of objects with integer "x" and "y"; a parse error
            // is caught below and setDotList is then never called.
            JSONObject obj = new JSONObject(loadJSONFromAsset(jsonFileName));
            JSONArray jsonArray = obj.getJSONArray("dots");
            List<Dot> dotList = new ArrayList<>();
            Dot dot;

            for (int i = 0; i < jsonArray.length(); i++) {
                PointF pointPosition, pointPositionTarget;

                // The first entry also reads entry 1, so the array needs at least two dots.
                if (i == 0) {
                    JSONObject dotObject = jsonArray.getJSONObject(i);
                    JSONObject dotTargetObject = jsonArray.getJSONObject(i + 1);
                    pointPosition = new PointF((dotObject.getInt("x") * coordinateScale) - halfDotSize + offX, (dotObject.getInt("y") * coordinateScale) + offY);
                    pointPositionTarget = new PointF((dotTargetObject.getInt("x") * coordinateScale) - halfDotSize + offX, (dotTargetObject.getInt("y") * coordinateScale) + offY);
                } else if (i < jsonArray.length() - 1) {
                    JSONObject dotTargetObject = jsonArray.getJSONObject(i + 1);
                    // This reuses the previous dot's target PointF object, so the end of one
                    // segment and the start of the next are the same point.
                    pointPosition = dotList.get(i - 1).getTargetDotPosition();
                    pointPositionTarget = new PointF((dotTargetObject.getInt("x") * coordinateScale) - halfDotSize + offX, (dotTargetObject.getInt("y") * coordinateScale) + offY);
                } else {
                    pointPosition = dotList.get(i - 1).getTargetDotPosition();
                    // The closing segment targets the first dot's position, which completes the
                    // loop.
                    pointPositionTarget = dotList.get(0).getDotPosition();
                }

                dot = new Dot(pointPosition, pointPositionTarget);
                dotList.add(dot);
                
                RelativeLayout dotLayout = new RelativeLayout(mContext);
                // Each dot view sits in a 60 dp box whose top-left margin is the dot's scaled
                // position.
                RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(pxFromDp(60, mContext), pxFromDp(60, mContext));
                parms.leftMargin = (int) pointPosition.x;
                parms.topMargin = (int) pointPosition.y;
                dotLayout.setLayoutParams(parms);

                ImageView imageView = new ImageView(mContext);
                // Dot 0 is the green start dot and dot 1 is the first target, shown as active. The
                // rest start inactive, and dotHasBeenJoined switches each one to active in turn.
                if (i == 0) {
                    imageView.setImageBitmap(mDotImageGreen);
                } else if(i == 1){
                    imageView.setImageBitmap(mDotImageCurrent);
                } else {
                    imageView.setImageBitmap(mDotImageBlue);
                }
                TextView indicatorView = new TextView(mContext);
                // Labels are numbered from 1, so list index i shows i + 1.
                indicatorView.setText("" + ( i + 1 ));
                // pxFromDp has already converted the size, so it is passed in pixel units.
                indicatorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxFromDp(12, mContext));
                indicatorView.setTextColor(Color.WHITE);
                indicatorView.setGravity(Gravity.CENTER);

                RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                p2.addRule(RelativeLayout.CENTER_IN_PARENT);

                // Add order matters: the image must be child 0 and the label child 1, because the
                // listener finds them with getChildAt(0) and getChildAt(1).
                dotLayout.addView(imageView, p1);
                dotLayout.addView(indicatorView, p2);

                // Child i of mDotAnimateLayout is the view for dotList index i.
                mDotAnimateLayout.addView(dotLayout);
            }
            // Called once, after the loop, so the view gets the complete chain.
            mJoinTheDotsView.setDotList(dotList);

            } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Truncates toward zero. Example: at density 2.0, 60 dp gives 120 px; at 1.5, 12 dp gives 18
     * px.
     */
    private int pxFromDp(final float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    //Find a scale (ratio) between new screen resolution and original resolution from JSON
    private float calculateCoordinateScale(int newWidth, int newHeight){
        float xScale = (float) newWidth / COORDINATES_ORIGINAL_WIDTH;
        float yScale = (float) newHeight / COORDINATES_ORIGINAL_HEIGHT;
        // Using the smaller ratio keeps the whole reference area on screen without stretching it
        // along one axis.
        return Math.min(xScale, yScale);
    }

    public String loadJSONFromAsset(String fileName) {
        String json = null;
        try {
            // If no raw resource has this name, the id is 0 and openRawResource throws
            // Resources.NotFoundException, which is unchecked and not caught here.
            InputStream is = getResources().openRawResource(getResources().getIdentifier(fileName, "raw", getPackageName()));

            // available() is taken as the whole length of the resource, and the content is read
            // into one buffer of that size.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // The caller receives null whenever reading fails with an IOException.
            return null;
        }
        return json;

    }

    /**
     * Receives game events from JoinTheDotsView and turns them into dot animations, image changes,
     * sounds and the success video.
     */
    private JoinTheDotsView.JoinTheDotsViewListener changeListener = new JoinTheDotsView.JoinTheDotsViewListener() {
        @Override
        public void allDotsAreConnected() {
            Animation myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.dot_animation);

            // Child 0 is animated here because the closing segment ends back on the first dot.
            RelativeLayout rl = (RelativeLayout) mDotAnimateLayout.getChildAt(0);
            rl.startAnimation(myAnimation);
            TextView t = (TextView) rl.getChildAt(1);
            t.setTextColor(Color.YELLOW);

            Animation myFadeInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
            // Alpha is set to 1 before the fade-in animation starts on the video layout.
            mSuccessVideoLayout.setAlpha(1f);
            mSuccessVideoLayout.startAnimation(myFadeInAnimation);
            mSoundPlayer.playSound(SoundPlayer.Sound.SUCCESS);
            mSoundPlayer.stopToneSound();

            // The Handler is created on the UI thread, so start() runs there about one second
            // after the fade begins.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mSuccessVideoView.start();
                }
            }, 1000);
        }

        @Override
        public void dotHasBeenJoined(int currentDot, boolean isLastDot) {
            Animation myAnimation = AnimationUtils.loadAnimation(mContext, R.anim.dot_animation);

            // currentDot is the index of the dot just reached, so its view at the same child index
            // is animated.
            RelativeLayout rl = (RelativeLayout) mDotAnimateLayout.getChildAt(currentDot);
            rl.startAnimation(myAnimation);
            TextView t = (TextView) rl.getChildAt(1);
            t.setTextColor(Color.YELLOW);

            // When the dot just reached is the last in the list, there is no next view to mark as
            // active.
            if(!isLastDot){
                RelativeLayout rlNext = (RelativeLayout) mDotAnimateLayout.getChildAt(currentDot + 1);
                ImageView iv = (ImageView) rlNext.getChildAt(0);
                iv.setImageBitmap(mDotImageCurrent);
            }
            mSoundPlayer.playSound(SoundPlayer.Sound.CONNECTED);
        }

        @Override
        public void distanceToDot(double segmentLength, double distanceToTarget) {
            // The rate grows as the finger nears the target. Example: for a segment of 200 px, a
            // distance of 400 gives 0.25 and a distance of 100 gives 1.0.
            mSoundPlayer.adjustToneRate(segmentLength / distanceToTarget * 0.5);
        }

        @Override
        public void dragHasStarted() {
            // The tone started here plays until dragHasEnded or allDotsAreConnected stops it.
            mSoundPlayer.playSound(SoundPlayer.Sound.TONE);
        }

        @Override
        public void dragHasEnded() {
            mSoundPlayer.stopToneSound();
        }
    };

    /**
     * When the return button is clicked
     *
     * @param clickedButtonView View of the clicked button
     */
    public void returnClicked(View clickedButtonView) {
        // Closes the game directly, without showing the success video.
        finish();
    }
}
