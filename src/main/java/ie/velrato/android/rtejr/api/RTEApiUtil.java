/*
 * Runs the app's content update. The main config is fetched through Retrofit and saved, and then
 * four requests start on OkHttp: two for live shows, one for the audio on-demand index and one for
 * the video on-demand index. Each video show then gets its own playlist request. Parsed results go
 * into the database, and their images are queued for download. Completion is tracked in shared
 * static state: an audio flag, a video flag and a counter of playlists not yet ended. The audio
 * index callback or a playlist callback that finds all three satisfied clears app_updating and
 * posts UpdateCompleteEvent. initUpdateCheck runs first, so each update starts with cleared flags
 * and a fresh counter.
 */
package ie.velrato.android.rtejr.api;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import ie.velrato.android.rtejr.App;
import ie.velrato.android.rtejr.analytics.AnalyticsReporter;
import ie.velrato.android.rtejr.events.MediaUpdateEvent;
import ie.velrato.android.rtejr.events.UpdateCompleteEvent;
import ie.velrato.android.rtejr.models.Collection;
import ie.velrato.android.rtejr.models.CollectionIndex;
import ie.velrato.android.rtejr.models.LiveShow;
import ie.velrato.android.rtejr.models.OnDemandPlaylist;
import ie.velrato.android.rtejr.models.Show;
import ie.velrato.android.rtejr.models.ShowIndex;
import ie.velrato.android.rtejr.models.ShowIndexList;
import ie.velrato.android.rtejr.models.config.RTEConfig;
import ie.velrato.android.rtejr.storage.syncadapter.db.RTEDatabaseHelper;
import ie.velrato.android.rtejr.utils.Constants;
import ie.velrato.android.rtejr.utils.IOUtils;
import ie.velrato.android.rtejr.utils.ImageUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Utility class to retrieve app config and media listings
 */
public class RTEApiUtil {

    public static final String TAG = RTEApiUtil.class.getSimpleName();

    /**
     * Built on the first getRTEMainApi call and reused after that.
     */
    private static RTEMainApi sRTEMainApi;
    /**
     * Completion flags keyed "audio" and "video". initUpdateCheck sets both to false. The audio
     * index and each successful playlist set them to true. The field is public and non-final, so
     * it can be replaced or nulled from outside, and initUpdateCheck allows for that.
     */
    public static ArrayMap<String, Boolean> sAudio_Video_Downloaded = new ArrayMap(2);
    /**
     * Show playlist requests of the current update that have not ended yet. initUpdateCheck gives
     * each update its own counter, and isUpdateComplete needs it at zero.
     */
    private static AtomicInteger sPlaylistsPending = new AtomicInteger();
    /**
     * One client is shared by every listing, live and playlist request. enqueue returns at once,
     * and each callback later runs on an OkHttp worker thread.
     */
    private static final OkHttpClient mClient = new OkHttpClient();
    /**
     * Parses every JSON body in this class; pretty printing affects only output, not parsing.
     */
    private static Gson sGson = new GsonBuilder().setPrettyPrinting().create();

    public static RTEMainApi getRTEMainApi(String endPoint) {
        // Only the first call builds the adapter, so later calls get that same instance whatever
        // endPoint they pass.
        if (sRTEMainApi == null) {
            sRTEMainApi = new RestAdapter.Builder()
                    .setEndpoint(endPoint)
                    .build()
                    .create(RTEMainApi.class);
        }

        return sRTEMainApi;

    }

    /**
     * Starts an update and returns without waiting. The config arrives in a Retrofit callback, and
     * that callback starts the four independent requests.
     */
    public static void updateMainConfig(Context applicationContext) {
        // Runs before the request, so every completion check from here on sees this update's flags
        // and counter.
        initUpdateCheck();
        RTEMainApi api = getRTEMainApi("https://www.kids-media.example");
        api.getMainConfig(new Callback<RTEConfig>() {
            @Override
            public void success(RTEConfig rteConfig, Response response) {
                Log.d("Getconfig response", response + "");
                // Marks an update in progress. It is cleared by the last listing or playlist to
                // end once isUpdateComplete holds.
                IOUtils.spSaveBool("app_updating", true);
                IOUtils.saveMainConfig(rteConfig);

                //initilise analytics reporter from here after config loaded
                AnalyticsReporter.getInstance().init();

                // One live request for video and one for audio; neither touches the completion
                // flags or the counter.
                RTEApiUtil.getLiveShowList(rteConfig.getBaseURLs().getBaseLiveVideoPlaylist());
                RTEApiUtil.getLiveShowList(rteConfig.getBaseURLs().getBaseLiveAudioPlaylist());
                // The video index leads to the per-show playlist requests, and those drive the
                // counter and the video flag.
                RTEApiUtil.getVideoOnDemandListing(rteConfig.getBaseURLs().getBaseVideoIndex());
                // The audio index is what sets the audio flag.
                RTEApiUtil.getAudioOnDemandListing(rteConfig.getBaseURLs().getBaseAudioIndex());
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only a log line is written: app_updating is not set and no listing is
                // requested.
                Log.e(TAG, "Retrofit failure: updateMainConfig\n" + error.getMessage());
            }
        });
    }

