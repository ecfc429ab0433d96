/*
 * Builds one tab item by inflating a layout, setting its label and placing a scaled icon above the
 * text. Icon size, text size and icon padding depend on type. Type 2 reads a stored scale, picks
 * one of three size presets and gives the label a text colour that follows the selected state. Any
 * other type keeps the 0.45 icon factor and uses a wider padding. Callers add getView to their tab
 * bar and use getPoint to reach the layout's extra text view.
 */
package com.calvafen.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvafen.common.utils.CommonUtils;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;

public class TabView {

    private final TextView mtv_point;
    private final View mView;
    private int mImage_height;

    /**
     * type=1,正常模式;type=2,微信模式
     * @param context
     * @param image
     * @param text
     * @param type
     */

    public TabView(Context context, int image, String text,int type) {
        mView = View.inflate(context, R.layout.view_tabs, null);
        mtv_point = mView.findViewById(R.id.tv_tab_point);
        TextView tv_text = mView.findViewById(R.id.tv_tab_text);
        tv_text.setText(text);
        // Icon sizes come from the drawable's minimum size; for example, a 100 by 80 icon at the
        // 0.45 factor becomes 45 by 36.
        Drawable im = ContextCompat.getDrawable(context, image);
        int image_width = 0;
        if (mImage_height == 0) {
            mImage_height = (int) (im.getMinimumHeight() * 0.45);
            image_width = (int) (im.getMinimumWidth() * 0.45);
        } else {
            image_width = mImage_height * im.getMinimumWidth() / im.getMinimumHeight();
        }
        //判断微信的时候切换图标大小,文字大小,padding
        if(type==2){
            float wxScale = AppApplication.get("wx_scale", 1.0f);
            // 1.25 and 1.375 are exact binary fractions, so == matches them when they were stored
            // exactly. Any other value, including the default 1.0, takes the last branch, which at
            // 1.0 gives text size 10.8 and a half-size icon. At 1.25 the text is 12.5 and the icon
            // factor is 0.5625.
            if (wxScale==1.25){
                tv_text.setTextSize(10f * wxScale);
                image_width = (int) (im.getMinimumWidth() * 0.45 * wxScale);
                mImage_height = (int) (im.getMinimumHeight() * 0.45 * wxScale);
            }else if(wxScale==1.375){
                tv_text.setTextSize((float) (11.0 * wxScale));
                image_width = (int) (im.getMinimumWidth() * 0.52 * wxScale);
                mImage_height = (int) (im.getMinimumHeight() * 0.52 * wxScale);
            }else{
                tv_text.setTextSize((float) (10.8 * wxScale));
                image_width = (int) (im.getMinimumWidth() * 0.5 * wxScale);
                mImage_height = (int) (im.getMinimumHeight() * 0.5 * wxScale);
            }
            tv_text.setCompoundDrawablePadding(CommonUtils.dip2px(1));
        }else{
            tv_text.setCompoundDrawablePadding(CommonUtils.dip2px(4));
        }
        // setCompoundDrawables draws the drawable at its bounds, so the bounds must be set before
        // that call.
        im.setBounds(0, 0, image_width, mImage_height);
        tv_text.setCompoundDrawables(null, im, null, null);
        //改变文字的颜色
        if(type==2){
            int colors[] = {
                    ContextCompat.getColor(context, com.luck.picture.lib.R.color.black),
                    ContextCompat.getColor(context, R.color.green)
            };
            // Entries are matched in order: the first colour applies when the view is not
            // selected, the second when it is.
            int states[][] = {
                    {-android.R.attr.state_selected},
                    {android.R.attr.state_selected}
            };
            ColorStateList mColorStateList = new ColorStateList(states, colors);
            tv_text.setTextColor(mColorStateList);
        }
    }

    public void setTextColor() {

    }

    public View getView() {
        return mView;
    }

    public TextView getPoint() {
        return mtv_point;
    }
}
