/*
 * Retrofit interface that requests the playlist whose path is the show id under the adapter's
 * endpoint and hands the parsed result to the callback.
 */
package ie.velrato.android.rtejr.api;

import ie.velrato.android.rtejr.models.OnDemandPlaylist;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface OnDemandPlaylistApi {

    @GET("/{showId}")
    void getOnDemanPlaylist(@Path("showId") String showId, Callback<OnDemandPlaylist> responseCallback);
}
