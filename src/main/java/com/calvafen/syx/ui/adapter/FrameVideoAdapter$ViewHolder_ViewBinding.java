/*
 * Binds the img_frame field of a FrameVideoAdapter.ViewHolder to its ImageView by id when
 * constructed, and nulls that field on unbind. The target is cleared first, so calling unbind
 * twice throws IllegalStateException.
 */
package com.calvafen.syx.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;

public class FrameVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FrameVideoAdapter.ViewHolder target;

  public FrameVideoAdapter$ViewHolder_ViewBinding(FrameVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // This fails immediately if img_frame is missing from the row or is not an ImageView.
    target.img_frame = Utils.findRequiredViewAsType(source, R.id.img_frame, "field 'img_frame'", ImageView.class);
  }

  @Override
  public void unbind() {
    FrameVideoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_frame = null;
  }
}
