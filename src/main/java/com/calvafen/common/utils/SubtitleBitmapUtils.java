/*
 * Draws one subtitle entry as text on a new ARGB_8888 bitmap and returns the result of passing
 * that bitmap, with the entry's rotation and zoom, to BitmapUtils.rotateBitmap. Callers first pass
 * the entry and playback state to setSubtitleListEntity, and may pass a sprite to setYFBitmap.
 * onSubtitleBitmap or onTitleBitmap then reads those fields. Both builders share the font, the
 * paint fields and the layout fields widthS, heightS, widthX and heightY. Each call overwrites
 * these and recycles the bitmap made by the previous call. Every width used for layout comes from
 * getTextWidth.
 */
package com.calvafen.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import com.luck.picture.lib.R;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.entity.SubtitleEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances keep state between calls. A build reads whatever the last setSubtitleListEntity
 * stored, and the layout fields it computes stay set until the next build. Builds for two
 * different entries on one instance therefore share and overwrite the same fields.
 */
public class SubtitleBitmapUtils {
    /**
     * Bitmap made by the last build. It is recycled at the start of the next build of either kind,
     * after which it can no longer be drawn.
     */
    private Bitmap subtitleBitmap;
    private Canvas subtitleCanvas;
    /**
     * Font set on every text paint. Both builders replace it, from typefaces or from the bold and
     * italic flags, before any paint reads it, so this initial value is always overwritten first.
     */
    private Typeface font = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
    /**
     * Optional sprite for the per-character effect. While it is null, that effect draws only the
     * text and its squashed highlight.
     */
    private Bitmap yfBitmap;
    /**
     * Entry read by both builders. It is null until setSubtitleListEntity runs, and both builders
     * dereference it on their first lines.
     */
    private SubtitleEntity subtitleEntity;
    /**
     * x of the sprite, measured from startWidth (the left edge of the content text). It is set
     * only in the per-character effect and keeps its value between calls.
     */
    private float widthYF = 0;//烟花的x位置
    /**
     * Sprite rotation in degrees: 90 for each character slot already passed, modulo four slots,
     * plus up to 89 within the current slot. For a non-negative position this gives 0 to 359.
     */
    private int degrees = 0;//烟花的旋转角度
    /**
     * widthYF0 to widthYF3 are the x values of four trailing copies. They sit 3, 6, 9 and 12 dp
     * behind widthYF, clamped so they never go below 0.
     */
    private float widthYF0 = 0;//烟花的x位置
    private float widthYF1 = 0;//烟花的x位置
    private float widthYF2 = 0;//烟花的x位置
    private float widthYF3 = 0;//烟花的x位置
    /**
     * Top y of the sprite on the canvas; heightYF0 to heightYF3 are the tops of the trailing
     * copies. All of them take values from 0 to dip2px(8), and a larger value places the copy
     * lower.
     */
    private float heightYF = 0;//烟花的y位置
    private float heightYF0 = 0;//烟花的y位置
    private float heightYF1 = 0;//烟花的y位置
    private float heightYF2 = 0;//烟花的y位置
    private float heightYF3 = 0;//烟花的y位置
    /**
     * Played fraction for the progress layout. It is elapsed time over duration when effectsType
     * is 1, and 0 otherwise, which leaves all of the text in the unplayed paint.
     */
    private float mProgress;
    /**
     * Number of dots drawn above the text. Any value above 0 selects the dot layout.
     */
    private int indicator;
    /**
     * Colour resource id for the dots, resolved through getColor.
     */
    private int indicatorLightColour;
    /**
     * Height in pixels of the bitmap from the last build. The return call also uses it to compute
     * its final argument.
     */
    private int heightY;
    /**
     * Horizontal centre used with the CENTER-aligned paints. Every layout makes the bitmap about
     * twice this wide, so text drawn at widthX is centred.
     */
    private int widthX;
    /**
     * Width of the text before padding. In the dot, effect and progress layouts it is the wider of
     * content and translation; in the wrapping layouts it is the content width alone.
     */
    private int widthS;
    /**
     * Text height from the font metrics: ((bottom - top) / 2 - bottom) * 2 in integer maths, which
     * is close to -(top + bottom). For top -40 and bottom 10 it gives (25 - 10) * 2 = 30.
     */
    private int heightS;
    /**
     * Effect selector stored by setSubtitleListEntity. 2 selects the per-character sprite effect,
     * and 1 makes mProgress non-zero.
     */
    private int effectsType;
    /**
     * Playback time in milliseconds, on the same clock as the entry's start_time and end_time.
     */
    private long currentTime;
    /**
     * Available view width in pixels. The wrapping layouts use it as the limit for one line.
     */
    private int viewW;
    /**
     * Paint for the sprite and its trailing copies. onSubtitleBitmap recreates it in white on each
     * call, and after that only its alpha changes.
     */
    private Paint paintYF;
    /**
     * These paints are fields reused on every call. Any property not set again below carries over
     * from the previous subtitle; the shadow layer is cleared before projection_color sets one.
     */
    private Paint mInnerPaint = new Paint();
    /**
     * Fill paint for the unplayed text, the underlines and the characters that are not
     * highlighted. Its colour or shader comes from bgType.
     */
    private Paint mOuterPaint = new Paint();
    /**
     * Stroke-style paint drawn under each fill so an outline shows around the glyphs. Both
     * builders recreate it, so none of its settings carry over from the previous entry.
     */
    private Paint mStrokePaint;
    /**
     * Gradient most recently given to mOuterPaint. The layouts put it back after drawing briefly
     * with a solid colour.
     */
    private LinearGradient mLinearGradient;
    /**
     * Paint for the translation tgt, kept at a fixed dip2px(10) text size whatever text_size is.
     */
    private Paint bilingualPaint = new Paint();