    /**
     * Audio shows are stored under an empty string as their category, while video shows take their
     * collection title. A failed request only logs, and a non-success status throws, so in both
     * cases the audio flag stays false for this update.
     */
    public static void getAudioOnDemandListing(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        mClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, "Vod listing request error: " + e.getMessage());
            }

            @Override
            public void onResponse(final com.squareup.okhttp.Response response) throws IOException {
                // Closes the body so the connection is released, then throws, so nothing below
                // runs.
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code: " + response);
                }
                // string() reads the whole body into memory and closes it.
                String responseString = response.body().string();
                ShowIndexList showIndexList = sGson.fromJson(responseString, ShowIndexList.class);
                for (ShowIndex si : showIndexList.getShows()) {
                    // Tags each show with the enum name, e.g. "Audio", before the database calls
                    // receive the list.
                    si.setMediaType(Constants.Enums.MediaType.Audio.name());
                }
                RTEDatabaseHelper.checkForContentItemDeletion(showIndexList.getShows(), Constants.Enums.MediaType.Audio, "");
                RTEDatabaseHelper.saveShowListToDatabase(showIndexList.getShows(), Constants.Enums.MediaType.Audio, "");
                EventBus.getDefault().post(new MediaUpdateEvent(true));
                ImageUtils.startDownloadServiceForImages(App.getAppContext(), showIndexList.getShows());
                // Set only after the database save and the image queueing, so completion can't be
                // reported before the audio data is stored.
                sAudio_Video_Downloaded.put("audio", true);
                // The audio index may be the last part of the update to arrive.
                finishUpdateIfComplete();
            }
        });
    }

    /**
     * Fetches the video index, made of collections that each hold shows, stores them, then starts
     * one playlist request per show. Example: collections of 3 and 2 shows raise the counter by 5
     * and start 5 requests. The update can complete only after all 5 have ended.
     */
    public static void getVideoOnDemandListing(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        mClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, "Vod listing request error: " + e.getMessage());
            }

            @Override
            public void onResponse(final com.squareup.okhttp.Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                    throw new IOException("Unexpected code: " + response);
                }
                String responseString = response.body().string();
                CollectionIndex collectionIndex = sGson.fromJson(responseString, CollectionIndex.class);
                // Collection images are queued here, before the database calls; show images are
                // queued per collection inside the loop below.
                ImageUtils.startDownloadServiceForCollectionImages(App.getAppContext(), collectionIndex.getCollections());
                RTEDatabaseHelper.checkForCollectionDeletion(collectionIndex.getCollections());
                RTEDatabaseHelper.saveCollectionListToDatabase(collectionIndex.getCollections());
                // Every playlist is counted before the first is requested, so early answers can't
                // bring the count to zero while others are still to be asked for.
                for (Collection collection : collectionIndex.getCollections()) {
                    sPlaylistsPending.addAndGet(collection.getShows().size());
                }
                // separate and store show data from collections
                for (Collection collection : collectionIndex.getCollections()) {
                    List<ShowIndex> shows = collection.getShows();
                    for (ShowIndex show : shows) {
                        show.setMediaType(Constants.Enums.MediaType.Video.name());
                    }
                    // Video shows are checked and saved one collection at a time, with the
                    // collection title as the third argument.
                    RTEDatabaseHelper.checkForContentItemDeletion(shows, Constants.Enums.MediaType.Video, collection.getTitle());
                    RTEDatabaseHelper.saveShowListToDatabase(shows, Constants.Enums.MediaType.Video, collection.getTitle());
                    // Posted once per collection, so an index with N collections posts N events.
                    EventBus.getDefault().post(new MediaUpdateEvent(true));
                    ImageUtils.startDownloadServiceForImages(App.getAppContext(), shows);
                    // get the individual playlist for each show
                    for (ShowIndex s : shows) {
                        // Each playlist URL is the basePlaylist string kept by IOUtils followed by
                        // the show id.
                        getOnDemandPlayList(IOUtils.spGetString("basePlaylist"), s.getShowid());
                    }
                }

            }
        });
    }

    /**
     * Fetches one show's playlist and saves each show in it. The URL is basePath and showId joined
     * with nothing between them, e.g. "p/" and "42" give "p/42", so basePath must end with any
     * separator needed. Success, a non-success status and a failed request each decrement the
     * captured counter once.
     */
    public static void getOnDemandPlayList(String basePath, String showId) {
        Log.d(TAG, "getOnDemandPlayList: basePath= " + basePath + ", showId= " + showId);
        Request request = new Request.Builder()
                .url(String.format("%s%s", basePath, showId))
                .build();
        // The counter of the update that asks, should another update start before the answer.
        final AtomicInteger pending = sPlaylistsPending;
        mClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.e(TAG, "OnDemandPlayList request error: " + e.getMessage());
                // A failed playlist has ended too; when it is the last, the update may be complete.
                if (pending.decrementAndGet() == 0) {
                    finishUpdateIfComplete();
                }
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {

                // A non-success status goes through onFailure, so it decrements once, as a network
                // failure would. The return keeps it from decrementing a second time below.
                if (!response.isSuccessful()) {
                    response.body().close();
                    onFailure(response.request(), new IOException("Unexpected code: " + response));
                    return;
                }
                String responseString = response.body().string();
                OnDemandPlaylist onDemandPlaylist = sGson.fromJson(responseString, OnDemandPlaylist.class);
                Log.d("ERE", "HERE!! " + responseString);
                // An empty shows list saves nothing, but it still counts below as an ended
                // playlist.
                if (onDemandPlaylist.getShows().size() > 0) {
                    for (Show s : onDemandPlaylist.getShows()) {
                        Log.d("JERE!", "JERE!@£ " + s.getBRINumber() + " " + s.getGenre());
                        RTEDatabaseHelper.saveOnDemandShowToDataBase(s);
                    }
                }
                // Any successful playlist sets the video flag, even one with no shows; the video
                // index itself never sets it.
                sAudio_Video_Downloaded.put("video", true);
                // Decrements the captured counter, but the check below reads the current one. If a
                // newer update has started, this answer lowers only the old counter, and the check
                // sees the new update's state.
                pending.decrementAndGet();
                // Called after every success, not only at zero, because isUpdateComplete itself
                // requires the counter at zero.
                finishUpdateIfComplete();

            }
        });

    }

    /**
     * Fetches a JSON list of live shows and stores only its first entry. It plays no part in
     * completion tracking.
     */
    public static void getLiveShowList(final String url) {
        // The catch covers only building and enqueuing the request, e.g. a URL the builder
        // rejects. Exceptions inside the callback happen later on another thread and are not
        // caught here.
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            mClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.e(TAG, "Live show failure: " + e.getMessage());
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected code: " + response);
                    }
                    // The anonymous TypeToken subclass keeps the generic element type that
                    // ArrayList.class would lose, so Gson builds LiveShow objects.
                    Type listType = new TypeToken<ArrayList<LiveShow>>() {
                    }.getType();
                    List<LiveShow> liveShows = sGson.fromJson(response.body().string(), listType);
                    // Only the first live show is stored; an empty list stores nothing.
                    if (!liveShows.isEmpty()) {
                        RTEDatabaseHelper.saveLiveShowToDatabase(liveShows.get(0));
                    }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, String.format("LiveShowList invalid url: %s", url));
            e.printStackTrace();
        }
    }

    /**
     * Clears app_updating and announces completion only when audio is also marked done and no
     * playlist is still being fetched.
     */
    private static void finishUpdateIfComplete() {
        if (RTEApiUtil.isUpdateComplete()) {
            IOUtils.spSaveBool("app_updating", false);
            // Checking first avoids a post with no subscriber, which EventBus would otherwise
            // report as a NoSubscriberEvent.
            if (EventBus.getDefault().hasSubscriberForEvent(UpdateCompleteEvent.class))
                EventBus.getDefault().post(new UpdateCompleteEvent());
        }
    }

    /**
     * Sets both flags to false, recreating the map if it has been nulled, and starts a new playlist
     * counter.
     */
    private static void initUpdateCheck() {

        if (sAudio_Video_Downloaded == null) {
            sAudio_Video_Downloaded = new ArrayMap(2);
        }
        sAudio_Video_Downloaded.put("video", false);
        sAudio_Video_Downloaded.put("audio", false);
        // A new object rather than a reset, so playlists still running from an earlier update
        // decrement their own counter and can't bring this one to zero.
        sPlaylistsPending = new AtomicInteger();
    }

    /**
     * True only when both flags are true and no playlist is pending. A missing key unboxes null
     * and throws, which is caught and reported as false.
     */
    public static boolean isUpdateComplete() {
        boolean status = false;
        try {
            if (sAudio_Video_Downloaded.get("audio") && sAudio_Video_Downloaded.get("video")
                    && sPlaylistsPending.get() == 0) status = true;
            else status = false;
        } catch (Exception e) {
        }
        return status;
    }


}
