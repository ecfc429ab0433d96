/*
 * Connects GuideFragment's three view fields to the views with matching ids in the inflated
 * layout, and clears those fields again on unbind.
 */
package com.calvafen.syx.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.common.xlistview.XListView;
import com.calvafen.syx.R;

public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment target;

  public GuideFragment_ViewBinding(GuideFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has a different type, and names the
    // field in the message.
    target.mXListView = Utils.findRequiredViewAsType(source, R.id.guide_xlv, "field 'mXListView'", XListView.class);
    target.mNoDataTv = Utils.findRequiredViewAsType(source, R.id.guide_no_data_tv, "field 'mNoDataTv'", TextView.class);
    target.mTopRl = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'mTopRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    GuideFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mXListView = null;
    target.mNoDataTv = null;
    target.mTopRl = null;
  }
}
