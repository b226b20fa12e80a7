/*
 * Shows a picture, scaled to fit the screen, for the child to colour, with a colour palette, a
 * sliding brush-size panel and spoken instructions. The drawing is captured from the view's
 * drawing cache on two paths. Saving writes it to the device gallery once storage permission is
 * held, and resumes from onRequestPermissionsResult after a prompt. Sending needs a parental
 * agreement flag in default shared preferences, writes a PNG to the app cache, then posts it with
 * the child's name, age and county on a background task. The Narrator lives from onResume to
 * onPause, and mDrawLayoutIsAnimating links brushClicked to the slide animation listeners.
 */
package com.bellezo.android.games.colouring;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.bellezo.android.narrator.Narrator;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ColouringActivity extends Activity {

    /**
     * Brush widths passed to setBrushSize: medium at start, and any of the three from
     * changeBrushClicked.
     */
    public static final float SMALL_BRUSH = 10F, MEDIUM_BRUSH = 20F, LARGE_BRUSH = 30F;
    private ColouringView mColouringView;
    private ImageButton mBrushButton, mPhotoButton, mCurrentPaintButton;
    /**
     * True from the start to the end of a brush panel slide; brushClicked ignores taps while it is
     * set, so a second toggle cannot start mid-slide.
     */
    private boolean mDrawLayoutIsAnimating;
    private Narrator mNarrator;
    private String[] mAudioInstructions;
    private static final int MILLISEC_BETWEEN_INSTRUCTIONS = 5000;
    private static final int INITIAL_MILLISEC_DELAY = 2000;
    /**
     * Matched in onRequestPermissionsResult so that a granted prompt carries on with the save.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;

    /**
     * Keys into the default shared preferences: this one holds the upload URL, and
     * KEY_CHILD_AGREED decides whether sending is allowed at all.
     */
    private static final String BASE_IMAGE_POST = "baseImagePost";
    private static final String KEY_CHILD_NAME = "key_child_name";
    private static final String KEY_CHILD_AGE = "key_child_age";
    private static final String KEY_CHILD_COUNTY = "key_child_county";
    private static final String KEY_CHILD_AGREED = "key_child_agreed";
    Handler handler = new Handler();
    /**
     * Created on the main thread with the activity, so runnables posted to it from the upload's
     * background thread can show Toasts.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colouring);

        mColouringView = (ColouringView) findViewById(R.id.drawing);
        mBrushButton = (ImageButton) findViewById(R.id.brush_button);
        mPhotoButton = (ImageButton) findViewById(R.id.photo_button);
        LinearLayout paintLayout = (LinearLayout) findViewById(R.id.paint_colors);
        // The palette's first child is the starting colour; its tag string is the colour value
        // handed to the view.
        mCurrentPaintButton = (ImageButton) paintLayout.getChildAt(0);

        // A disabled palette button marks the selected colour; paintClicked re-enables the old one
        // when the choice moves.
        mCurrentPaintButton.setEnabled(false);
        mColouringView.setColor(mCurrentPaintButton.getTag().toString());
        mColouringView.setBrushSize(MEDIUM_BRUSH);

        //keep the paint palette above the drawing
        paintLayout.bringToFront();

        // Screen size in pixels, used as the box the picture is scaled to fit.
        Display d = getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        // Resource id of the picture to colour, passed in the launching intent; 0 when the extra
        // is absent.
        int colouringImageId = getIntent().getIntExtra("fullImageId", 0);
        Bitmap colouringBitmap = BitmapFactory.decodeResource(getResources(), colouringImageId);
        colouringBitmap = scaleBitmap(colouringBitmap, p.x, p.y);
        mColouringView.setColouringImage(colouringBitmap);

        // Kept so that each Narrator built in onResume gets the same instruction lines.
        mAudioInstructions = getResources().getStringArray(R.array.colouring_instructions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Narrator is made on every resume, as onPause stops it, so instructions restart
        // after 2000 ms and then repeat every 5000 ms.
        mNarrator = new Narrator(this, mAudioInstructions, false);
        mNarrator.setupInstructionAudioWithTimer(MILLISEC_BETWEEN_INSTRUCTIONS, INITIAL_MILLISEC_DELAY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mNarrator is always set by onResume before this runs, so it is not null here.
        mNarrator.stopNarration();
    }

    /**
     * CENTER applies one scale, the smaller of the two width and height ratios, so the whole
     * picture fits. For a 500x1000 bitmap on a 1080x1920 screen, the ratios are 2.16 and 1.92, so
     * the result is 960x1920. createBitmap sizes its output from the mapped bounds, so the
     * centring offset does not appear in the bitmap. The true flag filters while scaling.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int newDstWidth, int newDstHeight) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, newDstWidth, newDstHeight), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    public void returnClicked(View v) {
        finish();
    }

    /**
     * Sends nothing until the agreed flag is true; otherwise it captures the drawing, stores it
     * and starts the upload.
     */
    public void sendClicked(View v) {
        //check whether parental permission has been given
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean alreadyAgreed = sharedPref.getBoolean(KEY_CHILD_AGREED, false);

        if (!alreadyAgreed) {
            Toast.makeText(this, "Please set up picture sending in parental settings first", Toast.LENGTH_SHORT).show();
        } else {
            mColouringView.setDrawingCacheEnabled(true);
            //capture the drawing
            mColouringView.buildDrawingCache(true);
            // Copies the cached bitmap before the cache is disabled, because
            // setDrawingCacheEnabled(false) destroys the cache and the bitmap it holds. The cache is
            // null when it could not be built, e.g. for a view too large for it.
            Bitmap drawingCache = mColouringView.getDrawingCache();
            Bitmap returnedBitmap = drawingCache == null ? null : Bitmap.createBitmap(drawingCache);

            mColouringView.setDrawingCacheEnabled(false);

            if (returnedBitmap == null) {
                Log.d(getLocalClassName(), "couldn't capture screen");
            } else {
                // Returns the file's absolute path, or null when it could not be written; nothing
                // is uploaded in that case.
                String imgSaved = storeImage(returnedBitmap);
                if (imgSaved != null) {
                    Log.d("Colouring game" ,"imgSaved: " + imgSaved);
                    // Runs on an AsyncTask because SyncHttpClient blocks the calling thread. Each
                    // preference value is null if it was never stored.
                    new SendImageAsyncTask().execute(new SendDetails(sharedPref.getString(KEY_CHILD_NAME, null),
                            sharedPref.getString(KEY_CHILD_AGE, null),
                            sharedPref.getString(KEY_CHILD_COUNTY, null),
                            imgSaved));
                }

            }
        }
    }

    /**
     * Uses the app's private cache directory, so no storage permission is needed. It returns null
     * only when that directory is missing and cannot be created.
     */
    private File getOutputMediaFile() {
        // App cache directory
        File mediaStorageDir = getApplicationContext()
                .getCacheDir();
        // Create storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // A fixed name, so each send overwrites the previous capture.
        String imageName = "image.png";
        // Create image file
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator
                + imageName);

        return mediaFile;
    }


    /**
     * Writes the bitmap as PNG and returns the path, or null on any failure. The quality value 90
     * has no effect, because PNG is lossless.
     */
    private String storeImage(Bitmap imageData) {
        String filename = null;
        //get path to the cached image file
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.d(getLocalClassName(),
                    "Error creating media file, check storage permissions: ");
            return filename;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            //write the bytes in file
            imageData.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            // Set only after compress and close both finish without an exception, so a partial
            // write returns null.
            filename = pictureFile.getAbsolutePath();

        } catch (FileNotFoundException e) {
            Log.d(getLocalClassName(), "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(getLocalClassName(), "Error accessing file: " + e.getMessage());
        }
        return filename;
    }

    /**
     * Below API 23 the check always passes and the save happens at once. Otherwise a prompt is
     * shown first, and onRequestPermissionsResult finishes the save.
     */
    public void saveClicked(View v) {
        if (!checkPermissionForExternalStorage(this)) {
            requestPermissionForExternalStorage(this);
        } else {
            saveImage();
        }

    }

    /**
     * Enabling the cache lets getDrawingCache build a bitmap of the current drawing. It is
     * inserted into the shared image store with a random UUID file title and the description
     * "drawing". insertImage returns the new item's URI string, or null on failure.
     */
    private void saveImage() {
        //attempt to save
        mColouringView.setDrawingCacheEnabled(true);

        String imgSaved = MediaStore.Images.Media.insertImage(
                        getContentResolver(), mColouringView.getDrawingCache(),
                        UUID.randomUUID().toString() + ".png", "drawing");

        if (imgSaved != null) {
            //show a message to the user momentarily
            Toast savedToast = Toast.makeText(getApplicationContext(),
                    "Drawing saved to Gallery!", Toast.LENGTH_SHORT);
            savedToast.show();
            // After a successful save, the photo button stays disabled for 20000 ms (20 seconds)
            // and is re-enabled on the main thread.
            mPhotoButton.setEnabled(false);
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPhotoButton.setEnabled(true);
                }
            },20000);
        } else {
            Toast unsavedToast = Toast.makeText(getApplicationContext(),
                    "Oops! Image could not be saved.", Toast.LENGTH_SHORT);
            unsavedToast.show();
        }

        // Dropping the cache makes the next capture rebuild it from the drawing as it is then.
        mColouringView.destroyDrawingCache();

    }

    /**
     * Before API 23 (M), permissions are granted at install, so granted stays true; from M on, the
     * runtime grant is checked.
     */
    public boolean checkPermissionForExternalStorage(Activity activity) {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            granted = result == PackageManager.PERMISSION_GRANTED;
        }
        return granted;
    }

    public void requestPermissionForExternalStorage(Activity activity) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // True when the user has turned the prompt down before. In that case a long Toast points
        // to the app settings, and no new prompt is shown.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                permission)) {
            Toast.makeText(
                    activity,
                    "External Storage permission needed. Please allow in App Settings for additional functionality.",
                    Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage code is handled. It re-checks the live permission rather than reading
        // grantResults, then saves or shows a Toast.
        switch (requestCode) {
            case EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE: {
                if (checkPermissionForExternalStorage(this)) {
                    saveImage();
                } else {
                    Toast savedToast = Toast.makeText(getApplicationContext(),
                            "Cannot save image without permission", Toast.LENGTH_SHORT);
                    savedToast.show();
                }
                break;
            }
        }
    }

    /**
     * Toggles the brush-size panel, which is GONE once hidden and VISIBLE once shown. The hover
     * state on the brush button mirrors whether the panel is open.
     */
    public void brushClicked(View v) {
        if (!mDrawLayoutIsAnimating) {
            Log.d("", "Brush clicked");

            mNarrator.loadAndPlaySound("color_brushopen.mp3");
            LinearLayout drawSizeLayout = (LinearLayout) findViewById(R.id.brush_layout);
            if (drawSizeLayout.getVisibility() == View.VISIBLE) {
                mBrushButton.setHovered(false);
                hideView(drawSizeLayout);
            } else {
                mBrushButton.setHovered(true);
                showView(drawSizeLayout);
            }
        }
    }


    public void paintClicked(View v) {
        Log.d("", "Paint clicked");
        // The white tag plays the erase sound instead of the select sound; the colour is still
        // applied like any other.
        if (v.getTag().toString().equals("#FFFFFFFF")) {
            mNarrator.loadAndPlaySound("color_erase.mp3");
        } else {
            mNarrator.loadAndPlaySound("color_select.mp3");
        }

        // Tapping the colour already chosen only replays the sound.
        if (v != mCurrentPaintButton) {
            mCurrentPaintButton.setEnabled(true);
            String color = v.getTag().toString();
            mColouringView.setColor(color);
            v.setEnabled(false);
            mCurrentPaintButton = (ImageButton) v;
        }
    }

    /**
     * Maps the tapped button's id to a width. An unmatched id keeps the current size, but the
     * panel still closes.
     */
    public void changeBrushClicked(View v) {
        mNarrator.loadAndPlaySound("color_brushclosed.mp3");
        Log.d("", "brush closed");
        if (v.getId() == R.id.large_brush_button) {
            mColouringView.setBrushSize(LARGE_BRUSH);
        } else if (v.getId() == R.id.medium_brush_button) {
            mColouringView.setBrushSize(MEDIUM_BRUSH);
        } else if (v.getId() == R.id.small_brush_button) {
            mColouringView.setBrushSize(SMALL_BRUSH);
        }
        mBrushButton.setHovered(false);

        hideView(findViewById(R.id.brush_layout));
    }

    /**
     * The view becomes GONE only when the slide ends, so it stays visible while sliding out. The
     * flag is cleared at that point.
     */
    private void hideView(final View view) {
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mDrawLayoutIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDrawLayoutIsAnimating = false;
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(slideOut);
    }

    /**
     * Made VISIBLE at the start of the slide so that the motion can be seen; the flag blocks
     * brushClicked until the slide ends.
     */
    private void showView(final View view) {
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_out_up);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mDrawLayoutIsAnimating = true;
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDrawLayoutIsAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(slideIn);
    }

    /**
     * Delegates to the view's current paint colour.
     */
    public int getCurrentPaintColour() {
        return mColouringView.getPaintColour();
    }

    /**
     * Fixed holder for the form values and the cached image path that are handed to
     * SendImageAsyncTask. Any field may be null.
     */
    private class SendDetails {
        private final String name;
        private final String age;
        private final String county;
        private final String imagePath;

        public SendDetails(String name, String age, String county, String imagePath) {
            this.name = name;
            this.age = age;
            this.county = county;
            this.imagePath = imagePath;
        }

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getCounty() {
            return county;
        }

        public String getImagePath() {
            return imagePath;
        }

        /**
         * Used by the debug log in doInBackground.
         */
        @Override
        public String toString() {
            return "SendDetails{" +
                    "name='" + name + '\'' +
                    ", age='" + age + '\'' +
                    ", county='" + county + '\'' +
                    ", imagePath='" + imagePath + '\'' +
                    '}';
        }
    }

    /**
     * Builds and posts the multipart upload off the main thread. It takes one SendDetails and
     * returns no result, so there is no onPostExecute step.
     */
    private class SendImageAsyncTask extends AsyncTask<SendDetails, Void, Void> {

        @Override
        protected Void doInBackground(SendDetails... params) {
            // Does nothing when no details or null details are passed.
            if (params.length > 0) {
                SendDetails sendDetails = params[0];
                if (sendDetails != null) {
                    File imageFile = new File(sendDetails.getImagePath());
                    // One file part named "image", with type image/png and the file's name, plus
                    // text parts for name, age and county.
                    MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create()
                            .addBinaryBody("image", imageFile, ContentType.
                                            create("image/png"), imageFile.getName())
                            .addTextBody("name", sendDetails.getName())
                            .addTextBody("age", sendDetails.getAge())
                            .addTextBody("county", sendDetails.getCounty());
                    SyncHttpClient client = new SyncHttpClient();

                    // Upload URL read from default shared preferences; null if it was never
                    // stored.
                    String url = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString(BASE_IMAGE_POST, null);
                    Log.d("SendImageAsyncTask", "URL: " + url);
                    Log.d("SendImageAsyncTask", "SendDetails: " + sendDetails);

                    // SyncHttpClient blocks until the request completes and calls the handler on
                    // this background thread. That is why both callbacks post their Toasts through
                    // mHandler.
                    client.post(getBaseContext(), url,
                            multipartEntity.build(), null,
                            new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                    Log.d(getClass().getName(), "success response: " + responseString);
                                    mHandler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(),
													"Your picture could not be sent",
													Toast.LENGTH_SHORT).show();
										}
                                    });


                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    Log.d(getClass().getName(), "success response: " + responseString);
                                    mHandler.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getApplicationContext(),
													"Your picture has been sent",
													Toast.LENGTH_SHORT).show();
										}
                                    });


                                }
                            });
                }
            }
            // The task's result type is Void, so null is the only return value.
            return null;
        }
    }

}
