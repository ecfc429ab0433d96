/*
 * Binds the img_background field of a ClipVideoAdapter.ViewHolder to its ImageView when
 * constructed, and clears that field on unbind. Only one unbind is allowed, because the target
 * reference is nulled first and a second call throws IllegalStateException.
 */
package com.calvafen.syx.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;

public class ClipVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ClipVideoAdapter.ViewHolder target;

  public ClipVideoAdapter$ViewHolder_ViewBinding(ClipVideoAdapter.ViewHolder target, View source) {
    this.target = target;

    // The lookup fails at once if the row view has no img_background id or that view is not an
    // ImageView.
    target.img_background = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'img_background'", ImageView.class);
  }

  @Override
  public void unbind() {
    ClipVideoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_background = null;
  }
}
