/*
 * Supplies the pages of one column. getCount reports 600 items, and getItem folds each position
 * into 0 to 2, so the same three pages repeat while scrolling. Its page-scroll callback looks up
 * the root views of the current and next pages through the fragment tag format
 * FragmentPagerAdapter uses.
 */
package com.bellezo.android.games.matchit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

public class MyPageAdapter extends FragmentPagerAdapter implements
        ViewPager.OnPageChangeListener {
    private float scale;
    private MyLinearLayout cur = null;
    private MyLinearLayout next = null;
    private FragmentManager fm;
    private MatchMainActivity context;
    private int mColumn;
    private String mName;

    public MyPageAdapter(MatchMainActivity context, FragmentManager fm, int column, String name) {
        super(fm);
        this.fm = fm;
        this.context = context;
        mColumn = column;
        mName = name;
    }

    @Override
    public Fragment getItem(int position) {

        // For example, position 301 becomes index 1.
        int index = position % MatchMainActivity.PAGES;

        // FragmentPagerAdapter calls getItem only when no fragment with that position's tag is
        // already in the FragmentManager.
        return MyFragment.newInstance(context, index, mColumn, mName);
    }

    @Override
    public int getCount() {
        return MatchMainActivity.PAGES * MatchMainActivity.LOOPS;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Records the pages on either side of the scroll as cur and next.
        if (positionOffset >= 0f && positionOffset <= 1f) {
            cur = getRootView(position);
            next = getRootView(position + 1);
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private MyLinearLayout getRootView(int position) {
        return (MyLinearLayout) fm
                .findFragmentByTag(getFragmentTag(position)).getView()
                .findViewById(R.id.root);
    }

    /**
     * Follows FragmentPagerAdapter's "android:switcher:<viewId>:<position>" tag, built with
     * pager1's view ID.
     */
    private String getFragmentTag(int position) {
        return "android:switcher:" + context.pager1.getId() + ":"
                + position;
    }

}
