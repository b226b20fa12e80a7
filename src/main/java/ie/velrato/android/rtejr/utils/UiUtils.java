package ie.velrato.android.rtejr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.games.gridmenu.GridMenuActivity;

/**
 * Screen measures and small view helpers. The context-free ones read the application's
 * resources.
 */
public class UiUtils {

    /**
     * Margins as a share of the height of what they pad: max is a fifth, so a height of 100
     * gives 20.
     */
    public enum Size {
        max(0.2f);

        private final float percent;

        Size(float percent) {
            this.percent = percent;
        }
    }

    /**
     * A tablet is a large screen or bigger, the same rule the games menu applies.
     */
    public static boolean isTablet() {
        return GridMenuActivity.isTablet(App.getAppContext());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The screen density in dots per inch, e.g. 160 for mdpi and 320 for xhdpi.
     */
    public static int getDensity() {
        return App.getAppContext().getResources().getDisplayMetrics().densityDpi;
    }

    public static float dpToPx(Context context, int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * One percent of the screen width, the unit the full screen layouts space their tiles by.
     */
    public static int getFullScreenMarginByPercent(Context context) {
        return getScreenWidth(context) / 100;
    }

    public static int getMarginByPercent(Rect rect, Size size) {
        return (int) (rect.height() * size.percent);
    }

    public static int getMarginByPercent(Bitmap bitmap, Size size) {
        return (int) (bitmap.getHeight() * size.percent);
    }

    /**
     * How far below a y the baseline must sit for the paint's text to be centred on that y.
     */
    public static float getTextOffset(Paint paint) {
        return -(paint.ascent() + paint.descent()) / 2f;
    }

    public static void showToast(String message) {
        Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Puts half the given space on every side of each item, so neighbours stand the whole space
     * apart.
     */
    public static class GridSpaceItemDecorator extends RecyclerView.ItemDecoration {

        private final int mSpace;

        public GridSpaceItemDecorator(int space) {
            mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(mSpace / 2, mSpace / 2, mSpace / 2, mSpace / 2);
        }
    }
}
