/*
 * Binds the two child views of a DownloadAsset. inject looks each one up by id in the source,
 * fails if it is missing, and casts it into the target's mProgressView or mAtvEpisodeTitle field.
 * reset sets both fields back to null.
 */
package ie.velrato.android.rtejr.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import ie.velrato.android.rtejr.R;

public class DownloadAsset$$ViewInjector<T extends DownloadAsset> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dl_progress_view, "field 'mProgressView'");
    target.mProgressView = finder.castView(view, R.id.dl_progress_view, "field 'mProgressView'");
    view = finder.findRequiredView(source, R.id.tv_episode_title, "field 'mAtvEpisodeTitle'");
    target.mAtvEpisodeTitle = finder.castView(view, R.id.tv_episode_title, "field 'mAtvEpisodeTitle'");
  }

  @Override public void reset(T target) {
    target.mProgressView = null;
    target.mAtvEpisodeTitle = null;
  }
}
