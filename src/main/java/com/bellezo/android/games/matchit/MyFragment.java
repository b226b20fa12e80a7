/*
 * Builds one pager page: an ImageView whose background is one of three drawables named after the
 * picture plus "1", "2" or "3". The arrangement number read from preferences selects setViewOne,
 * setViewTwo or setViewThree. That method picks a pos-to-drawable order (imageLayoutOne, Two or
 * Three) by column and records the arrangement code under SCREEN_ONE_CHANGE for
 * MatchMainActivity.pictureMatch. Arguments come from newInstance.
 */
package com.bellezo.android.games.matchit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One page of a column. pos (0 to 2) is its place in the repeating cycle, and column (1 to 3) is the
 * pager it sits in.
 */
public class MyFragment extends Fragment {

	private SharedPreferences mPrefs;
	private int pos;
	private ImageView mPic;
	private int column;
	private String mPicName;
	private int mResourceId1;
	private int mResourceId2;
	private int mResourceId3;
    private Context mContext;
	
	/**
	 * The column is stored under the key "view". Fragment.instantiate attaches the arguments, so a
	 * recreated fragment gets them back.
	 */
	public static android.support.v4.app.Fragment newInstance(
			MatchMainActivity context, int pos, int column, String picture) {
		Bundle b = new Bundle();
		b.putInt("pos", pos);
		b.putInt("view", column);
		b.putString("picture", picture);
		return Fragment.instantiate(context, MyFragment.class.getName(), b);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// A null container means there is no parent to attach to, so no view is built.
		if (container == null) {
			return null;
		}

		LinearLayout l = (LinearLayout) inflater.inflate(
				R.layout.myfragment_layout, container, false);

		mPrefs = getActivity().getSharedPreferences(MatchMainActivity.PICTURE_MATCH, 0);

		pos = this.getArguments().getInt("pos");
		column = this.getArguments().getInt("view");
		Log.d("VIEW", "IS:" +column);
		mPicName = this.getArguments().getString("picture");
		Log.d("PIC", "IS:" +mPicName);
		
		// Must run before setImageLayout, which uses the three resource IDs.
		getResourceId();
		
		mPic = (ImageView) l.findViewById(R.id.ivPic);


        setImageLayout();

		return l;
	}

	/**
	 * Maps pos 0, 1 and 2 to drawables 2, 1 and 3.
	 */
	private void imageLayoutOne() {
		
		if(pos ==0){
			mPic.setBackgroundResource(mResourceId2);
		}else if(pos ==1){
			mPic.setBackgroundResource(mResourceId1);
		}else if(pos ==2){
			mPic.setBackgroundResource(mResourceId3);
		}
		Log.d("THIS", "ONE IS CALLED");
	}
	
	/**
	 * Maps pos 0, 1 and 2 to drawables 3, 2 and 1.
	 */
	private void imageLayoutTwo() {
		if(pos ==0){
			mPic.setBackgroundResource(mResourceId3);
		}else if(pos ==1){
			mPic.setBackgroundResource(mResourceId2);
		}else if(pos ==2){
			mPic.setBackgroundResource(mResourceId1);
		}

	}
	
	/**
	 * Maps pos 0, 1 and 2 to drawables 1, 2 and 3. Any pos other than 0 or 1 falls to drawable 3.
	 */
	private void imageLayoutThree() {
		if(pos ==0){
			mPic.setBackgroundResource(mResourceId1);
		}else if(pos ==1){
			mPic.setBackgroundResource(mResourceId2);
		}else{
			mPic.setBackgroundResource(mResourceId3);
		}

	}
	
	/**
	 * For example, "game_matchit_cat" looks up "game_matchit_cat1" to "game_matchit_cat3".
	 * getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0) leaves
	 * no background.
	 */
	private void getResourceId() {
		mContext = getActivity();
		String PACKAGE_NAME = mContext.getPackageName();

		 mResourceId1 = getResources().getIdentifier(
				mPicName + "1", "drawable", mContext.getPackageName());
		 
		 mResourceId2 = getResources().getIdentifier(
					mPicName + "2", "drawable", mContext.getPackageName());
		 
		 mResourceId3 = getResources().getIdentifier(
					mPicName + "3", "drawable", mContext.getPackageName());
		 

			System.out.println("PACKAGE_NAME :: " + PACKAGE_NAME + mPicName+mResourceId1+mResourceId2+mResourceId3);
	}
	
  private void setImageLayout(){	        

        // Defaults to arrangement 0 when nothing is stored. Values outside 0 to 2 leave the image
        // unset.
        int number = mPrefs.getInt(MatchMainActivity.RANDOM_NUMBER, 0);

        switch (number) {
            case 0:
                setViewOne();
                Log.d("THIS", "ONE IS CALLED");
                break;
            case 1:
                setViewTwo();
                Log.d("THIS", "TWO IS CALLED");
                break;
            case 2:
                setViewThree();
                Log.d("THIS", "THREE IS CALLED");
                break;
        }


    }
 		
	private void setViewOne(){
        // Every page writes the same code, since all pages read the same random number.
        mPrefs.edit().putInt(MatchMainActivity.SCREEN_ONE_CHANGE, 5).apply();
		Log.d("THIS", "VIEWONE");
		if(column ==1){
			imageLayoutOne();
		}else if(column ==2){
			imageLayoutTwo();
		}else if(column ==3){
			imageLayoutThree();
		}
	}
	
	/**
	 * Columns 1 and 2 both use imageLayoutTwo.
	 */
	private void setViewTwo(){
		Log.d("THIS", "VIEWTWO");
        mPrefs.edit().putInt(MatchMainActivity.SCREEN_ONE_CHANGE, 4).apply();
		if(column ==1){
			imageLayoutTwo();
		}else if(column ==2){
			imageLayoutTwo();
		}else if(column ==3){
			imageLayoutOne();
		}
	}
	
	private void setViewThree(){
        mPrefs.edit().putInt(MatchMainActivity.SCREEN_ONE_CHANGE, 6).apply();
		Log.d("THIS", "VIEWTHREE");
		if(column ==1){
			imageLayoutTwo();
		}else if(column ==2){
			imageLayoutThree();
		}else if(column ==3){
			imageLayoutOne();
		}
	}
	
}
