/*
 * Wires the four views of one artist search result row into its holder's fields, and clears them
 * again. The constructor looks up each view by id under the given root and casts it, so a missing
 * view or one of the wrong type fails at once. unbind drops the stored holder and nulls every
 * field, and a second call throws because the holder is already cleared.
 */
package com.drabero.app.search.artistsearch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drabero.app.R;

public class ArtistSearchResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArtistSearchResultAdapter.ViewHolder target;

  @UiThread
  public ArtistSearchResultAdapter$ViewHolder_ViewBinding(ArtistSearchResultAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted string names the field in the exception message when the lookup or the cast
    // fails.
    target.mResultImg = Utils.findRequiredViewAsType(source, R.id.result_img, "field 'mResultImg'", ImageView.class);
    target.mResultName = Utils.findRequiredViewAsType(source, R.id.result_name, "field 'mResultName'", TextView.class);
    target.mResultJob = Utils.findRequiredViewAsType(source, R.id.result_job, "field 'mResultJob'", TextView.class);
    target.mResultDesc = Utils.findRequiredViewAsType(source, R.id.result_desc, "field 'mResultDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArtistSearchResultAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResultImg = null;
    target.mResultName = null;
    target.mResultJob = null;
    target.mResultDesc = null;
  }
}
