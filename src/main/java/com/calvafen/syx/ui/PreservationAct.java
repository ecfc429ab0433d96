/*
 * Shows where a saved file went: it reads a path and a type from the launching intent's extras,
 * prints the path after a fixed label, and offers close and home actions. The home action closes
 * every activity tracked by ActivityTaskManager before finishing this one, while close only
 * finishes this screen.
 */
package com.calvafen.syx.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.syx.ActivityTaskManager;
import com.calvafen.syx.R;

public class PreservationAct extends BaseActivity implements View.OnClickListener   {
    @BindView(R.id.img_close)
    ImageView img_close;
    @BindView(R.id.rl_title)
    RelativeLayout rl_title; //适配沉浸式状态栏:标题栏区域

    @BindView(R.id.tv_path)
    TextView tv_path;

    @BindView(R.id.tv_home)
    TextView tv_home;
    @BindView(R.id.tv_ts)
    TextView tv_ts;


    private String path;
    private int type;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_preservation);
        ButterKnife.bind(this);

    }

    /**
     * Relies on the fields bound in initView. On API 23 and up the status bar is made translucent
     * with dark icons, and the title bar is padded down by the status bar height so its content is
     * not drawn under the bar.
     */
    @Override
    protected void setView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);//状态栏图标颜色
            rl_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        // With no extras nothing is changed, so the path label keeps whatever text the layout
        // gives it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString("path");
            type=bundle.getInt("type");
            tv_path.setText(getResources().getString(R.string.video_and_image_path)+path);
            // Only type 1 hides tv_ts. A missing "type" key reads as 0 and leaves it visible.
            if (type==1){
                tv_ts.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setListener() {
        img_close.setOnClickListener(this);
        tv_home.setOnClickListener(this);
    }

    /**
     * The switch compares view ids, so it reacts only to the two views registered in setListener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finish();

                break;

            case R.id.tv_home:
                ActivityTaskManager.getInstance().closeAllActivity();
                finish();
                break;

        }
    }
}
