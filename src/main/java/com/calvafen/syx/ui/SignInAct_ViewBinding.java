/*
 * Binds SignInAct's nine view fields by looking each id up in a source view, by default the
 * activity's decor view, and unbind nulls the same fields again. Every lookup is required, so a
 * missing id or a view of another class fails construction with the quoted field name in the
 * message.
 */
package com.calvafen.syx.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;

public class SignInAct_ViewBinding implements Unbinder {
  private SignInAct target;

  /**
   * Valid only after setContentView, since the decor view must already contain the layout.
   */
  public SignInAct_ViewBinding(SignInAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignInAct_ViewBinding(SignInAct target, View source) {
    this.target = target;

    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", RelativeLayout.class);
    target.tv_hd_number = Utils.findRequiredViewAsType(source, R.id.tv_hd_number, "field 'tv_hd_number'", TextView.class);
    target.tv_tomorrow_count = Utils.findRequiredViewAsType(source, R.id.tv_tomorrow_count, "field 'tv_tomorrow_count'", TextView.class);
    target.tv_sy = Utils.findRequiredViewAsType(source, R.id.tv_sy, "field 'tv_sy'", TextView.class);
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.rv_number = Utils.findRequiredViewAsType(source, R.id.rv_number, "field 'rv_number'", RecyclerView.class);
    target.tv_ok = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tv_ok'", TextView.class);
    target.title_back_iv = Utils.findRequiredViewAsType(source, R.id.title_back_iv, "field 'title_back_iv'", ImageView.class);
    target.tv_rule_text = Utils.findRequiredViewAsType(source, R.id.tv_rule_text, "field 'tv_rule_text'", TextView.class);
  }

  /**
   * target is cleared first, so a second unbind throws rather than nulling the fields twice.
   */
  @Override
  public void unbind() {
    SignInAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_rl = null;
    target.tv_hd_number = null;
    target.tv_tomorrow_count = null;
    target.tv_sy = null;
    target.tv_day = null;
    target.rv_number = null;
    target.tv_ok = null;
    target.title_back_iv = null;
    target.tv_rule_text = null;
  }
}
