package ie.velrato.android.rtejr.ui.views;

import android.content.Intent;
import android.view.View;

import ie.velrato.android.rtejr.models.LiveShow;

/**
 * What MediaHomePresenter needs from the media home screen: the live stream button and opening
 * the live player.
 */
public interface MediaHomeInterface {

    void updateStreamInfo(LiveShow liveShow);

    void showStreamButton();

    void setStreamButtonProgName(String progName);

    void hideStreamButton();

    void setStreamButtonClickListener(View.OnClickListener listener);

    void openLiveStream(Intent intent, Class streamActivity);

    boolean isLive(LiveShow item);
}
