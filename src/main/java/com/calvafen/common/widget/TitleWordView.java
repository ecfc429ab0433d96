/*
 * Draws a title TextView's text itself. The starting width comes from per-character widths each
 * rounded up, plus 40dp. On each draw the text is measured against viewW: if it does not fit, it
 * splits into a first line holding the longest prefix that fits and a second line holding the
 * rest. The view then resizes itself, finds a centred baseline from the font metrics, and draws
 * each line with the outline paint and then the fill paint, adding underline bars if asked. The
 * public setters change colour, gradient, stroke, size, shadow and typeface on the two paints and
 * invalidate.
 */
package com.calvafen.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.luck.picture.lib.R;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.syx.AppApplication;

import java.util.ArrayList;

import org.apache.http.util.TextUtils;

/**
 * Draws its own text: the mStrokePaint outline first, then the mOuterPaint fill on top. Text goes
 * on at most two lines, with 40dp added to the text width.
 */
public class TitleWordView extends AppCompatTextView {

    private Paint mOuterPaint;
    private Paint mStrokePaint;
    /**
     * dp2px converts dp to pixels: 14 at density 3 gives 42.
     */
    private int textSize = dp2px(14);
    /**
     * The same size in sp, passed to TextView.setTextSize; textSize holds the pixel size the two
     * paints use.
     */
    private int textSizeSP = 14;

    private Typeface font = Typeface.create(Typeface.SERIF, Typeface.NORMAL);

    private int strokeColour = getResources().getColor(R.color.white); //描边颜色
    private int strokeSize = 0;//描边大小
    /**
     * 0 fills the text with colorNew and 1 with mLinearGradient; onColour and onBgColour set it.
     */
    private int type = 0;
    private int colorNew = getResources().getColor(R.color.white);


    /**
     * Stays 0 until setViewW runs; then any non-empty text counts as too wide and takes the
     * two-line branch.
     */
    private int viewW;
    private LinearGradient mLinearGradient;

    public TitleWordView(Context context) {
        this(context, null);

    }

    public TitleWordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public TitleWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextSize(textSizeSP);
        mStrokePaint = new Paint();
        mStrokePaint.setStrokeWidth(strokeSize);//边线宽度
        mStrokePaint.setStyle(Paint.Style.STROKE);//空心
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setDither(true);
        mStrokePaint.setTextAlign(Paint.Align.CENTER);
        mStrokePaint.setTextSize(textSize);
        // On an Android Paint, a stroke width of 0 means a hairline that still draws, so a zero
        // size is hidden with a transparent colour instead.
        if (strokeSize == 0) {
            mStrokePaint.setColor(AppApplication.getInstance().getResources().getColor(com.calvafen.syx.R.color.transparent));
        } else {
            mStrokePaint.setColor(strokeColour);
        }
        mOuterPaint = new Paint();
        mOuterPaint.setAntiAlias(true);
        mOuterPaint.setDither(true);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.setTextSize(textSize);
        mOuterPaint.setTypeface(font);

