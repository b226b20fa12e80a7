/*
 * Runs a picture-matching game in which three vertical pagers each cycle through three drawables
 * derived from a picture name, and the player scrolls each column into place. onCreate picks one
 * of three arrangements at random and writes it, along with each column's starting slot, to the
 * "picture_match" SharedPreferences file. MyFragment reads the arrangement from that file to
 * choose its images and writes back an arrangement code under SCREEN_ONE_CHANGE. Each pager's
 * listener stores its column's slot (1 to 3) and calls pictureMatch, which compares all three
 * slots with the target for that code. A match shows a success dialog for three seconds, plays
 * narration and blocks all further touches on the pagers.
 */
package com.bellezo.android.games.matchit;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellezo.android.narrator.Narrator;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.Random;

public class MatchMainActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Number of distinct pages per column. LOOPS repeats them 200 times (600 items), and
	 * FIRST_PAGE (300) is divisible by 3, so each pager starts on page 0 with 300 pages available
	 * in either direction.
	 */
	public static final int PAGES = 3;
	public static final int LOOPS = 200;
	public static final int FIRST_PAGE = PAGES * 100;
	public static final float BIG_SCALE = 1.0f;
	public static final float SMALL_SCALE = 0.7f;

	/**
	 * Name of the preferences file, followed by the keys shared with MyFragment.
	 */
	public static final String PICTURE_MATCH = "picture_match";
	public static final String SCREEN_ONE = "screen_one";
	public static final String SCREEN_TWO = "screen_two";
	public static final String SCREEN_THREE = "screen_three";
    /**
     * Arrangement code written by MyFragment: 5, 4 or 6 for random numbers 0, 1 or 2.
     */
    public static final String SCREEN_ONE_CHANGE = "screen_one_change";
	public static final String RANDOM_NUMBER = "random_number";

	public MyPageAdapter adapter1;
	public MyPageAdapter adapter2;
	public MyPageAdapter adapter3;


	public VerticalViewPager pager1;
	public VerticalViewPager pager2;
	public VerticalViewPager pager3;

	SharedPreferences mPrefs;

	private View mVerticalLine1;
	private View mVerticalLine2;

	private Dialog mSuccessDialog;
	private Button backButton;
	private int randNumber;
	private int numberOfArrangements;
	private Random random;
	private String mPictureName;
	private ImageView ivSuccess;
    private Typeface tfGotham;
	private String[] mAudioInstructions;
	private Narrator mNarrator;
    private static final int INITIAL_MILLI_SEC_DELAY = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_matchit_main);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.bringToFront();
		backButton.setOnClickListener(this);

		// Mode 0 is MODE_PRIVATE.
		mPrefs = getApplicationContext().getSharedPreferences(PICTURE_MATCH, 0);

		random = new Random();
		numberOfArrangements = 3;
		randNumber = random.nextInt(numberOfArrangements);
		Log.d("MAIN THIS" , "IS" + randNumber);

        // Must be stored before the pagers create their fragments, because MyFragment reads it in
        // onCreateView. apply updates the in-memory values at once.
        mPrefs.edit().putInt(RANDOM_NUMBER, randNumber).apply();
		
		mVerticalLine1 = findViewById(R.id.vLine1);
		mVerticalLine1.setVisibility(View.VISIBLE);
		mVerticalLine2 = findViewById(R.id.vLine2);
		mVerticalLine2.setVisibility(View.VISIBLE);
		
		// Reset on every launch because the preferences persist. Slot 1 corresponds to page 0,
		// where FIRST_PAGE places each pager.
		mPrefs.edit().putInt(SCREEN_ONE, 1).apply();
		mPrefs.edit().putInt(SCREEN_TWO, 1).apply();
		mPrefs.edit().putInt(SCREEN_THREE, 1).apply();

		Log.d("SCREEN", "S1   " + mPrefs.getInt(SCREEN_ONE, 0));
		Log.d("SCREEN", "S2   " +mPrefs.getInt(SCREEN_TWO, 0));
		Log.d("SCREEN", "S3   " +mPrefs.getInt(SCREEN_THREE, 0));

		// The picture name must be present. MyFragment builds drawable names from it and
		// getCorrectName compares it.
		Bundle extras = getIntent().getExtras(); 
		if(extras !=null)
		{
		    mPictureName= extras.getString("title");
		}
		Log.d("PIC", "NAME" +mPictureName);

		// Must follow the read of mPictureName, because each adapter takes the name at
		// construction.
		setPagerandAdapter1();
		setPagerandAdapter2();
		setPagerandAdapter3();


        tfGotham = Typeface.createFromAsset(getAssets(),
                "GothamRnd-Bold.otf");

		// Handed to a new Narrator on every onResume.
		mAudioInstructions = getResources().getStringArray(R.array.match_it_instrucitons);

	}

    @Override
    protected void onResume() {
        super.onResume();
        // Created on every resume and stopped in onPause; needs mAudioInstructions from onCreate.
        mNarrator = new Narrator(this, mAudioInstructions, false);
        mNarrator.setupInstructionAudioWithTimer(INITIAL_MILLI_SEC_DELAY, INITIAL_MILLI_SEC_DELAY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Relies on onResume having created mNarrator.
        mNarrator.stopNarration();
    }


	private void setPagerandAdapter1(){
		pager1 = (VerticalViewPager) findViewById(R.id.mVertical);
		adapter1 = new MyPageAdapter(this, getSupportFragmentManager(),1, mPictureName);
		pager1.setAdapter(adapter1);
		pager1.setCurrentItem(FIRST_PAGE);
		pager1.setOffscreenPageLimit(3);
		// Attached after setCurrentItem, so the initial selection does not call pictureMatch.
		pager1.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {


				// Folds the position into 0 to 2. For example, 301 gives 1, which is stored as
				// slot 2.
				int page = position % PAGES;

				if(page ==0){
					Log.d("PREF IM1", "is 1");
					mPrefs.edit().putInt(SCREEN_ONE, 1).apply();
				}else if(page ==1){
					mPrefs.edit().putInt(SCREEN_ONE, 2).apply();
					Log.d("PREF IM1", "is 2");
				}else if(page ==2){
					mPrefs.edit().putInt(SCREEN_ONE, 3).apply();
					Log.d("PREF IM1", "is 3");
				}

				// Reads all three slots back from preferences. The value just applied is already
				// visible, so the check sees the new slot.
				pictureMatch(mPrefs.getInt(SCREEN_ONE, 0),mPrefs.getInt(SCREEN_TWO, 0),mPrefs.getInt(SCREEN_THREE, 0));
				  Log.d("PREFS VALUE SCREEN ONE", "is " +mPrefs.getInt(SCREEN_ONE, 0));
			}
		});
		
	}

	private void setPagerandAdapter2(){
		pager2 = (VerticalViewPager) findViewById(R.id.mVertical2);
		adapter2 = new MyPageAdapter(this, getSupportFragmentManager(),2, mPictureName);
		pager2.setAdapter(adapter2);
		pager2.setCurrentItem(FIRST_PAGE);
		pager2.setOffscreenPageLimit(3);
		pager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			// Same as column 1's listener, but it writes SCREEN_TWO.
			@Override
			public void onPageSelected(int position) {
				
				int page = position % PAGES;
				
				if(page ==0){
					mPrefs.edit().putInt(SCREEN_TWO, 1).apply();
					Log.d("PREF IM2", "is 1");
				}else if(page ==1){
					mPrefs.edit().putInt(SCREEN_TWO, 2).apply();
					Log.d("PREF IM2", "is 2");
				}else if(page ==2){
					mPrefs.edit().putInt(SCREEN_TWO, 3).apply();
					Log.d("PREF IM2", "is 3");
				}

				Log.d("PREFS VALUE SCREEN TWO", "is " +mPrefs.getInt(SCREEN_TWO, 0));
				pictureMatch(mPrefs.getInt(SCREEN_ONE, 0),mPrefs.getInt(SCREEN_TWO, 0),mPrefs.getInt(SCREEN_THREE, 0));
			}
		});
		
	}
	
	private void setPagerandAdapter3(){
		pager3 = (VerticalViewPager) findViewById(R.id.mVertical3);
		adapter3 = new MyPageAdapter(this, getSupportFragmentManager(),3, mPictureName);
		pager3.setAdapter(adapter3);
		pager3.setCurrentItem(FIRST_PAGE);
		pager3.setOffscreenPageLimit(3);
		pager3.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			// Same as column 1's listener, but it writes SCREEN_THREE.
			@Override
			public void onPageSelected(int position) {
				
				int page = position % PAGES;
				
				if(page ==0){
					mPrefs.edit().putInt(SCREEN_THREE, 1).apply();
					Log.d("PREF IM3", "is 1");
				}else if(page ==1){
					mPrefs.edit().putInt(SCREEN_THREE, 2).apply();
					Log.d("PREF IM3", "is 2");
				}else if(page ==2){
					mPrefs.edit().putInt(SCREEN_THREE, 3).apply();
					Log.d("PREF IM3", "is 3");
				}
				Log.d("PREFS VALUE SCREEN 3", "is " +mPrefs.getInt(SCREEN_THREE, 0));
				pictureMatch(mPrefs.getInt(SCREEN_ONE, 0),mPrefs.getInt(SCREEN_TWO, 0),mPrefs.getInt(SCREEN_THREE, 0));
			}
		});
		
	}
	
	
	/**
	 * Each target is the slot where every column shows the drawable whose number matches the
	 * column. For code 5 (random 0), column 1 uses imageLayoutOne, so slot 2 (pos 1) shows
	 * drawable 1. Column 2 at slot 2 shows drawable 2, and column 3 at slot 3 shows drawable 3. A
	 * code of 0, or any code other than 4, 5 or 6, never matches.
	 */
	private void pictureMatch(int screenOne, int screenTwo, int screenThree){
		int screenOneChange = mPrefs.getInt(SCREEN_ONE_CHANGE, 0);
		Log.d("VALUE IS", " "+screenOneChange+screenOne+screenTwo+screenThree);
		if(screenOneChange ==5){
			if(screenOne ==2 && screenTwo == 2 && screenThree == 3){
				showSuccessDialog();
                // The dialog is not cancelable, so this delayed dismiss is what closes it after
                // 3000 ms. The pagers stay disabled afterwards.
                Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
                    public void run() {
	                    mSuccessDialog.dismiss();
	                }
                }, 3000);
			}
		}else if (screenOneChange ==4 ){
			if(screenOne ==3 && screenTwo == 2 && screenThree == 3){
				showSuccessDialog();
                Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
                    public void run() {
	                    	mSuccessDialog.dismiss();
	                }
                }, 3000);
			}
		}else if(screenOneChange ==6){
			if(screenOne ==3 && screenTwo == 2 && screenThree == 3){
				showSuccessDialog();
                Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
                    public void run() {
	                    	mSuccessDialog.dismiss();
	                }
                }, 3000);
			}
		}
		
	}

	
	
	/**
	 * getCorrectName stops narration and plays the picture-name sound, then the success sound is
	 * requested.
	 */
	private void showSuccessDialog(){
		hideVerticalLines();
		mSuccessDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mSuccessDialog.setContentView(R.layout.success_dialog);

        TextView successText = (TextView) mSuccessDialog.findViewById(R.id.tvSuccess);

        successText.setTypeface(tfGotham);
        successText.setText(getCorrectName(mPictureName));

		mNarrator.loadAndPlaySound("matchit_success.mp3");
		
		disablePager();
		mSuccessDialog.setCancelable(false);
		mSuccessDialog.show();
	}


    /**
     * Maps the picture name to the word shown and spoken, and plays "colour_<word>.mp3". For
     * example, "game_matchit_dino" gives "dinosaur" and "colour_dinosaur.mp3". Unknown names pass
     * through unchanged.
     */
    private String getCorrectName(String name) {
        String tempName;

		mNarrator.stopNarration();

        if (name.equals("game_matchit_cat")) {
            tempName = "cat";
        } else if (name.equals("game_matchit_dino")) {
            tempName = "dinosaur";
        } else if (name.equals("game_matchit_guitar")) {
            tempName = "guitar";
        } else if (name.equals("game_matchit_elephant")) {
            tempName = "elephant";
        } else if (name.equals("game_matchit_butterfly")) {
            tempName = "butterfly";
        } else if (name.equals("game_matchit_horse")) {
            tempName = "horse";
        } else if (name.equals("game_matchit_fish")) {
            tempName = "fish";
        } else if (name.equals("game_matchit_car")) {
            tempName = "car";
        } else if (name.equals("game_matchit_truck")) {
            tempName = "truck";
        } else if (name.equals("game_matchit_hat")) {
            tempName = "hat";
        } else if (name.equals("game_matchit_sun")) {
            tempName = "rainbow";
        } else if (name.equals("game_matchit_rocket")) {
            tempName = "rocket";
        } else {
            tempName = name;
        }

        mNarrator.loadAndPlaySound("colour_" + tempName + ".mp3");
        return tempName;
    }

	private void hideVerticalLines(){
		mVerticalLine1.setVisibility(View.GONE);
		mVerticalLine2.setVisibility(View.GONE);
	}
	
	/**
	 * Each listener returns true, consuming every touch so the pagers can no longer scroll.
	 * Nothing in this activity removes these listeners.
	 */
	private void disablePager(){
		pager1.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		
		pager2.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		
		pager3.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button registers this activity as its click listener.
		int button = v.getId();
		
		if (button ==R.id.backButton) {
			finish();
		}
		
	}





}
