/*
 * Binds the img_background field of a TimeFrameAdapter.ViewHolder to its ImageView on construction
 * and nulls it on unbind. The target reference is cleared first, so any unbind after the first
 * throws IllegalStateException.
 */
package com.calvafen.syx.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;

public class TimeFrameAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TimeFrameAdapter.ViewHolder target;

  public TimeFrameAdapter$ViewHolder_ViewBinding(TimeFrameAdapter.ViewHolder target, View source) {
    this.target = target;

    // Fails immediately if the row lacks img_background or that view is not an ImageView.
    target.img_background = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'img_background'", ImageView.class);
  }

  @Override
  public void unbind() {
    TimeFrameAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_background = null;
  }
}