    /**
     * 字幕位图
     */
    public Bitmap onSubtitleBitmap(int receptionBitmapRotate, float stickerAlpha) {

        // Builds the paints for the current entity, then draws one of several layouts. indicator
        // above 0 selects the dot layout, effectsType 2 with text the per-character effect, and
        // isP 1 the played-progress layout; otherwise the text wraps against viewW.
        // setSubtitleListEntity must have been called first, because subtitleEntity is read without a null check.
        paintYF = new Paint();
        paintYF.setAntiAlias(true);// 设置抗锯齿
        paintYF.setDither(true);// 设置图像过渡平滑
        paintYF.setColor(AppApplication.getInstance().getResources().getColor(R.color.white));
        // A non-empty typefaces path is loaded as a font file. Otherwise text_thickening and
        // text_italics choose MONOSPACE bold, italic or bold italic. The remaining case, which
        // includes any flag value other than 0 or 1, falls back to SERIF normal.
        if (!TextUtils.isEmpty(subtitleEntity.typefaces)) {
            font = Typeface.createFromFile(subtitleEntity.typefaces);
        } else {
            if (subtitleEntity.text_thickening == 1 && subtitleEntity.text_italics == 0) {
                font = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
            } else if (subtitleEntity.text_thickening == 0 && subtitleEntity.text_italics == 1) {
                font = Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC);
            } else if (subtitleEntity.text_thickening == 1 && subtitleEntity.text_italics == 1) {
                font = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
            } else {
                font = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
            }
        }
        mStrokePaint = new Paint();
        mStrokePaint.setStrokeWidth(subtitleEntity.stroke_width);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);// 设置抗锯齿
        mStrokePaint.setDither(true);// 设置图像过渡平滑
        mStrokePaint.setTextAlign(Paint.Align.CENTER);// 设置对齐
        mStrokePaint.setTextSize(subtitleEntity.text_size);
        // A stroke width of 0 still draws a one-pixel hairline in Android. In that case the
        // outline takes text_colour, so it blends into the fill instead of showing as an edge.
        if (subtitleEntity.stroke_width == 0) {
            mStrokePaint.setColor(AppApplication.getInstance().getResources().getColor(subtitleEntity.text_colour));
        } else {
            mStrokePaint.setColor(AppApplication.getInstance().getResources().getColor(subtitleEntity.stroke_colour));
        }
        mStrokePaint.setTypeface(font);
        // text_transparency is a percentage from 0 to 100, scaled to the 0 to 255 alpha range and
        // multiplied by stickerAlpha. With stickerAlpha 1, a value of 100 gives 255 and 50 gives
        // 127, because the cast truncates 127.49.
        mStrokePaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));

        mInnerPaint.setAntiAlias(true);
        mInnerPaint.setDither(true);// 设置图像过渡平滑
        mInnerPaint.setTextSize(subtitleEntity.text_size);
        // mInnerPaint is used only for the played part in the progress layout, which is why it
        // takes ktvAnimationColour instead of text_colour.
        mInnerPaint.setColor(AppApplication.getInstance().getResources().getColor(subtitleEntity.ktvAnimationColour));
        mInnerPaint.setTypeface(font);
        mInnerPaint.setTextAlign(Paint.Align.CENTER);
        mInnerPaint.clearShadowLayer();
        // A projection_color of 0 means no shadow. Any other value is treated as a colour resource
        // id, and the shadow is offset 1 px right and 1 px down with a blur radius of 2.
        if (subtitleEntity.projection_color != 0) {
            mInnerPaint.setShadowLayer(2, 1, 1, AppApplication.getInstance().getResources().getColor(subtitleEntity.projection_color));
        }

        mOuterPaint.setAntiAlias(true);
        mOuterPaint.setDither(true);// 设置图像过渡平滑
        mOuterPaint.setTextSize(subtitleEntity.text_size);
        mOuterPaint.setTypeface(font);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.clearShadowLayer();
        if (subtitleEntity.projection_color != 0) {
            mOuterPaint.setShadowLayer(2, 1, 1, AppApplication.getInstance().getResources().getColor(subtitleEntity.projection_color));
        }
        // bgType 0 gives a solid text_colour fill, and 1 gives a two-colour gradient. Any other
        // value leaves both the colour and the shader as they were.
        if (subtitleEntity.bgType == 0) {
            mOuterPaint.setColor(AppApplication.getInstance().getResources().getColor(subtitleEntity.text_colour));
            mOuterPaint.setShader(null);
        } else if (subtitleEntity.bgType == 1) {//渐变色
            if (mLinearGradient != null) {
                mLinearGradient = null;
            }
            // The gradient runs from the origin to (content width, width of the one-character
            // sample) and mirrors beyond that span. colourStart and colourEnd go in as raw colour
            // ints, without the getColor lookup that text_colour goes through.
            mLinearGradient = new LinearGradient(0, 0, getTextWidth(mOuterPaint, subtitleEntity.content), getTextWidth(mOuterPaint, "好"), new int[]{subtitleEntity.colourStart, subtitleEntity.colourEnd}, null, Shader.TileMode.MIRROR);
            mOuterPaint.setShader(mLinearGradient);

        }

        bilingualPaint.setAntiAlias(true);
        bilingualPaint.setDither(true);// 设置图像过渡平滑
        // The translation size does not follow text_size, so a long content line and a short
        // translation can differ a lot in height.
        bilingualPaint.setTextSize(CommonUtils.dip2px(10));
        bilingualPaint.setTypeface(font);
        bilingualPaint.clearShadowLayer();
        if (subtitleEntity.projection_color != 0) {
            bilingualPaint.setShadowLayer(2, 1, 1, AppApplication.getInstance().getResources().getColor(subtitleEntity.projection_color));
        }
        if (subtitleEntity.bgType == 0) {
            bilingualPaint.setColor(AppApplication.getInstance().getResources().getColor(subtitleEntity.text_colour));
            bilingualPaint.setShader(null);
        } else if (subtitleEntity.bgType == 1) {//渐变色
            // This is the same gradient, but measured with bilingualPaint's smaller size, so its
            // span is the content width as it would be at the translation size.
            bilingualPaint.setShader(new LinearGradient(0, 0, getTextWidth(bilingualPaint, subtitleEntity.content), getTextWidth(bilingualPaint, "好"), new int[]{subtitleEntity.colourStart, subtitleEntity.colourEnd}, null, Shader.TileMode.MIRROR));
        }


        // Releasing the old bitmap before allocating a new one keeps only one subtitle bitmap
        // alive per instance. Every layout below allocates a new one, so the field is never null
        // on return.
        if (subtitleBitmap != null) {
            subtitleBitmap.recycle();
            subtitleBitmap = null;
        }
        //*********************给画布大小赋值

        int widthE = getTextWidth(mInnerPaint, subtitleEntity.content);//节目名称的长度
        int widthE1 = getTextWidth(bilingualPaint, subtitleEntity.tgt);//翻译的长度
        if (widthE >= widthE1) {
            widthS = widthE;
        } else {
            widthS = widthE1;
        }
        // Example: with widthS 300 and dip2px(20) = 40, widthX is 170. If widthE is also 300,
        // startWidth is 20. If the translation is the wider line and widthE is 200, startWidth is
        // 70, which keeps the content centred.
        widthX = (widthS + CommonUtils.dip2px(20)) / 2;//画布位置
        int startWidth = widthX - widthE / 2;
        Paint.FontMetricsInt fi = mOuterPaint.getFontMetricsInt();

        //高度要预留，要不然会被裁剪
        heightS = ((fi.bottom - fi.top) / 2 - fi.bottom) * 2;

        //图标模式要绘制高度和Y轴
        if (indicator > 0) {
            // The dot layout is heightS plus a fixed 65 dp. The text baseline sits at half of that
            // height.
            heightY = heightS + CommonUtils.dip2px(65);//画布位置
            ////画布配置，宽加20是因为描边会超出边界
            subtitleBitmap = Bitmap.createBitmap(widthS + CommonUtils.dip2px(20), heightY, Bitmap.Config.ARGB_8888);
            subtitleCanvas = new Canvas(subtitleBitmap);

            Paint paintIndicator = new Paint();
            paintIndicator.setAntiAlias(true);// 设置抗锯齿
            paintIndicator.setDither(true);// 设置图像过渡平滑
            paintIndicator.setColor(AppApplication.getInstance().getResources().getColor(indicatorLightColour));
            // The dots use the same alpha as the text, so they fade together with it.
            paintIndicator.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));

            subtitleCanvas.save();
            //绘制图标
            subtitleCanvas.drawCircle(startWidth + CommonUtils.dip2px(5), CommonUtils.dip2px(5), CommonUtils.dip2px(5), paintIndicator);
            if (indicator >= 2)
                subtitleCanvas.drawCircle(startWidth + CommonUtils.dip2px(20), CommonUtils.dip2px(5), CommonUtils.dip2px(5), paintIndicator);
            if (indicator >= 3)
                subtitleCanvas.drawCircle(startWidth + CommonUtils.dip2px(35), CommonUtils.dip2px(5), CommonUtils.dip2px(5), paintIndicator);
            if (indicator == 4)
                subtitleCanvas.drawCircle(startWidth + CommonUtils.dip2px(50), CommonUtils.dip2px(5), CommonUtils.dip2px(5), paintIndicator);
            subtitleCanvas.restore();


            //画轮廓和文本

            //绘制描边，颜色

            if (subtitleEntity.bgType == 0) {
                // This sets the same fill that the setup chose from bgType again just before the
                // text is drawn.
                mOuterPaint.setColor(AppApplication.getInstance().getResources().getColor(subtitleEntity.text_colour));
                mOuterPaint.setShader(null);
            } else if (subtitleEntity.bgType == 1) {//渐变色
                mOuterPaint.setShader(mLinearGradient);
            }

            // Alpha must come after setColor, because setColor also replaces the alpha with that
            // of the resource colour.
            mOuterPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));

            subtitleCanvas.save();

            //描边显示裁剪范围
            subtitleCanvas.clipRect(startWidth, 0, startWidth + widthE, heightY);
            // The stroke is drawn first and the fill over it, so the fill covers the inner half of
            // the outline and only the outer half stays visible.
            subtitleCanvas.drawText(subtitleEntity.content, widthX, heightY / 2f, mStrokePaint);
            //描边
            subtitleCanvas.drawText(subtitleEntity.content, widthX, heightY / 2f, mOuterPaint);
            subtitleCanvas.restore();


            if (subtitleEntity.text_underline == 1) {//下划线
                mOuterPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                subtitleCanvas.save();
                // The underline is 1 px tall, placed dip2px(1) below (heightY + heightS) / 2, and
                // spans exactly the content width from startWidth.
                subtitleCanvas.drawRect(startWidth, (heightY + heightS) / 2f + CommonUtils.dip2px(1), startWidth + widthE, (heightY + heightS) / 2 + CommonUtils.dip2px(1) + 1, mOuterPaint);//绘制下划线
                subtitleCanvas.restore();
            }

            //第二语言
            if (!TextUtils.isEmpty(subtitleEntity.tgt)) {
                bilingualPaint.setTextAlign(Paint.Align.CENTER);
                bilingualPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                subtitleCanvas.save();
                // The translation baseline is (heightY + heightS) / 2 plus 8 dp plus half the
                // sample width in bilingualPaint, centred on widthX like the content.
                subtitleCanvas.drawText(subtitleEntity.tgt, widthX, (heightY + heightS) / 2 + CommonUtils.dip2px(8) + getTextWidth(bilingualPaint, "好") / 2, bilingualPaint);//绘制翻译内容
                subtitleCanvas.restore();
            }
        } else {

            //逐字放大
            if (effectsType == 2 && !TextUtils.isEmpty(subtitleEntity.content)) {
                // The effect layout is heightS plus 66 dp. This leaves room above the text for the
                // sprite, which moves within the top dip2px(8) plus its own height.
                heightY = heightS + CommonUtils.dip2px(66);//画布位置
                ////画布配置，宽加20是因为描边会超出边界
                subtitleBitmap = Bitmap.createBitmap(widthS + CommonUtils.dip2px(20), heightY, Bitmap.Config.ARGB_8888);
                // The next lines give each character an equal integer time slot. millSecond is the
                // duration divided by the character count, and position is the elapsed time
                // divided by that slot. For start 1000, end 4000 and six characters, a slot is 500
                // ms, and at currentTime 2200 the elapsed time is 1200, so position is 2. These
                // divisions are on integers. Empty content takes the layouts below instead; a
                // duration in milliseconds shorter than the character count makes the divisor zero
                // and throws ArithmeticException.
                subtitleCanvas = new Canvas(subtitleBitmap);
                //***************************初始各变量***************************
                int position = (int) ((currentTime - subtitleEntity.start_time) / ((subtitleEntity.end_time - subtitleEntity.start_time) / subtitleEntity.content.length()));//获取第几个字
                int millSecond = ((subtitleEntity.end_time - subtitleEntity.start_time) / subtitleEntity.content.length());//获取单字时间
                // Elapsed milliseconds since start_time. The value is negative before the entry
                // begins.
                int time = (int) (currentTime - subtitleEntity.start_time);//已播放时间
                int strLength = subtitleEntity.content.length();
                String str = subtitleEntity.content;
                //**********************************************************************
                //烟花沿当前字从左到右移动
                if (position == 0) {//第一个
                    String text = str.substring(0, 1);//获取第一个字
                    widthYF = (float) getTextWidth(mInnerPaint, text) * time / millSecond;
                } else if (position > 0) {
                    if (position < strLength) {
                        String text1 = str.substring(0, position);
                        String text2 = str.substring(position, position + 1);
                        widthYF = getTextWidth(mInnerPaint, text1) + (float) getTextWidth(mInnerPaint, text2) * (time % millSecond) / millSecond;//每个字开始到结尾移动
                    } else {
                        widthYF = getTextWidth(mInnerPaint, str.substring(0, strLength));
                    }
                }
                // Example: position 2 with 200 ms into the slot gives 180 + 90 * 200 / 500 = 216
                // degrees. The sprite makes a full turn every four characters.
                degrees = (position % 4) * 90 + (int) (90 * (time % millSecond) / millSecond);//角度
                // changType counts eighths of the slot, and val is its whole part, 0 to 7. For
                // example, 200 ms into a 500 ms slot is 200 / 62.5 = 3.2, so val is 3.
                float changType = (float) (time % millSecond) / (millSecond / 8f);//拆分八等份
                int val = (int) (changType);//取值
                // The trailing copies lag behind the sprite horizontally, and the clamping keeps
                // them from going left of startWidth.
                widthYF0 = widthYF - CommonUtils.dip2px(3);
                widthYF1 = widthYF - CommonUtils.dip2px(6);
                widthYF2 = widthYF - CommonUtils.dip2px(9);
                widthYF3 = widthYF - CommonUtils.dip2px(12);
                if (widthYF0 < 0)
                    widthYF0 = 0;
                if (widthYF1 < 0)
                    widthYF1 = 0;
                if (widthYF2 < 0)
                    widthYF2 = 0;
                if (widthYF3 < 0)
                    widthYF3 = 0;

                // These are four heights: 4/35, 10/35, 20/35 and all of dip2px(8). When dip2px(8)
                // is 16 they are about 1.83, 4.57, 9.14 and 16 px.
                float setUntilTB = CommonUtils.dip2px(8) * 4 / 35f;
                float setUntilTM = CommonUtils.dip2px(8) * 10 / 35f;
                float setUntilTD = CommonUtils.dip2px(8) * 20 / 35f;
                float setUntilDT = CommonUtils.dip2px(8);
                // Over the eight eighths, heightYF goes 0, TB, TM, TD, DT, TD, TM, TB, so the
                // sprite dips down by up to dip2px(8) and comes back. Each trailing copy takes the
                // value heightYF had one, two, three or four eighths earlier. In the first
                // character's slot those earlier eighths belong to no slot, so they stay at 0.
                switch (val) {
                    case 0:
                        heightYF = 0;
                        if (position == 0) {
                            heightYF0 = 0;
                            heightYF1 = 0;
                            heightYF2 = 0;
                            heightYF3 = 0;
                        } else {
                            heightYF0 = setUntilTB;
                            heightYF1 = setUntilTM;
                            heightYF2 = setUntilTD;
                            heightYF3 = setUntilDT;
                        }
                        break;
                    case 1:
                        heightYF = setUntilTB;
                        heightYF0 = 0;
                        if (position == 0) {
                            heightYF1 = 0;
                            heightYF2 = 0;
                            heightYF3 = 0;
                        } else {
                            heightYF1 = setUntilTB;
                            heightYF2 = setUntilTM;
                            heightYF3 = setUntilTD;
                        }
                        break;
                    case 2:
                        heightYF = setUntilTM;
                        heightYF0 = setUntilTB;
                        heightYF1 = 0;
                        if (position == 0) {
                            heightYF2 = 0;
                            heightYF3 = 0;
                        } else {
                            heightYF2 = setUntilTB;
                            heightYF3 = setUntilTM;
                        }
                        break;
                    case 3:
                        heightYF = setUntilTD;
                        heightYF0 = setUntilTM;
                        heightYF1 = setUntilTB;
                        heightYF2 = 0;
                        if (position == 0) {
                            heightYF3 = 0;
                        } else {
                            heightYF3 = setUntilTB;
                        }
                        break;
                    case 4:
                        heightYF = setUntilDT;
                        heightYF0 = setUntilTD;
                        heightYF1 = setUntilTM;
                        heightYF2 = setUntilTB;
                        heightYF3 = 0;
                        break;
                    case 5:
                        heightYF = setUntilTD;
                        heightYF0 = setUntilDT;
                        heightYF1 = setUntilTD;
                        heightYF2 = setUntilTM;
                        heightYF3 = setUntilTB;
                        break;
                    case 6:
                        heightYF = setUntilTM;
                        heightYF0 = setUntilTD;
                        heightYF1 = setUntilDT;
                        heightYF2 = setUntilTD;
                        heightYF3 = setUntilTM;
                        break;
                    case 7:
                        heightYF = setUntilTB;
                        heightYF0 = setUntilTM;
                        heightYF1 = setUntilTD;
                        heightYF2 = setUntilDT;
                        heightYF3 = setUntilTD;
                        break;
                }
                // This is integer maths: text_transparency 100 with stickerAlpha 1 gives 153 * 100
                // / 100 = 153. The trailing copies below use 128, 85, 64 and 32 in place of 153,
                // so each copy further back is fainter.
                paintYF.setAlpha((subtitleEntity.text_transparency * 153 / 100) * (int) (stickerAlpha * 100) / 100);//烟花透明度

                //绘制烟花及残影
                if (yfBitmap != null) {
                    // The sprite shows only from more than 50 ms after start_time to more than 50
                    // ms before end_time, which hides it at both edges of the entry.
                    if (currentTime > (long) subtitleEntity.start_time + 50 && currentTime < (long) subtitleEntity.end_time - 50) {
                        subtitleCanvas.save();
                        // Each copy rotates by degrees about the point at its own x, dip2px(10)
                        // below its top. The bitmap itself is drawn dip2px(10) to the left of that
                        // x.
                        subtitleCanvas.rotate(degrees, widthYF + startWidth, heightYF + CommonUtils.dip2px(10));
                        subtitleCanvas.drawBitmap(BitmapUtils.scaleBitmap(yfBitmap, 0), widthYF + startWidth - CommonUtils.dip2px(10), heightYF, paintYF);
                        subtitleCanvas.restore();
                        // isAfterimage 1 adds the four trailing copies. Each turns by the same
                        // degrees as the sprite, about its own point.
                        if (subtitleEntity.isAfterimage == 1) {
                            paintYF.setAlpha((subtitleEntity.text_transparency * 128 / 100) * (int) (stickerAlpha * 100) / 100);
                            subtitleCanvas.save();
                            subtitleCanvas.rotate(degrees, widthYF0 + startWidth, heightYF0 + CommonUtils.dip2px(10));
                            subtitleCanvas.drawBitmap(BitmapUtils.scaleBitmap(yfBitmap, 0), widthYF0 + startWidth - CommonUtils.dip2px(10), heightYF0, paintYF);
                            subtitleCanvas.restore();

                            paintYF.setAlpha((subtitleEntity.text_transparency * 85 / 100) * (int) (stickerAlpha * 100) / 100);
                            subtitleCanvas.save();
                            subtitleCanvas.rotate(degrees, widthYF1 + startWidth, heightYF1 + CommonUtils.dip2px(10));
                            subtitleCanvas.drawBitmap(BitmapUtils.scaleBitmap(yfBitmap, 0), widthYF1 + startWidth - CommonUtils.dip2px(10), heightYF1, paintYF);
                            subtitleCanvas.restore();

                            paintYF.setAlpha((subtitleEntity.text_transparency * 64 / 100) * (int) (stickerAlpha * 100) / 100);
                            subtitleCanvas.save();
                            subtitleCanvas.rotate(degrees, widthYF2 + startWidth, heightYF2 + CommonUtils.dip2px(10));
                            subtitleCanvas.drawBitmap(BitmapUtils.scaleBitmap(yfBitmap, 0), widthYF2 + startWidth - CommonUtils.dip2px(10), heightYF2, paintYF);
                            subtitleCanvas.restore();

                            paintYF.setAlpha((subtitleEntity.text_transparency * 32 / 100) * (int) (stickerAlpha * 100) / 100);
                            subtitleCanvas.save();
                            subtitleCanvas.rotate(degrees, widthYF3 + startWidth, heightYF3 + CommonUtils.dip2px(10));
                            subtitleCanvas.drawBitmap(BitmapUtils.scaleBitmap(yfBitmap, 0), widthYF3 + startWidth - CommonUtils.dip2px(10), heightYF3, paintYF);
                            subtitleCanvas.restore();
                        }
                    }
                }

                //当前字的左右边界
                float width;
                float width2;

                if (position < str.length()) {
                    if (position == 0) {
                        width = 0;
                        width2 = getTextWidth(mInnerPaint, str.substring(0, 1));
                    } else if (position > 0) {
                        width = getTextWidth(mInnerPaint, str.substring(0, position));
                        width2 = getTextWidth(mInnerPaint, str.substring(0, position + 1));
                    } else {
                        width2 = 0;
                        width = 0;
                    }
                } else if (position == strLength) {
                    width2 = getTextWidth(mInnerPaint, str.substring(0, position));
                    width = width2;
                } else {
                    width2 = 0;
                    width = 0;
                }

                // A character is highlighted only while position names a real character and the
                // time is between 30% and 60% of its slot. The prefix-width comparison with the
                // bitmap width is a further condition.
                if (position >= 0 && position < str.length() && getTextWidth(mInnerPaint, str.substring(0, position)) != widthS + CommonUtils.dip2px(20)
                        && time % millSecond > millSecond * 0.3f && time % millSecond < millSecond * 0.6f) {
                    // The highlight uses the app_theme colour with no shader. The alpha is applied
                    // again after it because setColor replaced it.
                    mOuterPaint.setColor(AppApplication.getInstance().getResources().getColor(R.color.app_theme));
                    mOuterPaint.setShader(null);
                    mOuterPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                    subtitleCanvas.save();
                    // This squashes the highlight vertically toward the underline row, because sx
                    // is 1 and the pivot y is (heightY + heightS) / 2. With a 500 ms slot, the
                    // scale is 0.6 from 150 to 225 ms, 0.2 from 225 to 275 ms and 0.6 again up to
                    // 300 ms.
                    if (time % millSecond < millSecond * 0.45f) {
                        subtitleCanvas.scale(1f, .6f, CommonUtils.dip2px(10), (heightY + heightS) / 2f);
                    } else if (time % millSecond > millSecond * 0.55) {
                        subtitleCanvas.scale(1f, .6f, CommonUtils.dip2px(10), (heightY + heightS) / 2f);
                    } else {
                        subtitleCanvas.scale(1f, .2f, CommonUtils.dip2px(10), (heightY + heightS) / 2f);
                    }

                    //当前字
                    subtitleCanvas.clipRect(startWidth + width, 0, startWidth + width2, heightY);
                    subtitleCanvas.drawText(str, widthX, heightY / 2f, mStrokePaint);
                    subtitleCanvas.drawText(str, widthX, heightY / 2f, mOuterPaint);//绘制描内容
                    subtitleCanvas.restore();


                    // Before the rest of the text is drawn, the base fill comes back from bgType,
                    // replacing the highlight colour.
                    if (subtitleEntity.bgType == 0) {
                        mOuterPaint.setColor(AppApplication.getInstance().getResources().getColor(subtitleEntity.text_colour));
                        mOuterPaint.setShader(null);
                    } else if (subtitleEntity.bgType == 1) {//渐变色
                        mOuterPaint.setShader(mLinearGradient);
                    }

                    mOuterPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                    subtitleCanvas.save();
                    // This clip runs from the right edge of the current character to the end of
                    // the content. The next clip covers everything to its left. Together with the
                    // highlight they cover the content span once.
                    subtitleCanvas.clipRect(startWidth + width2, 0, startWidth + widthE, heightY);
                    //绘制描边，颜色
                    subtitleCanvas.drawText(str, widthX, heightY / 2f, mStrokePaint);
                    subtitleCanvas.drawText(str, widthX, heightY / 2f, mOuterPaint);
                    subtitleCanvas.restore();

                    mOuterPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                    subtitleCanvas.save();
                    subtitleCanvas.clipRect(startWidth, 0, startWidth + width, heightY);
                    //绘制描边，颜色
                    subtitleCanvas.drawText(str, widthX, heightY / 2f, mStrokePaint);
                    subtitleCanvas.drawText(str, widthX, heightY / 2f, mOuterPaint);
                    subtitleCanvas.restore();
                } else {
                    // Outside the highlight window, the whole string is drawn once in the base
                    // fill, clipped only to the bitmap.
                    if (subtitleEntity.bgType == 0) {
                        mOuterPaint.setColor(AppApplication.getInstance().getResources().getColor(subtitleEntity.text_colour));
                        mOuterPaint.setShader(null);
                    } else if (subtitleEntity.bgType == 1) {//渐变色
                        mOuterPaint.setShader(mLinearGradient);
                    }
                    mOuterPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                    subtitleCanvas.save();
                    subtitleCanvas.clipRect(0, 0, widthS + CommonUtils.dip2px(20), heightY);
                    subtitleCanvas.drawText(str, widthX, heightY / 2f, mStrokePaint);
                    subtitleCanvas.drawText(str, widthX, heightY / 2f, mOuterPaint);
                    subtitleCanvas.restore();
                }
                if (subtitleEntity.text_underline == 1) {//下划线
                    mOuterPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                    subtitleCanvas.save();
                    subtitleCanvas.drawRect(startWidth, (heightY + heightS) / 2f + CommonUtils.dip2px(1), startWidth + widthE, (heightY + heightS) / 2 + CommonUtils.dip2px(1) + 1, mOuterPaint);//绘制下划线
                    subtitleCanvas.restore();
                }

                //第二语言
                if (!TextUtils.isEmpty(subtitleEntity.tgt)) {
                    bilingualPaint.setTextAlign(Paint.Align.CENTER);
                    bilingualPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                    subtitleCanvas.save();
                    subtitleCanvas.drawText(subtitleEntity.tgt, widthX, (heightY + heightS) / 2 + CommonUtils.dip2px(8) + getTextWidth(bilingualPaint, "好") / 2, bilingualPaint);//绘制翻译内容
                    subtitleCanvas.restore();
                }
            } else {
                //逐字滚动效果
                if (subtitleEntity.isP == 1) {
                    // The progress layout splits the content at mProgress. The played part uses
                    // mInnerPaint and the rest uses mOuterPaint.
                    heightY = heightS + CommonUtils.dip2px(50);//画布位置
                    ////画布配置，宽加20是因为描边会超出边界
                    subtitleBitmap = Bitmap.createBitmap(widthS + CommonUtils.dip2px(20), heightY, Bitmap.Config.ARGB_8888);
                    subtitleCanvas = new Canvas(subtitleBitmap);

                    mInnerPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                    subtitleCanvas.save();
                    //已播放部分
                    subtitleCanvas.clipRect(startWidth, 0, startWidth + widthE * mProgress, heightY);
                    //绘制描边，颜色
                    subtitleCanvas.drawText(subtitleEntity.content, widthX, heightY / 2f, mStrokePaint);
                    subtitleCanvas.drawText(subtitleEntity.content, widthX, heightY / 2f, mInnerPaint);
                    subtitleCanvas.restore();

                    mOuterPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                    subtitleCanvas.save();
                    subtitleCanvas.clipRect(startWidth + widthE * mProgress, 0, startWidth + widthE, heightY);
                    //绘制描边，颜色
                    subtitleCanvas.drawText(subtitleEntity.content, widthX, heightY / 2f, mStrokePaint);
                    subtitleCanvas.drawText(subtitleEntity.content, widthX, heightY / 2f, mOuterPaint);
                    subtitleCanvas.restore();
                    if (subtitleEntity.text_underline == 1) {
                        //下划线
                        mOuterPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                        subtitleCanvas.save();
                        subtitleCanvas.drawRect(startWidth, (heightY + heightS) / 2f + CommonUtils.dip2px(1), startWidth + widthE, (heightY + heightS) / 2 + CommonUtils.dip2px(1) + 1, mOuterPaint);//绘制下划线
                        subtitleCanvas.restore();
                    }
                    //绘制翻译内容
                    if (!TextUtils.isEmpty(subtitleEntity.tgt)) {
                        bilingualPaint.setTextAlign(Paint.Align.CENTER);
                        bilingualPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                        subtitleCanvas.save();
                        subtitleCanvas.drawText(subtitleEntity.tgt, widthX, (heightY + heightS) / 2 + CommonUtils.dip2px(8) + getTextWidth(bilingualPaint, "好") / 2, bilingualPaint);//绘制翻译内容
                        subtitleCanvas.restore();
                    }
                } else {
                    // widthS is measured again from the content alone, so the translation does not
                    // count toward the decision to wrap.
                    widthS = getTextWidth(mOuterPaint, subtitleEntity.content);
                    // On every build this logs, at error level, the padded content width next to
                    // viewW.
                    Log.e("SubtitleBitmapUtils", (widthS + CommonUtils.dip2px(20)) + "&*&*&" + viewW);
                    heightS = ((fi.bottom - fi.top) / 2 - fi.bottom) * 2;
                    List<String> linesList = new ArrayList<>();
                    // Content that does not fit within viewW minus 15 dp is split into two lines.
                    // The bitmap is then viewW wide and 2 * heightS + 50 dp tall.
                    if (widthS + CommonUtils.dip2px(15) > viewW) {
                        widthX = viewW / 2;//画布位置
                        heightY = heightS * 2 + CommonUtils.dip2px(50);
                        int index = 0;
                        // This keeps the last index whose prefix still fits. Example: with viewW
                        // 600, a 30 px margin and 40 px characters, 40 * 14 + 30 = 590 fits but 15
                        // characters do not, so index is 13 and the first line has 14 characters.
                        // If even one character does not fit, index stays 0 and the first line has
                        // one character.
                        for (int i = 0; i < subtitleEntity.content.length(); i++) {
                            if (getTextWidth(mOuterPaint, subtitleEntity.content.substring(0, i + 1)) + CommonUtils.dip2px(15) <= viewW) {
                                index = i;
                            }
                        }
                        linesList.add(subtitleEntity.content.substring(0, index + 1));
                        // The second line takes all the remaining characters without a further
                        // width check, so this layout never makes more than two lines.
                        linesList.add(subtitleEntity.content.substring(index + 1));
                    } else {
                        // A single line is sized from whichever is wider, the translation or the
                        // content, plus 15 dp.
                        if (getTextWidth(bilingualPaint, subtitleEntity.tgt) > widthS) {
                            widthX = (getTextWidth(bilingualPaint, subtitleEntity.tgt) + CommonUtils.dip2px(15)) / 2;//画布位置
                        } else {
                            widthX = (widthS + CommonUtils.dip2px(15)) / 2;//画布位置
                        }
                        heightY = heightS + CommonUtils.dip2px(50);
                        linesList.add(subtitleEntity.content);
                    }

                    // The baseline centres the font box vertically. Example: with top -40, bottom
                    // 10 and heightY 130, the baseline is 65 + 25 - 10 = 80, so the box spans 40
                    // to 90 around the centre 65.
                    int startText = heightY / 2 + (fi.bottom - fi.top) / 2 - fi.bottom;//文字基线
                    //绘制描边，颜色
                    if (subtitleEntity.bgType == 0) {
                        mOuterPaint.setColor(AppApplication.getInstance().getResources().getColor(subtitleEntity.text_colour));
                        mOuterPaint.setShader(null);
                    } else if (subtitleEntity.bgType == 1) {//渐变色
                        if (mLinearGradient != null) {
                            mLinearGradient = null;
                        }
                        // In this layout the gradient is rebuilt diagonally across the whole
                        // bitmap and replaces the one from the setup.
                        mLinearGradient = new LinearGradient(0, 0, widthX * 2, heightY, new int[]{subtitleEntity.colourStart, subtitleEntity.colourEnd}, null, Shader.TileMode.MIRROR);
                        mOuterPaint.setShader(mLinearGradient);
                    }


                    // The width is widthX * 2, so an odd width loses one pixel; viewW 601 gives a
                    // 600 px bitmap.
                    subtitleBitmap = Bitmap.createBitmap(widthX * 2, heightY, Bitmap.Config.ARGB_8888);
                    subtitleCanvas = new Canvas(subtitleBitmap);


                    // The alpha is applied after the bgType colour for the same reason as above.
                    mOuterPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                    if (linesList.size() == 1) {
                        // isP is never 1 in this branch. A value of 0 centres the line. Any other
                        // value shifts it left by half of what the translation is wider than the
                        // content: translation 300 and content 200 move it 50 px left.
                        if (subtitleEntity.isP == 0) {
                            subtitleCanvas.save();
                            subtitleCanvas.drawText(linesList.get(0), widthX, startText, mStrokePaint);
                            subtitleCanvas.drawText(linesList.get(0), widthX, startText, mOuterPaint);
                            subtitleCanvas.restore();
                        } else {
                            subtitleCanvas.save();
                            subtitleCanvas.drawText(linesList.get(0), widthX - (getTextWidth(bilingualPaint, subtitleEntity.tgt) - getTextWidth(mOuterPaint, subtitleEntity.content)) / 2, startText, mStrokePaint);
                            subtitleCanvas.drawText(linesList.get(0), widthX - (getTextWidth(bilingualPaint, subtitleEntity.tgt) - getTextWidth(mOuterPaint, subtitleEntity.content)) / 2, startText, mOuterPaint);
                            subtitleCanvas.restore();
                        }
                    } else {
                        subtitleCanvas.save();
                        // The two baselines sit (heightS + 6 dp) / 2 above and below startText,
                        // keeping the pair centred on the single-line baseline.
                        subtitleCanvas.drawText(linesList.get(0), widthX, startText - (heightS + CommonUtils.dip2px(6)) / 2f, mStrokePaint);
                        subtitleCanvas.drawText(linesList.get(0), widthX, startText - (heightS + CommonUtils.dip2px(6)) / 2f, mOuterPaint);
                        // isrl 0 centres the second line. Any other value aligns its left edge
                        // with the first line's. Example: widthX 300 with line widths 560 and 100
                        // gives a centre of (600 - 560 + 100) / 2 = 70, so the left edge is 20,
                        // which is 300 - 280.
                        if (subtitleEntity.isrl == 0) {
                            subtitleCanvas.restore();
                            subtitleCanvas.save();
                            subtitleCanvas.drawText(linesList.get(1), widthX, startText + (heightS + CommonUtils.dip2px(6)) / 2f, mStrokePaint);
                            subtitleCanvas.drawText(linesList.get(1), widthX, startText + (heightS + CommonUtils.dip2px(6)) / 2f, mOuterPaint);
                            subtitleCanvas.restore();
                        } else {
                            subtitleCanvas.save();
                            subtitleCanvas.drawText(linesList.get(1), (widthX * 2f - getTextWidth(mOuterPaint, linesList.get(0)) + getTextWidth(mOuterPaint, linesList.get(1))) / 2f, startText + (heightS + CommonUtils.dip2px(6)) / 2f, mStrokePaint);
                            subtitleCanvas.drawText(linesList.get(1), (widthX * 2f - getTextWidth(mOuterPaint, linesList.get(0)) + getTextWidth(mOuterPaint, linesList.get(1))) / 2f, startText + (heightS + CommonUtils.dip2px(6)) / 2f, mOuterPaint);
                            subtitleCanvas.restore();
                        }
                    }
                    if (subtitleEntity.text_underline == 1) {
                        //下划线
                        mOuterPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                        if (linesList.size() == 1) {
                            subtitleCanvas.save();
                            // The single-line underline spans widthS, centred on widthX, 3 dp
                            // below the baseline and 1 px tall.
                            subtitleCanvas.drawRect(widthX - widthS / 2f, CommonUtils.dip2px(3) + startText, widthX + widthS / 2f, CommonUtils.dip2px(3) + startText + 1, mOuterPaint);//绘制下划线
                            subtitleCanvas.restore();
                        } else {
                            subtitleCanvas.save();
                            subtitleCanvas.drawRect(widthX - getTextWidth(mOuterPaint, linesList.get(0)) / 2f, startText - (heightS + CommonUtils.dip2px(6)) / 2f + CommonUtils.dip2px(3), widthX + getTextWidth(mOuterPaint, linesList.get(0)) / 2f, startText - (heightS + CommonUtils.dip2px(6)) / 2 + CommonUtils.dip2px(3) + 1, mOuterPaint);//绘制下划线
                            subtitleCanvas.restore();
                            if (subtitleEntity.isrl == 0) {
                                subtitleCanvas.save();
                                subtitleCanvas.drawRect(widthX - getTextWidth(mOuterPaint, linesList.get(1)) / 2f, startText + (heightS + CommonUtils.dip2px(6)) / 2 + CommonUtils.dip2px(3), widthX + getTextWidth(mOuterPaint, linesList.get(1)) / 2f, startText + (heightS + CommonUtils.dip2px(6)) / 2 + CommonUtils.dip2px(3) + 1, mOuterPaint);//绘制下划线
                                subtitleCanvas.restore();
                            } else {
                                subtitleCanvas.save();
                                // When the lines are left-aligned, the second underline starts at
                                // the first line's left edge and is as long as the second line.
                                subtitleCanvas.drawRect(widthX - getTextWidth(mOuterPaint, linesList.get(0)) / 2f, startText + (heightS + CommonUtils.dip2px(6)) / 2 + CommonUtils.dip2px(3), widthX - getTextWidth(mOuterPaint, linesList.get(0)) / 2f + getTextWidth(mOuterPaint, linesList.get(1)), startText + (heightS + CommonUtils.dip2px(6)) / 2 + CommonUtils.dip2px(3) + 1, mOuterPaint);//绘制下划线
                                subtitleCanvas.restore();
                            }
                        }
                    }

                    //第二语言
                    if (!TextUtils.isEmpty(subtitleEntity.tgt)) {
                        // With two lines the translation moves down by a further half sample
                        // width, measured in mOuterPaint, beneath the 15 dp gap.
                        int startTextTgt = 0;
                        if (linesList.size() == 1) {
                            startTextTgt = 0;
                        } else {
                            startTextTgt = getTextWidth(mOuterPaint, "好") / 2;
                        }
                        bilingualPaint.setTextAlign(Paint.Align.CENTER);
                        bilingualPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f * stickerAlpha));
                        subtitleCanvas.save();
                        subtitleCanvas.drawText(subtitleEntity.tgt, widthX, (heightY + heightS) / 2 + CommonUtils.dip2px(15) + getTextWidth(bilingualPaint, "好") / 2 + startTextTgt, bilingualPaint);//绘制翻译内容
                        subtitleCanvas.restore();
                    }

                }
            }
        }

        // The rotation passed on is the entry's rotate cast to int plus receptionBitmapRotate,
        // with zoomMultiple as the scale. The final two arguments are widthX and heightY - heightS
        // / 2 - 5 dp.
        return BitmapUtils.rotateBitmap(subtitleBitmap, (int) subtitleEntity.rotate + receptionBitmapRotate, (float) subtitleEntity.zoomMultiple, widthX, heightY - heightS / 2 - CommonUtils.dip2px(5));
    }

    /**
     * 字幕标题位图
     */
    public Bitmap onTitleBitmap() {


        // The title build follows the same font rules but has no stickerAlpha, translation, sprite
        // or dots. It still depends on setSubtitleListEntity for subtitleEntity and viewW.
        if (!TextUtils.isEmpty(subtitleEntity.typefaces)) {
            font = Typeface.createFromFile(subtitleEntity.typefaces);
        } else {
            if (subtitleEntity.text_thickening == 1 && subtitleEntity.text_italics == 0) {
                font = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
            } else if (subtitleEntity.text_thickening == 0 && subtitleEntity.text_italics == 1) {
                font = Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC);
            } else if (subtitleEntity.text_thickening == 1 && subtitleEntity.text_italics == 1) {
                font = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
            } else {
                font = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
            }
        }
        mStrokePaint = new Paint();
        mStrokePaint.setStrokeWidth(subtitleEntity.stroke_width);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setAntiAlias(true);// 设置抗锯齿
        mStrokePaint.setDither(true);// 设置图像过渡平滑
        mStrokePaint.setTextAlign(Paint.Align.CENTER);// 设置对齐
        mStrokePaint.setTextSize(subtitleEntity.text_size);
        if (subtitleEntity.stroke_width == 0) {
            mStrokePaint.setColor(AppApplication.getInstance().getResources().getColor(subtitleEntity.text_colour));
        } else {
            mStrokePaint.setColor(AppApplication.getInstance().getResources().getColor(subtitleEntity.stroke_colour));
        }
        mStrokePaint.setTypeface(font);
        // Without the stickerAlpha factor, a text_transparency of 100 gives full alpha 255.
        mStrokePaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f));

        mOuterPaint.setAntiAlias(true);
        mOuterPaint.setDither(true);// 设置图像过渡平滑
        mOuterPaint.setTextSize(subtitleEntity.text_size);
        mOuterPaint.setTypeface(font);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.clearShadowLayer();
        if (subtitleEntity.projection_color != 0) {
            mOuterPaint.setShadowLayer(2, 1, 1, AppApplication.getInstance().getResources().getColor(subtitleEntity.projection_color));
        }
        // As in onSubtitleBitmap, the previous bitmap is recycled before this build allocates a
        // new one.
        if (subtitleBitmap != null) {
            subtitleBitmap.recycle();
            subtitleBitmap = null;
        }
        widthS = getTextWidth(mOuterPaint, subtitleEntity.content);
        Log.e("SubtitleBitmapUtils", (widthS + CommonUtils.dip2px(20)) + "&*&*&" + viewW);

        Paint.FontMetricsInt fi = mOuterPaint.getFontMetricsInt();
        // For top -40 and bottom 10, heightS is 30 and startText is 15, the distance from the
        // centre of the font box to the baseline.
        heightS = ((fi.bottom - fi.top) / 2 - fi.bottom) * 2;//画布总高度
        int startText = (fi.bottom - fi.top) / 2 - fi.bottom;//基线偏移
        List<String> linesList = new ArrayList<>();
        // Titles wrap with a 40 dp margin instead of 15 dp. Two lines make a bitmap 2 * heightS +
        // 16 dp tall. One line makes a bitmap heightS + 8 dp tall and the content width plus 20 dp
        // wide.
        if (widthS + CommonUtils.dip2px(40) > viewW) {
            widthX = viewW / 2;//画布位置
            heightY = heightS * 2 + CommonUtils.dip2px(16);
            int index = 0;
            // The split point is found by the same longest-fitting-prefix search as in the
            // subtitle layout, and the rest of the content goes to a second line.
            for (int i = 0; i < subtitleEntity.content.length(); i++) {
                if (getTextWidth(mOuterPaint, subtitleEntity.content.substring(0, i + 1)) + CommonUtils.dip2px(40) <= viewW) {
                    index = i;
                }
            }
            linesList.add(subtitleEntity.content.substring(0, index + 1));
            linesList.add(subtitleEntity.content.substring(index + 1));
        } else {
            widthX = (widthS + CommonUtils.dip2px(20)) / 2;//画布位置
            heightY = heightS + CommonUtils.dip2px(8);
            linesList.add(subtitleEntity.content);
        }
        // Example: with heightS 30 and dip2px(8) = 16, heightY is 46, so the baseline is 23 + 15 =
        // 38.
        int startTextS = heightY / 2 + startText;//文字基线

        //绘制描边，颜色


        if (subtitleEntity.bgType == 0) {
            mOuterPaint.setColor(AppApplication.getInstance().getResources().getColor(subtitleEntity.text_colour));
            mOuterPaint.setShader(null);
        } else if (subtitleEntity.bgType == 1) {//渐变色
            if (mLinearGradient != null) {
                mLinearGradient = null;
            }
            // The gradient spans the whole title bitmap diagonally, from the origin to its far
            // corner.
            mLinearGradient = new LinearGradient(0, 0, widthX * 2, heightY, new int[]{subtitleEntity.colourStart, subtitleEntity.colourEnd}, null, Shader.TileMode.MIRROR);
            mOuterPaint.setShader(mLinearGradient);
        }


        subtitleBitmap = Bitmap.createBitmap(widthX * 2, heightY, Bitmap.Config.ARGB_8888);
        subtitleCanvas = new Canvas(subtitleBitmap);


        // The alpha comes after the bgType colour because setColor resets it.
        mOuterPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f));
        if (linesList.size() == 1) {
            subtitleCanvas.save();
            subtitleCanvas.drawText(linesList.get(0), widthX, startTextS, mStrokePaint);
            subtitleCanvas.drawText(linesList.get(0), widthX, startTextS, mOuterPaint);
            subtitleCanvas.restore();
        } else {
            subtitleCanvas.save();
            // Both title lines are centred on widthX; isrl is not read here.
            subtitleCanvas.drawText(linesList.get(0), widthX, startTextS - (heightS + CommonUtils.dip2px(6)) / 2f, mStrokePaint);
            subtitleCanvas.drawText(linesList.get(0), widthX, startTextS - (heightS + CommonUtils.dip2px(6)) / 2f, mOuterPaint);
            subtitleCanvas.restore();
            subtitleCanvas.save();
            subtitleCanvas.drawText(linesList.get(1), widthX, startTextS + (heightS + CommonUtils.dip2px(6)) / 2f, mStrokePaint);
            subtitleCanvas.drawText(linesList.get(1), widthX, startTextS + (heightS + CommonUtils.dip2px(6)) / 2f, mOuterPaint);
            subtitleCanvas.restore();
        }

        if (subtitleEntity.text_underline == 1) {
            //下划线
            mOuterPaint.setAlpha((int) (subtitleEntity.text_transparency * 2.55f));
            if (linesList.size() == 1) {
                subtitleCanvas.save();
                // The title underline sits 3 dp below the baseline of each line and is as wide as
                // that line.
                subtitleCanvas.drawRect(widthX - widthS / 2f, CommonUtils.dip2px(3) + startTextS, widthX + widthS / 2f, CommonUtils.dip2px(3) + startTextS + 1, mOuterPaint);//绘制下划线
                subtitleCanvas.restore();
            } else {
                subtitleCanvas.save();
                subtitleCanvas.drawRect(widthX - getTextWidth(mOuterPaint, linesList.get(0)) / 2f, startTextS - (heightS + CommonUtils.dip2px(6)) / 2f + CommonUtils.dip2px(3), widthX + getTextWidth(mOuterPaint, linesList.get(0)) / 2f, startTextS - (heightS + CommonUtils.dip2px(6)) / 2 + CommonUtils.dip2px(3) + 1, mOuterPaint);//绘制下划线
                subtitleCanvas.restore();
                subtitleCanvas.save();
                subtitleCanvas.drawRect(widthX - getTextWidth(mOuterPaint, linesList.get(1)) / 2f, startTextS + (heightS + CommonUtils.dip2px(6)) / 2 + CommonUtils.dip2px(3), widthX + getTextWidth(mOuterPaint, linesList.get(1)) / 2f, startTextS + (heightS + CommonUtils.dip2px(6)) / 2 + CommonUtils.dip2px(3) + 1, mOuterPaint);//绘制下划线
                subtitleCanvas.restore();
            }
        }

        // Only the entry's own rotation is applied, and the baseline startTextS is passed along
        // with widthX.
        return BitmapUtils.rotateBitmap(subtitleBitmap, (int) subtitleEntity.rotate, (float) subtitleEntity.zoomMultiple, widthX, startTextS);
    }

    /**
     * Stores the state that the next build reads. For effectsType 1, mProgress is elapsed over
     * duration: start 1000, end 5000 and current 2000 give 0.25. The division is in float, so
     * equal start and end times give Infinity or NaN instead of an exception. Times outside the
     * entry give values below 0 or above 1.
     */
    public void setSubtitleListEntity(SubtitleEntity subtitleEntity, long currentTime, int effectsType, int indicator, int indicatorLightColour, int viewW) {
        this.subtitleEntity = subtitleEntity;
        this.effectsType = effectsType;
        this.currentTime = currentTime;
        this.indicator = indicator;
        this.indicatorLightColour = indicatorLightColour;
        this.viewW = viewW;
        if (effectsType == 1) { // 每字渐变
            mProgress = (float) (currentTime - subtitleEntity.start_time) / (subtitleEntity.end_time - subtitleEntity.start_time);
        } else {
            mProgress = 0.0f;
        }
    }

    /**
     * The sprite is stored as given, and passing null turns it off in the per-character effect.
     */
    public void setYFBitmap(Bitmap yfBitmap) {
        this.yfBitmap = yfBitmap;
    }


    /**
     * 需要计算的字符串字符的宽度值
     *
     * @param paint 画笔
     * @param str   字符串
     * @return 字符串总长度
     */
    public static int getTextWidth(Paint paint, String str) {
        // A null or empty string measures as 0. The layouts rely on this for an absent
        // translation.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            // getTextWidths fills one advance per char, so the loop below sums them over the same
            // length.
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                // Each advance is rounded up before it is added: 10.2 and 10.7 give 22, not 21.
                // The total can therefore be slightly more than the paint measures for the whole
                // string.
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

}
