/*
 * RecyclerView adapter for one page of the download grid, binding either shows or collections into
 * DownloadAsset views. The list is untyped and is read as ShowIndex or Collection items depending
 * on mIsCollection, so the flag must match the list passed in. Each bind fills the view from its
 * item, then sizes it to a fifth of the screen width and half of the parent height less a margin,
 * which gives two rows.
 */
package ie.velrato.android.rtejr.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.models.Collection;
import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.ui.views.DownloadAsset;
import ie.velrato.android.rtejr.utils.ImageUtils;
import ie.velrato.android.rtejr.utils.MemUtil;
import ie.velrato.android.rtejr.utils.UiUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AssetRecyclerViewAdapter extends RecyclerView.Adapter<AssetRecyclerViewAdapter.ViewHolder>{
    /**
     * Cast to List<ShowIndex> or List<Collection> in onBindViewHolder. The caller's list is kept
     * by reference, so later changes to it show here.
     */
    private List mIndexList;
    /**
     * Scratch field reused on every bind; it only carries the bitmap of the item being bound.
     */
    private Bitmap mRoundBitmap;
    private int mParentHeight;
    private Boolean mIsCollection = false;

    public Boolean getIsCollection() {
        return mIsCollection;
    }

    public void setIsCollection(Boolean isCollection) {
        this.mIsCollection = isCollection;
    }

    public AssetRecyclerViewAdapter(List indexList) {
        this.mIndexList = indexList;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        DownloadAsset downloadAsset;

        public ViewHolder(View asset) {
            super(asset);
            downloadAsset = (DownloadAsset) asset;
        }
    }

    @Override
    public AssetRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Recorded here for the item height set in onBindViewHolder. If the parent has not been
        // laid out yet, getHeight returns 0.
        mParentHeight = parent.getHeight();
        DownloadAsset downloadAsset = new DownloadAsset(parent.getContext(),mIsCollection);
        return new ViewHolder(downloadAsset);
    }

    @Override
    public void onBindViewHolder(AssetRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.downloadAsset.invalidate();
        if (!mIsCollection) {
            List<ShowIndex> showIndexList = mIndexList;
            // Show thumbnails are cached by show id in the shared LRU cache, so a rebind skips
            // decoding the file. Collection thumbnails are decoded on every bind.
            if (MemUtil.bitmapLruCache.get(showIndexList.get(position).getId()) != null) {
                mRoundBitmap = MemUtil.bitmapLruCache.get(showIndexList.get(position).getId());
            } else {
                mRoundBitmap = BitmapFactory.decodeFile(
                        ImageUtils.getLocalImageUrlForShow(showIndexList.get(position)));
                MemUtil.bitmapLruCache.put(showIndexList.get(position).getId(), mRoundBitmap);
            }
            // The duration in milliseconds is shown in whole minutes, truncated: 150000 ms gives
            // "(2 min)".
            holder.downloadAsset.setData(
                    mRoundBitmap,
                    showIndexList.get(position).getProg_title(),
                    String.format(
                            "(%d min)",
                            TimeUnit.MILLISECONDS.toMinutes(showIndexList.get(position).getDuration())
                    ),
                    showIndexList.get(position).getDuration(),
                    showIndexList.get(position).getEpisode_title(),
                    showIndexList.get(position).getShowid(),
                    showIndexList.get(position).getShowid(),
                    showIndexList.get(position).getMediaType(),
                    showIndexList.get(position).getDownloaded(),
                    showIndexList.get(position).getWatched(),
                    position
            );
        } else {
            List<Collection> collectionList = mIndexList;
            mRoundBitmap = BitmapFactory.decodeFile(
                    ImageUtils.getLocalImageUrlForCollection(collectionList.get(position)));
            // A collection counts as watched only when every show in it is watched; a collection
            // with no shows stays true.
            Boolean showsWatched = true;
            List<ShowIndex> showList = RTEDatabaseHelper.getShowIndexByCollection(collectionList.get(position).getTitle());
            for (ShowIndex show : showList) {
                if (!show.getWatched()) {
                    showsWatched = false;
                }
            }
            holder.downloadAsset.setDataForCollection(
                    mRoundBitmap,
                    collectionList.get(position).getTitle(),
                    collectionList.get(position).getEpisodes_available(),
                    "video",
                    showsWatched
            );
        }

        // Example: a 1920 px wide screen gives 384 px wide items, and a 900 px parent with a 60 px
        // margin gives items (900 - 60) / 2 = 420 px high.
        holder.downloadAsset.setLayoutParams(
                new RecyclerView.LayoutParams(
                        (UiUtils.getScreenWidth(holder.downloadAsset.getContext())/5),
                        (mParentHeight - UiUtils.getFullScreenMarginByPercent(App.getAppContext()))/2
                )
        );
    }

    @Override
    public int getItemCount() {
        return mIndexList.size();
    }

}
