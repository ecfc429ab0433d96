/*
 * Lets the user type watermark text and pick one of four background colours. setView reads the
 * incoming extras, paints each colour view from mColors and marks the one equal to mColor. A tap
 * on a colour view updates mColor and the marks. The sure button packs into the result the text,
 * mColor split into alpha, red, green and blue, and the unchanged isEdit flag. The back button
 * finishes without setting a result.
 */
package com.calvafen.syx.ui;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvafen.common.base.BaseActivity;
import com.calvafen.syx.R;

/**
 * Edits a text watermark: its text and its background colour. Started for request 100, with the
 * optional extras "content", "colorValue" (a, r, g, b) and "isEdit"; it answers with result code
 * 100 and the same three extras.
 */
public class TextWatermarkAct extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private EditText mContentEt;
    /**
     * Ordered like mColors: the view at index i shows and selects mColors[i].
     */
    private View[] mColorViews;
    private TextView mSureTv;

    /**
     * 白 黑 红 黄
     */
    private final int[] mColors = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW};

    /**
     * White unless colorValue gives another colour. An incoming colour not in mColors leaves no
     * view marked, but is still returned if the user picks nothing.
     */
    private int mColor = Color.WHITE;

    private boolean mIsEdit;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_text_watermark);
        mBackIv = findViewById(R.id.text_watermark_back_iv);
        mContentEt = findViewById(R.id.text_watermark_content_et);
        mColorViews = new View[]{findViewById(R.id.text_watermark_color_1), findViewById(R.id.text_watermark_color_2),
                findViewById(R.id.text_watermark_color_3), findViewById(R.id.text_watermark_color_4)};
        mSureTv = findViewById(R.id.text_watermark_sure_tv);
    }

    @Override
    protected void setView() {
        Intent intent = getIntent();
        CharSequence content = intent.getCharSequenceExtra("content");
        if (!TextUtils.isEmpty(content)) {
            mContentEt.setText(content);
            // Puts the cursor after the given text.
            mContentEt.setSelection(content.length());
        }
        int[] colorValue = intent.getIntArrayExtra("colorValue");
        // Arrays shorter than four are ignored, and entries past the fourth are unused. The order
        // is alpha, red, green, blue, as Color.argb takes them.
        if (colorValue != null && colorValue.length >= 4) {
            mColor = Color.argb(colorValue[0], colorValue[1], colorValue[2], colorValue[3]);
        }
        // Only passed back unchanged in the result.
        mIsEdit = intent.getBooleanExtra("isEdit", false);
        for (int i = 0; i < mColorViews.length; i++) {
            mColorViews[i].setBackgroundColor(mColors[i]);
        }
        showSelectedColor();
    }

    @Override
    protected void setListener() {
        mBackIv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
        for (View view : mColorViews) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_watermark_back_iv:
                finish();
                break;
            case R.id.text_watermark_color_1:
            case R.id.text_watermark_color_2:
            case R.id.text_watermark_color_3:
            case R.id.text_watermark_color_4:
                for (int i = 0; i < mColorViews.length; i++) {
                    if (mColorViews[i] == v) {
                        mColor = mColors[i];
                    }
                }
                showSelectedColor();
                break;
            case R.id.text_watermark_sure_tv:
                Intent intent = new Intent();
                intent.putExtra("content", mContentEt.getText().toString());
                // Example: Color.RED gives {255, 255, 0, 0}, the same layout setView reads.
                intent.putExtra("colorValue", new int[]{Color.alpha(mColor), Color.red(mColor), Color.green(mColor), Color.blue(mColor)});
                intent.putExtra("isEdit", mIsEdit);
                setResult(100, intent);
                finish();
                break;
            default:
                break;
        }
    }

    private void showSelectedColor() {
        for (int i = 0; i < mColorViews.length; i++) {
            mColorViews[i].setSelected(mColors[i] == mColor);
        }
    }
}
