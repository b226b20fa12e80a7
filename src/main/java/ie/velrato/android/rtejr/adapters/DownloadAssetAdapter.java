/*
 * ViewPager adapter that splits a list of shows or collections into pages. setIsCollection decides
 * which list setIndexList fills, so it has to be called first. setCount fixes both the page count
 * and the total item count used to slice the list. On tablets each page inflates a three-column
 * RecyclerView fed with up to six items through AssetRecyclerViewAdapter. On phones each page
 * holds two DownloadAsset views filled directly. The layout params are static and shared by every
 * instance.
 */
package ie.velrato.android.rtejr.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.models.Collection;
import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.ui.views.DownloadAsset;
import ie.velrato.android.rtejr.utils.ImageUtils;
import ie.velrato.android.rtejr.utils.UiUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DownloadAssetAdapter extends PagerAdapter {

    private static final String TAG = DownloadAssetAdapter.class.getSimpleName();

    public static final int TABLET_COUNT = 6;
    public static final int PHONE_COUNT = 2;

    private int mCount;
    private List<ShowIndex> mShowIndexList;
    private List<Collection> mCollectionList;
    /**
     * Static, so it is shared by all instances. Tablets set it in the constructor; phones build it
     * on the first setParams call from that screen's size and keep it from then on.
     */
    private static RelativeLayout.LayoutParams mAssetParams;
    private Context mContext;
    private int mAssetCount;
    /**
     * The page being built. instantiateItem sets it before the populate methods read it.
     */
    private View mView;
    private Rect mParentRect = new Rect();
    private Boolean mIsCollection = false;

    public DownloadAssetAdapter(Context context) {
        mContext = context;
        // On tablets each page fills the container, centred with side margins.
        if (UiUtils.isTablet()) {
            mAssetParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.MATCH_PARENT);
            mAssetParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAssetParams.leftMargin = UiUtils.getFullScreenMarginByPercent(mContext) * 6;
            mAssetParams.rightMargin = UiUtils.getFullScreenMarginByPercent(mContext) * 6;
        }
    }

    public void setCount(int pCount) {
        if (UiUtils.isTablet()) {
            // Rounds up to whole pages. Example: 13 items on a tablet give (13 + 6) / 6 = 3 pages,
            // and 5 items on a phone give (5 + 1) / 2 = 3.
            this.mCount = pCount % TABLET_COUNT == 0 ? pCount / TABLET_COUNT : (pCount + TABLET_COUNT) / TABLET_COUNT;
        } else {
            this.mCount = pCount % PHONE_COUNT == 0 ? pCount / PHONE_COUNT : (pCount + 1) / PHONE_COUNT;
        }
        this.mAssetCount = pCount;
        notifyDataSetChanged();
    }

    public void setIndexList(List pList) {
        if (!mIsCollection) {
            mShowIndexList = pList;
            // Collections.reverse works in place, so the caller's own list is reversed; passing
            // the same list twice flips it back.
            Collections.reverse(mShowIndexList);
        } else {
            mCollectionList = pList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public boolean isViewFromObject(View pView, Object pObject) {
        // Each page is its own key, because instantiateItem returns the inflated view itself.
        return pObject == pView;
    }

    @Override
    public View instantiateItem(ViewGroup pContainer, final int pPosition) {
        mParentRect.set(
                pContainer.getLeft(),
                pContainer.getTop(),
                pContainer.getRight(),
                pContainer.getBottom());

        if (UiUtils.isTablet()) {
            mView = LayoutInflater.from(pContainer.getContext()).inflate(R.layout.view_asset_viewpager_tablet, null, false);
            populateAssetsGrid(pPosition);
        } else {
            mView = LayoutInflater.from(pContainer.getContext()).inflate(R.layout.view_asset_dual, null, false);
            populateAssetsDual(pPosition);
        }
        pContainer.addView(mView,0);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
		// Only detaches the page view. A page that comes back into range goes through
		// instantiateItem again and is inflated and filled anew.
		collection.removeView((View) view);
	}

    private void populateAssetsGrid(int position) {

        RecyclerView assetGrid = (RecyclerView) mView.findViewById(R.id.recyclerView);
        assetGrid.setLayoutManager(new GridLayoutManager(mView.getContext(), 3, GridLayoutManager.VERTICAL, false));
        assetGrid.addItemDecoration(new UiUtils.GridSpaceItemDecorator(UiUtils.getFullScreenMarginByPercent(mView.getContext())));
        assetGrid.setItemAnimator(new DefaultItemAnimator());
        // Slices this page's items. Example: with 13 items, page 2 gives from = 12, and since 18 >
        // 13, to = 12 + 13 % 6 = 13, so one item. With 12 items, page 1 gives from = 6 and to =
        // 12.
        int from = position * TABLET_COUNT;
        int to = from + TABLET_COUNT > mAssetCount ? (from + mAssetCount % TABLET_COUNT) : from + TABLET_COUNT;
        if (mIsCollection) {
            // subList returns a view backed by the adapter's list, not a copy.
            assetGrid.setAdapter(new AssetRecyclerViewAdapter(mCollectionList.subList(from, to)));
        } else {
            assetGrid.setAdapter(new AssetRecyclerViewAdapter(mShowIndexList.subList(from, to)));
        }
        // The flag is set after setAdapter; the nested adapter reads it when it creates and binds
        // views.
        AssetRecyclerViewAdapter adapter = (AssetRecyclerViewAdapter) assetGrid.getAdapter();
        adapter.setIsCollection(mIsCollection);
        // Horizontal padding of 3.2 margins on each side. The layout params come from the tablet
        // setup in the constructor.
        int margin = (int)(UiUtils.getFullScreenMarginByPercent(mContext)*3.2);
        mView.setPadding(margin, 0, margin, 0);
        mView.setLayoutParams(mAssetParams);
    }

    private void populateAssetsDual(int position) {
        ViewGroup view = (ViewGroup) mView;
        DownloadAsset left = (DownloadAsset) view.getChildAt(0).findViewById(R.id.asset_left);
        setAsset(left, position * PHONE_COUNT);
        // On the last page the right slot is hidden once its index passes the last item. Example:
        // 5 items give 3 pages; on page 2 the left slot shows item 4, and index 5 > 4 hides the
        // right slot.
        if ((position >= getCount() - 1) && (position * PHONE_COUNT + 1 > mAssetCount - 1)) {
            // Hide right container if last asset
            view.getChildAt(1).findViewById(R.id.asset_right).setVisibility(View.GONE);
        } else {
            DownloadAsset right = (DownloadAsset) view.getChildAt(1).findViewById(R.id.asset_right);
            setAsset(right, position * PHONE_COUNT + 1);
        }
    }

    private void setAsset(DownloadAsset asset, int position) {

        if (!mIsCollection) {
            asset.setData(
                    BitmapFactory.decodeFile(ImageUtils.getLocalImageUrlForShow(mShowIndexList.get(position))),
                    mShowIndexList.get(position).getProg_title(),
                    String.format(
                            "(%d min)",
                            TimeUnit.MILLISECONDS.toMinutes(mShowIndexList.get(position).getDuration())
                    ),
                    mShowIndexList.get(position).getDuration(),
                    mShowIndexList.get(position).getEpisode_title(),
                    mShowIndexList.get(position).getShowid(),
                    mShowIndexList.get(position).getShowid(),
                    mShowIndexList.get(position).getMediaType(),
                    mShowIndexList.get(position).getDownloaded(),
                    mShowIndexList.get(position).getWatched(),
                    position
            );
        } else {
            if (UiUtils.isTablet()) {
                asset.setIsCollection(mIsCollection);
            }
            // Same rule as the grid: a collection counts as watched only when each of its shows is
            // watched, and an empty one counts as true.
            Boolean showsWatched = true;
            List<ShowIndex> showList = RTEDatabaseHelper.getShowIndexByCollection(mCollectionList.get(position).getTitle());
            for (ShowIndex show : showList) {
                if (!show.getWatched()) {
                    showsWatched = false;
                }
            }
            asset.setDataForCollection(
                    BitmapFactory.decodeFile(ImageUtils.getLocalImageUrlForCollection(mCollectionList.get(position))),
                    mCollectionList.get(position).getTitle(),
                    mCollectionList.get(position).getEpisodes_available(),
                    "video",
                    showsWatched
            );
        }
        setParams(asset);
    }

    private void setParams(View view) {
        if (mAssetParams == null) {
            // Width is 80% of half the screen width and height is 65% of the screen height.
            // Example: a 1080 x 1920 screen gives 432 x 1248.
            mAssetParams = new RelativeLayout.LayoutParams((int) (UiUtils.getScreenWidth(view.getContext()) / 2 * .8), (int) (UiUtils.getScreenHeight(view.getContext()) * .65));
            mAssetParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        view.setLayoutParams(mAssetParams);
    }


    public Boolean getIsCollection() {
        return mIsCollection;
    }

    public void setIsCollection(Boolean isCollection) {
        this.mIsCollection = isCollection;
    }
}
