/*
 * Sets a layout manager and a DefaultItemAnimator on a RecyclerView, either a plain vertical list
 * or a layout chosen by LayoutType.
 */
package ie.velrato.android.rtejr.utils;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Collection of helpers for RecyclerView.
 */
public class RecyclerViewUtils {

    public enum LayoutType {
        LINEAR_HORIZON, LINEAR_VERTICAL, GRID
    }

    /**
     * Uses LinearLayoutManager's default orientation, which is vertical and not reversed.
     */
    public static void setupRecycler(Context context, RecyclerView recycler, boolean decorator) {
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setItemAnimator(new DefaultItemAnimator());
    }

    public static void setupRecycler(Context context, RecyclerView recyclerView,
                                     LayoutType layoutType, int spans, boolean decoration) {

        // spans is read only for GRID: with spans 3, GridLayoutManager lays out three columns in
        // its default vertical orientation. The default branch keeps any existing layout manager.
        switch (layoutType) {
            case LINEAR_HORIZON:
                recyclerView.setLayoutManager(new LinearLayoutManager(context,
                        LinearLayoutManager.HORIZONTAL, false));
                break;
            case LINEAR_VERTICAL:
                recyclerView.setLayoutManager(new LinearLayoutManager(context,
                        LinearLayoutManager.VERTICAL, false));
                break;
            case GRID:
                recyclerView.setLayoutManager(new GridLayoutManager(context, spans));
                break;
            default:
                break;
        }

        // The animator is set after the switch, so every layout type gets it.
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
