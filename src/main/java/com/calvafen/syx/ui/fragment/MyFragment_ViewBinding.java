/*
 * Connects MyFragment's @BindView fields to views in the inflated layout, and later clears them.
 * The constructor looks up each id in source and casts the view to the field's type; a missing or
 * mistyped view fails with the quoted field name. unbind nulls the same fields and the stored
 * target, so a second call throws.
 */
package com.calvafen.syx.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.common.widget.CircleImageView;
import com.calvafen.syx.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as the already-unbound marker.
   */
  private MyFragment target;

  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    target.mTopLl = Utils.findRequiredViewAsType(source, R.id.my_top_ll, "field 'mTopLl'", LinearLayout.class);
    target.mHeaderIv = Utils.findRequiredViewAsType(source, R.id.my_header_civ, "field 'mHeaderIv'", CircleImageView.class);
    target.mVipIv = Utils.findRequiredViewAsType(source, R.id.my_vip_iv, "field 'mVipIv'", ImageView.class);
    target.mIdTv = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'mIdTv'", TextView.class);
    target.mVipRechargeRl = Utils.findRequiredViewAsType(source, R.id.my_vip_recharge_rl, "field 'mVipRechargeRl'", RelativeLayout.class);
    target.mFeedbackRl = Utils.findRequiredViewAsType(source, R.id.my_feedback_rl, "field 'mFeedbackRl'", RelativeLayout.class);
    target.mUserAgreementRl = Utils.findRequiredViewAsType(source, R.id.my_user_agreement_rl, "field 'mUserAgreementRl'", RelativeLayout.class);
    target.mPrivacyPolicyRl = Utils.findRequiredViewAsType(source, R.id.my_privacy_policy_rl, "field 'mPrivacyPolicyRl'", RelativeLayout.class);
    target.mQqGroupRl = Utils.findRequiredViewAsType(source, R.id.my_qq_group_rl, "field 'mQqGroupRl'", RelativeLayout.class);
    target.mServiceQqRl = Utils.findRequiredViewAsType(source, R.id.my_service_qq_rl, "field 'mServiceQqRl'", RelativeLayout.class);
    target.mVersionNameTv = Utils.findRequiredViewAsType(source, R.id.my_version_name_tv, "field 'mVersionNameTv'", TextView.class);
    target.mVipStateTv = Utils.findRequiredViewAsType(source, R.id.my_vip_state_tv, "field 'mVipStateTv'", TextView.class);
    target.mVipVtRenewOrUpgradeTv = Utils.findRequiredViewAsType(source, R.id.my_vip_vt_renew_or_upgrade_tv, "field 'mVipVtRenewOrUpgradeTv'", TextView.class);
    target.mVipTimeTv = Utils.findRequiredViewAsType(source, R.id.my_vip_time_tv, "field 'mVipTimeTv'", TextView.class);
    target.mResidueDegreeTv = Utils.findRequiredViewAsType(source, R.id.my_residue_degree_tv, "field 'mResidueDegreeTv'", TextView.class);
    target.mBindPhoneRl = Utils.findRequiredViewAsType(source, R.id.my_bind_phone_rl, "field 'mBindPhoneRl'", RelativeLayout.class);
    // mBindPhoneV is a plain View, so it needs no cast and uses findRequiredView instead of
    // findRequiredViewAsType.
    target.mBindPhoneV = Utils.findRequiredView(source, R.id.my_bind_phone_v, "field 'mBindPhoneV'");
    target.tv_output = Utils.findRequiredViewAsType(source, R.id.tv_output, "field 'tv_output'", TextView.class);
    target.img_vip = Utils.findRequiredViewAsType(source, R.id.img_vip, "field 'img_vip'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyFragment target = this.target;
    // A second unbind finds target null and throws instead of silently doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Dropping each view reference lets the old view tree be garbage-collected while the fragment
    // instance lives on.
    target.mTopLl = null;
    target.mHeaderIv = null;
    target.mVipIv = null;
    target.mIdTv = null;
    target.mVipRechargeRl = null;
    target.mFeedbackRl = null;
    target.mUserAgreementRl = null;
    target.mPrivacyPolicyRl = null;
    target.mQqGroupRl = null;
    target.mServiceQqRl = null;
    target.mVersionNameTv = null;
    target.mVipStateTv = null;
    target.mVipVtRenewOrUpgradeTv = null;
    target.mVipTimeTv = null;
    target.mResidueDegreeTv = null;
    target.mBindPhoneRl = null;
    target.mBindPhoneV = null;
    target.tv_output = null;
    target.img_vip = null;
  }
}
