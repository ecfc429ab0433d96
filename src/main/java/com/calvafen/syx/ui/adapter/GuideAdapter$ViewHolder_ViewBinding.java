/*
 * Binds the mGuideIv field of a GuideAdapter.ViewHolder to the item_guide_iv ImageView when
 * constructed, and nulls it on unbind. Unbind clears the target first, so a second call throws
 * IllegalStateException.
 */
package com.calvafen.syx.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;

public class GuideAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GuideAdapter.ViewHolder target;

  public GuideAdapter$ViewHolder_ViewBinding(GuideAdapter.ViewHolder target, View source) {
    this.target = target;

    // The field name and the view id differ. The id item_guide_iv is the one that must exist in
    // the row layout.
    target.mGuideIv = Utils.findRequiredViewAsType(source, R.id.item_guide_iv, "field 'mGuideIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuideAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuideIv = null;
  }
}
