/*
 * Retrofit interface that fetches the app config from a fixed path under the adapter's endpoint
 * and delivers it to the callback.
 */
package ie.velrato.android.rtejr.api;

import ie.velrato.android.rtejr.models.config.RTEConfig;

import retrofit.Callback;
import retrofit.http.GET;

public interface RTEMainApi {

    @GET("/applications/rtejr/config/config-jnr-android-2-3.js")
    void getMainConfig(Callback<RTEConfig> responseCallback);
}
