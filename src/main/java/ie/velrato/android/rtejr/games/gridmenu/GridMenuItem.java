package ie.velrato.android.rtejr.games.gridmenu;

/**
 * Grid menu item class to store particulars about the item
 */
public class GridMenuItem {
    /**
     * Private instance variables
     */
    private int mImage;
    /**
     * mImage is 0 on the games index, where only a thumbnail exists. Either id is 0 when its
     * drawable was not found.
     */
    private int mImageThumb;
    private String mTitle;

    /**
     * Constructor to initialise local variables
     * @param image - Full image id
     * @param imageThumb - Thumbnail id
     * @param title - Title of item
     */
    public GridMenuItem(int image, int imageThumb, String title) {
        this.mImage = image;
        this.mImageThumb = imageThumb;
        this.mTitle = title;
    }

    /**
     * Get/Set methods for our item class
     * @return values or void
     */
    public int getImage() {
        return mImage;
    }

    public void setImage(int image) {
        this.mImage = image;
    }

    public int getImageThumb() {
        return mImageThumb;
    }

    public void setImageThumb(int imageThumb) {
        this.mImageThumb = imageThumb;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
