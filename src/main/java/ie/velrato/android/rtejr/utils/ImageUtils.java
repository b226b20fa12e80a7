/*
 * Collects thumbnail names from shows or collections and hands them to DownloadService as one
 * batch image download. It also maps a thumbnail name to its local file path in the image folder.
 * The two start methods differ only in the model type they read. The path helpers and deleteImage
 * must share the thumb-<name>.jpg naming so that a downloaded file can be found and removed later.
 */
package ie.velrato.android.rtejr.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.models.Collection;
import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.services.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    /**
     * Sends one intent carrying each show's thumbnail in list order, flagged as an image batch
     * rather than a single item; an empty list still starts the service, with an empty list.
     */
    public static void startDownloadServiceForImages(Context ctx, List<ShowIndex> showList) {

        List<String> imageUrls = new ArrayList<>(showList.size());

        for (ShowIndex s : showList) {
            imageUrls.add(s.getThumbnail());
        }

        Intent intent = new Intent(ctx, DownloadService.class);
        // The cast holds because imageUrls was created as an ArrayList above.
        intent.putStringArrayListExtra("image_list", (ArrayList<String>) imageUrls);
        intent.putExtra("download_media_type", DownloadService.DOWNLOAD_MEDIA.IMAGE);
        intent.putExtra("single_item", false);
        // The service is started from the application context, while ctx only supplies the package
        // for the explicit intent.
        App.getAppContext().startService(intent);
    }

    public static void startDownloadServiceForCollectionImages(Context ctx, List<Collection> collectionList) {

        List<String> imageUrls = new ArrayList<>(collectionList.size());

        for (Collection c: collectionList) {
            imageUrls.add(c.getThumbnail());
        }

        Intent intent = new Intent(ctx, DownloadService.class);
        intent.putStringArrayListExtra("image_list", (ArrayList<String>) imageUrls);
        intent.putExtra("download_media_type", DownloadService.DOWNLOAD_MEDIA.IMAGE);
        intent.putExtra("single_item", false);
        App.getAppContext().startService(intent);
    }

    public static String getLocalImageUrlForShow(ShowIndex show) {
        // The result has the form "<image folder>/thumb-<thumbnail>.jpg". deleteImage builds the
        // same name from a thumbnail, so the two formats must stay in step.
        return String.format("%s/%s%s%s",IOUtils.getImageFolder(), "thumb-", show.getThumbnail(), ".jpg");
    }

    public static String getLocalImageUrlForCollection(Collection collection) {
        return String.format("%s/%s%s%s",IOUtils.getImageFolder(), "thumb-", collection.getThumbnail(), ".jpg");
    }

    /**
     * A missing file is ignored and a failed delete is silent; only a successful delete is logged.
     */
    public static void deleteImage(String thumbnail) {
        File f = new File(IOUtils.getImageFolder(), "thumb-" + thumbnail + ".jpg");
        if (f.exists()) {
            if (f.delete()) {
                Log.i(TAG, String.format("Thumbnail deleted: %s",f.getAbsolutePath()));
            }
        }
    }
}
