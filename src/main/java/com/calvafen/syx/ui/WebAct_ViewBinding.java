/*
 * Fills WebAct's view fields from a root view by id and clears them again on unbind. The
 * one-argument constructor uses the activity's decor view as the root. findRequiredViewAsType
 * takes a field description for its error when a view is missing or of the wrong type. unbind
 * works once; a second call throws IllegalStateException.
 */
package com.calvafen.syx.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;

public class WebAct_ViewBinding implements Unbinder {
  private WebAct target;

  public WebAct_ViewBinding(WebAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebAct_ViewBinding(WebAct target, View source) {
    this.target = target;

    target.miv_back = Utils.findRequiredViewAsType(source, R.id.iv_web_back, "field 'miv_back'", ImageView.class);
    target.mtv_title = Utils.findRequiredViewAsType(source, R.id.tv_web_title, "field 'mtv_title'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_webview_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mll_content = Utils.findRequiredViewAsType(source, R.id.ll_webview_content, "field 'mll_content'", LinearLayout.class);
    target.rlActionbar = Utils.findRequiredViewAsType(source, R.id.rl_actionbar, "field 'rlActionbar'", RelativeLayout.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    WebAct target = this.target;
    // target is nulled before the fields, so a repeated unbind is caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.miv_back = null;
    target.mtv_title = null;
    target.mProgressBar = null;
    target.mll_content = null;
    target.rlActionbar = null;
    target.layout = null;
  }
}