        // Uses the text present at construction; later text changes are picked up only by the
        // resizing in onDraw.
        int textWidth = 0;
        if (getText() != null && (String.valueOf(getText())).length() > 0) {
            int n = (String.valueOf(getText())).length();// 得到单个字符的宽 存到 一个数组中
            float[] widths = new float[n];// 定义一个数组来存放len的长度
            mOuterPaint.getTextWidths(String.valueOf(getText()), widths);
            for (int i = 0; i < n; ++i) {
                textWidth += (int) Math.ceil(widths[i]);
            }
        }
        setWidth(textWidth + CommonUtils.dip2px(40));
    }

    private int underline;

    @Override
    protected void onDraw(Canvas canvas) {
        // Reapplied on each draw because strokeSize and strokeColour are changed separately.
        if (strokeSize == 0) {
            mStrokePaint.setColor(AppApplication.getInstance().getResources().getColor(com.calvafen.syx.R.color.transparent));
        } else {
            mStrokePaint.setColor(strokeColour);
        }
        mStrokePaint.setStrokeWidth(strokeSize);
        // Empty text draws nothing and leaves the size as it was.
        if (!TextUtils.isEmpty(String.valueOf(getText()))) {

            int length = getTextWidth(mOuterPaint, String.valueOf(getText()));
            String formatStr = String.valueOf(getText());
            // y is twice the gap from the text's middle to its baseline. With top -50 and bottom
            // 13: 63 / 2 = 31 in int, minus 13 gives 18, times 2 gives 36.
            int y = ((int) (mOuterPaint.getFontMetricsInt().bottom - mOuterPaint.getFontMetricsInt().top) / 2
                    - mOuterPaint.getFontMetricsInt().bottom) * 2;

            int start = 0;
            //画布居中点
            int centreX = 0;
            int centreY = 0;
            ArrayList<String> list = new ArrayList<>();
            // Two lines are chosen when text width plus 40dp exceeds viewW; the second line is
            // never split again, so there are at most two.
            if (length + CommonUtils.dip2px(40) > viewW) {
                centreX = viewW / 2;
                centreY = y * 2 + CommonUtils.dip2px(40);
                // 找出第一行能放下的最后一个字符位置
                for (int i = 0; i < formatStr.length(); i++) {
                    if (getTextWidth(mOuterPaint, formatStr.substring(0, i + 1)) + CommonUtils.dip2px(40) <= viewW) {
                        start = i;
                    }
                }
                list.add(formatStr.substring(0, start + 1));
                list.add(formatStr.substring(start + 1));
            } else {
                centreX = (length + CommonUtils.dip2px(40)) / 2;
                centreY = y + CommonUtils.dip2px(40);
                list.add(formatStr);
            }
            // The width is set to the full text width plus 40dp in both branches; the height is
            // centreY.
            setWidth(length + CommonUtils.dip2px(40));
            setHeight(centreY);

            //文字Y轴居中
            int baseY = ((int) (mOuterPaint.getFontMetricsInt().bottom - mOuterPaint.getFontMetricsInt().top) / 2
                    - mOuterPaint.getFontMetricsInt().bottom) + getHeight() / 2;

            if (type == 0) {                              //实色
                mOuterPaint.setColor(colorNew);
                mOuterPaint.setShader(null);
            } else if (type == 1) {                 //渐变
                mOuterPaint.setShader(mLinearGradient);
            }
            if (list.size() == 1) {
                canvas.save();
                canvas.drawText(list.get(0), centreX, baseY, mStrokePaint);
                canvas.drawText(list.get(0), centreX, baseY, mOuterPaint);
                canvas.restore();
            } else {
                canvas.save();
                // The two lines sit half of (y + 6dp) above and below baseY: with y 36 and 6dp as
                // 18, that is 27 each way, giving 69 and 123 for baseY 96.
                canvas.drawText(list.get(0), centreX, baseY - (y + CommonUtils.dip2px(6)) / 2, mStrokePaint);
                canvas.drawText(list.get(0), centreX, baseY - (y + CommonUtils.dip2px(6)) / 2, mOuterPaint);
                canvas.restore();
                canvas.save();
                canvas.drawText(list.get(1), centreX, (y + CommonUtils.dip2px(6)) / 2 + baseY, mStrokePaint);
                canvas.drawText(list.get(1), centreX, (y + CommonUtils.dip2px(6)) / 2 + baseY, mOuterPaint);
                canvas.restore();
            }

            // Only the value 1 draws underlines: bars 1 pixel tall, 3dp below each baseline, as
            // wide as that line's measured text and centred on centreX.
            if (underline == 1) {
                if (list.size() == 1) {
                    canvas.save();
                    canvas.drawRect(centreX - length / 2, baseY + CommonUtils.dip2px(3), centreX + length / 2, baseY + 1 + CommonUtils.dip2px(3), mOuterPaint);
                    canvas.restore();
                } else {
                    canvas.save();
                    canvas.drawRect(centreX - getTextWidth(mOuterPaint, list.get(0)) / 2, baseY - (y + CommonUtils.dip2px(6)) / 2 + CommonUtils.dip2px(3), getTextWidth(mOuterPaint, list.get(0)) / 2 + centreX, baseY - (y + CommonUtils.dip2px(6)) / 2 + 1 + CommonUtils.dip2px(3), mOuterPaint);
                    canvas.restore();
                    canvas.save();
                    canvas.drawRect(centreX - getTextWidth(mOuterPaint, list.get(1)) / 2, (y + CommonUtils.dip2px(6)) / 2 + baseY + CommonUtils.dip2px(3), centreX + getTextWidth(mOuterPaint, list.get(1)) / 2, baseY + (y + CommonUtils.dip2px(6)) / 2 + 1 + CommonUtils.dip2px(3), mOuterPaint);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * applyDimension returns a float and the cast truncates, so 14dp at density 2.625 is 36.75 and
     * becomes 36.
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources()
                .getDisplayMetrics());
    }

    /**
     * 实色设置背景颜色
     *
     * @param color
     */
    public void onColour(int color) {
        type = 0;
        // color is a resource id, resolved here; this also switches type back to solid fill.
        colorNew = getResources().getColor(color);
        if (mOuterPaint != null) {
            mOuterPaint.setColor(getResources().getColor(color));
        }
        invalidate();
    }

    /*
    文字背景实色设置RGB
     */
    public void onStrokeColorValues(int alpha, int red, int green, int blue) {
        // Does not touch type, so while a gradient is active the colour is stored but onDraw
        // applies it only after type returns to 0.
        if (mOuterPaint != null) {
            colorNew = Color.argb(alpha, red, green, blue);
            mOuterPaint.setColor(Color.argb(alpha, red, green, blue));
        }
        invalidate();
    }


    /*
    文字背景实色RGB
     */
    public int[] getColorValues() {
        int[] values = new int[4];
        // The unsigned shift keeps alpha between 0 and 255: 0x80FF0000 gives {128, 255, 0, 0}.
        values[0] = (colorNew & 0xff000000) >>> 24;
        values[1] = (colorNew & 0x00ff0000) >> 16;
        values[2] = (colorNew & 0x0000ff00) >> 8;
        values[3] = colorNew & 0x000000ff;
        return values;
    }

    /**
     * 描边颜色
     *
     * @param color
     */
    public void onStrokeColour(int color) {
        // Setting the colour has no visible effect while strokeSize is 0, because onDraw replaces
        // it with transparent.
        strokeColour = getResources().getColor(color);
        mStrokePaint.setColor(getResources().getColor(color));
        invalidate();
    }

    /**
     * 设置描边大小
     *
     * @param size
     */
    public void onStrokeSize(int size) {
        strokeSize = size;
        mStrokePaint.setStrokeWidth(size);
        invalidate();
    }

    /**
     * 渐变背景颜色
     *
     * @param color1
     * @param color2
     */
    public void onBgColour(int color1, int color2) {
        type = 1;
        if (mLinearGradient != null) {
            mLinearGradient = null;
        }
        // The gradient spans the measured size at the time of this call and mirrors beyond it;
        // later size changes do not rescale it.
        mLinearGradient = new LinearGradient(0, 0,
                getMeasuredWidth(), getMeasuredHeight(),
                new int[]{color1, color2},
                null, Shader.TileMode.MIRROR);
        invalidate();
    }

    /**
     * 设置字体大小
     *
     * @param size
     */
    public void onTextSize(int size) {
        // size is in pixels: the paints use it as is, while the TextView receives it converted
        // back to sp through px2dip.
        textSizeSP = CommonUtils.px2dip(size);
        textSize = size;
        mOuterPaint.setTextSize(this.textSize);
        mStrokePaint.setTextSize(this.textSize);
        this.setTextSize(textSizeSP);
        invalidate();
    }

    /**
     * 设置字体投影颜色
     *
     * @param color
     */
    public void onTextProjectionColor(int color) {
        mOuterPaint.setShadowLayer(2.0f, 2.0f, 2.0f, getResources().getColor(color));
        invalidate();
    }

    /**
     * 设置字体加粗
     *
     * @param type 0 关闭, 1 加粗, 2 斜体, 3 粗斜体
     */
    public void onTextThickening(int type) {
        // Types 1 to 3 switch to a monospace face; any other value returns to the default serif
        // normal face.
        if (type == 1) {
            font = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
            mOuterPaint.setTypeface(this.font);
            mStrokePaint.setTypeface(this.font);
        } else if (type == 2) {
            font = Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC);
            mOuterPaint.setTypeface(this.font);
            mStrokePaint.setTypeface(this.font);
        } else if (type == 3) {
            font = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
            mOuterPaint.setTypeface(this.font);
            mStrokePaint.setTypeface(this.font);
        } else {
            font = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
            mOuterPaint.setTypeface(this.font);
            mStrokePaint.setTypeface(this.font);
        }
        invalidate();
    }

    /**
     * 设置字体样式
     *
     * @param path
     */
    public void onTextTypeface(String path) {
        // A null or empty path restores the default serif normal face instead of loading a file.
        if (!TextUtils.isEmpty(path)) {
            font = Typeface.createFromFile(path);
            mOuterPaint.setTypeface(this.font);
            mStrokePaint.setTypeface(this.font);
        } else {
            font = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
            mOuterPaint.setTypeface(this.font);
            mStrokePaint.setTypeface(this.font);
        }
        invalidate();
    }

    /**
     * The width available for text, which decides wrapping.
     */
    public void setViewW(int viewW) {
        Log.e("wordview", viewW + "(((");
        this.viewW = viewW;
        invalidate();
    }

    public int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        // Each glyph width is rounded up before summing, so the total can exceed the exact width
        // by almost one pixel per character. Null or empty text gives 0.
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    public void setUnderline(int isLine) {
        underline = isLine;
        invalidate();
    }
}
