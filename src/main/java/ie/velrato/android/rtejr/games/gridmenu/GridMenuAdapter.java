/*
 * Supplies the cells of one page's GridView from a list of GridMenuItem. Each cell shows the
 * item's thumbnail drawable. When the screen tag is non-empty, a labelled layout is inflated
 * instead, and each call sets its label from the item title and sizes the cell against the
 * parent's height. A ViewHolder stored in the view's tag keeps the image view so that recycled
 * cells skip the lookup.
 */
package ie.velrato.android.rtejr.games.gridmenu;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.utils.RTETextUtils;
import ie.velrato.android.rtejr.utils.UiUtils;

import java.util.List;

/**
 * Adapter class for Gridview
 */
public class GridMenuAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    Context mContext;
    private View view;
    private List<GridMenuItem> mGridMenuItemList;
    private String screen;

    private float mRatio;

    public GridMenuAdapter(Context context, List<GridMenuItem> itemsList, String screen){
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mGridMenuItemList = itemsList;
        // a non-empty screen selects the custom item layout
        this.screen=screen;
        Log.d("","HELLO"+screen);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mGridMenuItemList != null ? mGridMenuItemList.size() : 0;
    }

    @Override
    public void notifyDataSetChanged(){
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mGridMenuItemList != null && position >= 0 && position < getCount() ? mGridMenuItemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's full image resource, or 0 out of range; on the games index every
        // full image is 0, so ids repeat.
        return mGridMenuItemList != null && position >= 0 && position < getCount() ? mGridMenuItemList.get(position).getImage() : 0L;
    }


    /**
     * Method to handle particulars of grid
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        view = convertView;

        GridMenuItem gridMenuItem = mGridMenuItemList.get(position);
        ViewHolder holder;
        // Only a fresh cell is inflated; a recycled convertView keeps the layout it was first
        // inflated with.
        if (view == null) {
            if(screen!=null && !screen.isEmpty()){
                view=mInflater.inflate(R.layout.custom_game_index_join, parent, false);
                TextView tv=(TextView)view.findViewById(R.id.tvName);
                // The label is disabled and given the Gotham font once, when the cell is created.
                tv.setEnabled(false);
                tv.setTypeface(RTETextUtils.getFont("GothamRnd-Medium.otf"));
                Log.d("", "Custom View");
            }
            else {
                view = mInflater.inflate(R.layout.custom_grid_menu_item, parent, false);
                Log.d("", "Normal View");
            }
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.grid_item_image);
            view.setTag(holder);
            Log.d("", "Grid position is:" + holder.imageView.toString());
        }
        else {
            holder = (ViewHolder) view.getTag();
        }
        // Only the labelled layout has tvName, so cells of the plain layout skip both labelling
        // and sizing.
        if(view.findViewById(R.id.tvName)!=null) {
            // The label is set on every call, as a recycled view still shows its last item's
            // label. Titles not listed here keep the layout's default text.
            TextView tv=(TextView)view.findViewById(R.id.tvName);
            if(gridMenuItem.getTitle().equals("game_index_thumb_color"))
                tv.setText("colouring");
            else if(gridMenuItem.getTitle().equals("game_index_thumb_ctd"))
                tv.setText("join the dots");
            else if(gridMenuItem.getTitle().equals("game_index_thumb_matchit"))
                tv.setText("match it");
            else if(gridMenuItem.getTitle().equals("game_index_thumb_blocks"))
                tv.setText("wobbly blocks");
            else if(gridMenuItem.getTitle().equals("game_index_thumb_collecting"))
                tv.setText("under the sea");
            else if(gridMenuItem.getTitle().equals("game_index_thumb_finding"))
                tv.setText("find it");
            if (UiUtils.isTablet()) {
                // On tablets a parent 840 px high gives cells 400 px high, and the label's
                // container is also 400 px wide, so the cells are square. On phones each cell
                // takes the full parent height and the same width.
                view.getLayoutParams().height = (int) (parent.getHeight() / 2.1);
                ((View) view.findViewById(R.id.tvName).getParent()).getLayoutParams().width = (int) (parent.getHeight() / 2.1);
            } else {

                view.getLayoutParams().height = parent.getHeight();
                ((View) view.findViewById(R.id.tvName).getParent()).getLayoutParams().width = parent.getHeight();
            }
        }
        Log.d("", "Grid position is:" + gridMenuItem.getTitle().toString());
        // Set on every call, because a recycled view still shows the previous item's thumbnail.
        holder.imageView.setImageResource(gridMenuItem.getImageThumb());
        return view;

    }

    /**
     * View holder design pattern
     */
    public class ViewHolder {
        public ImageView imageView;
    }


}
