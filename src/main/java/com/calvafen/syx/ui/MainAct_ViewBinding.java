/*
 * Binds MainAct's tabMain and mContentRl by looking up tab_main and rl_content under a source
 * view, the decor view by default, and clears both on unbind. Lookup fails if a view is missing or
 * of another type; a second unbind throws IllegalStateException.
 */
package com.calvafen.syx.ui;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.common.widget.TabFragmentHost;
import com.calvafen.syx.R;

public class MainAct_ViewBinding implements Unbinder {
  private MainAct target;

  public MainAct_ViewBinding(MainAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainAct_ViewBinding(MainAct target, View source) {
    this.target = target;

    target.tabMain = Utils.findRequiredViewAsType(source, R.id.tab_main, "field 'tabMain'", TabFragmentHost.class);
    target.mContentRl = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mContentRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabMain = null;
    target.mContentRl = null;
  }
}
