/*
 * Connects DownloadActivity's layout views to its fields and its remove button to deleteSelected.
 * inject finds each view by id in the source through the finder, casts it to the field's type and
 * assigns it to the target; the quoted description names the field or method in the finder's error
 * when a view is missing. reset clears the six view fields, so they must not be used between reset
 * and the next inject.
 */
package ie.velrato.android.rtejr.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import ie.velrato.android.rtejr.R;
import ie.velrato.android.rtejr.ui.views.AssetViewPager;
import ie.velrato.android.rtejr.ui.views.DownloadControlPanel;

/**
 * binds the views and the remove click handler of DownloadActivity
 *
 * @param <T>
 */
public class DownloadActivity$$ViewInjector<T extends DownloadActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.download_control_panel, "field 'controlPanel'");
        target.controlPanel = finder.castView(view, R.id.download_control_panel, "field 'controlPanel'");
        view = finder.findRequiredView(source, R.id.vs_audio_video, "field 'viewSwitcher'");
        target.viewSwitcher = finder.castView(view, R.id.vs_audio_video, "field 'viewSwitcher'");
        view = finder.findRequiredView(source, R.id.vp_audio, "field 'vpAudio'");
        target.vpAudio = finder.castView(view, R.id.vp_audio, "field 'vpAudio'");
        view = finder.findRequiredView(source, R.id.asset_view_pager, "field 'vpVideo'");
        target.vpVideo = finder.castView(view, R.id.asset_view_pager, "field 'vpVideo'");
        view = finder.findRequiredView(source, R.id.audio, "field 'btnAudio'");
        target.btnAudio = finder.castView(view, R.id.audio, "field 'btnAudio'");
        view = finder.findRequiredView(source, R.id.video, "field 'btnVideo'");
        target.btnVideo = finder.castView(view, R.id.video, "field 'btnVideo'");
        // The remove button has no field; it is looked up only so the click listener can be
        // attached.
        view = finder.findRequiredView(source, R.id.remove, "method 'deleteSelected'");
        // ButterKnife's debouncing listener drops quick repeat taps, so a double tap opens a
        // single confirmation dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.deleteSelected();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.controlPanel = null;
        target.viewSwitcher = null;
        target.vpAudio = null;
        target.vpVideo = null;
        target.btnAudio = null;
        target.btnVideo = null;
    }
}
