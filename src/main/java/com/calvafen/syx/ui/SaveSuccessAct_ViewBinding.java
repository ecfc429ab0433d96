/*
 * Binds SaveSuccessAct's view fields. The constructor looks up each view by id in a source view
 * and assigns it to the matching field, and unbind sets each of those fields back to null. Every
 * lookup is required, so an id missing from the layout, or bound to a view of another class, makes
 * construction fail with the quoted field name in the message.
 */
package com.calvafen.syx.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.common.widget.SquareProgress;
import com.calvafen.syx.R;

public class SaveSuccessAct_ViewBinding implements Unbinder {
  private SaveSuccessAct target;

  /**
   * Uses the window's decor view as the source, so setContentView must already have run, as it
   * does in SaveSuccessAct.initView.
   */
  public SaveSuccessAct_ViewBinding(SaveSuccessAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public SaveSuccessAct_ViewBinding(SaveSuccessAct target, View source) {
    this.target = target;

    target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvComplete = Utils.findRequiredViewAsType(source, R.id.tv_complete, "field 'tvComplete'", TextView.class);
    target.tvSavePath = Utils.findRequiredViewAsType(source, R.id.tv_save_path, "field 'tvSavePath'", TextView.class);
    target.rlSendTiktok = Utils.findRequiredViewAsType(source, R.id.rl_send_tiktok, "field 'rlSendTiktok'", RelativeLayout.class);
    target.rlJoinQqGroup = Utils.findRequiredViewAsType(source, R.id.rl_join_qq_group, "field 'rlJoinQqGroup'", RelativeLayout.class);
    target.expressContainer = Utils.findRequiredViewAsType(source, R.id.express_container, "field 'expressContainer'", FrameLayout.class);
    target.tvAddNums = Utils.findRequiredViewAsType(source, R.id.tv_add_nums, "field 'tvAddNums'", TextView.class);
    target.tvSaveNums = Utils.findRequiredViewAsType(source, R.id.tv_save_nums, "field 'tvSaveNums'", TextView.class);
    target.rlAddFilter = Utils.findRequiredViewAsType(source, R.id.rl_add_filter, "field 'rlAddFilter'", RelativeLayout.class);
    target.videoSave = Utils.findRequiredViewAsType(source, R.id.video_save, "field 'videoSave'", VideoView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.ivSavePlay = Utils.findRequiredViewAsType(source, R.id.iv_save_play, "field 'ivSavePlay'", ImageView.class);
    target.squareProgress = Utils.findRequiredViewAsType(source, R.id.squareProgress, "field 'squareProgress'", SquareProgress.class);
  }

  /**
   * Clears target before nulling the fields, so a second call finds null and throws instead of
   * running twice.
   */
  @Override
  public void unbind() {
    SaveSuccessAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_title = null;
    target.ivBack = null;
    target.tvComplete = null;
    target.tvSavePath = null;
    target.rlSendTiktok = null;
    target.rlJoinQqGroup = null;
    target.expressContainer = null;
    target.tvAddNums = null;
    target.tvSaveNums = null;
    target.rlAddFilter = null;
    target.videoSave = null;
    target.pbLoading = null;
    target.ivSavePlay = null;
    target.squareProgress = null;
  }
}
