/*
 * Holds one subtitle's text, timing and styling, filled field by field from a JSON object whose
 * keys match the field names. It is Serializable as well as parseable; with no serialVersionUID
 * declared, the default one is derived from the class shape and changes when fields are added or
 * renamed.
 */
package com.calvafen.syx.entity;

import com.calvafen.common.base.BaseEntity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SubtitleEntity implements BaseEntity, Serializable {
    /**
     * 文字内容
     */
    public String content;
    /**
     * 开始时间 (从0秒开始的毫秒数)
     */
    public int start_time;
    /**
     * 结束时间 (从0秒开始的毫秒数)
     */
    public int end_time;
    /**
     * 1是竖版 2是横版
     */
    public int textColorPosition;

    /**
     * 字幕颜色
     */
    public int text_colour;

    /**
     * 字幕粗体 1 开 2 关
     */
    public int text_thickening;
    /**
     * 字幕下划线 1 开 2 关
     */
    public int text_underline;
    /**
     * 字幕斜体  1 开 2 关
     */
    public int text_italics;
    /**
     * 描边 大小
     */
    public int stroke_width;
    /**
     * 描边 颜色类型 1 渐变 0 单色
     */
    public int strokeColorType;
    /**
     * 描边 颜色参数（strokeColorType=1 渐变）
     */
    public int stroke_colour;
    /**
     * 字幕大小
     */
    public int text_size;
    /**
     * 字幕透明度   0-100
     */
    public int text_transparency;
    /**
     * 投影类型  0 模糊 1 破片 2 浮雕
     */
    public int projectionColorType;
    /**
     * 投影颜色（只是有模糊和破片）
     */
    public int projection_color;
    /**
     * 是否有特效
     */
    public int transition;
    /**
     * 字幕入场动画  0 全程展示 1居中入场 2中心展开 3逐词展开 4整词出现 5逐字打字展现 6倒计时展现 7淡入淡出
     */
    public int startAndEnd;
    /**
     * KTV  渐变开始色
     */
    public int colourStart;
    /**
     * KTV  渐变结束色
     */
    public int colourEnd;
    /**
     * 字幕背景  0 无 1 方形底板 2 长方形底板 3 圆角底板
     */
    public int bgType;
    /**
     * KTV  颜色类型
     */
    public int ktvColorType;
    /**
     * KTV  颜色  ARGB 整型 8个16进制数
     */
    public int ktvAnimationColour;
    /**
     * 字体名字
     */
    public String typefaces;

    /**
     * 字幕上下位置  % 字幕所在的框的中心点距离屏幕中心点的比例
     */
    public String tgt;

    /**
     * 能否操作  1 能 2 不能
     */
    public int isAfterimage;

    /**
     * 字幕所在框的尺寸
     */
    public int coreTW;
    public int coreTH;
    /**
     * 字幕核心框的尺寸
     */
    public int coreW;
    /**
     * coreW and coreH describe the inner core box, while coreTW and coreTH describe the enclosing
     * frame; fromJson reads all four as plain ints and does not compare them.
     */
    public int coreH;
    /**
     * 字幕相比例框 文字变大过程
     */
    public double zoomMultiple;
    /**
     * 旋转角度
     */
    public double rotate;
    public double subtitleZoom;
    public double translationX;
    public double translationY;
    /**
     * 背景点位 1右侧  0 左侧
     */
    public int isP;
    /**
     * 背景左右是否翻转  1为翻转
     */
    public int isrl;

    @Override
    public void fromJson(String json) throws JSONException {
        // No empty check: an empty string throws JSONException from the constructor.
        JSONObject object = new JSONObject(json);
        content = object.optString("content");
        // Times are int milliseconds, so the largest value an int holds is 2,147,483,647 ms, about
        // 596 hours; a missing key reads as 0.
        start_time = object.optInt("start_time");
        end_time = object.optInt("end_time");
        textColorPosition = object.optInt("textColorPosition");
        text_colour = object.optInt("text_colour");
        text_thickening = object.optInt("text_thickening");
        text_underline = object.optInt("text_underline");
        text_italics = object.optInt("text_italics");
        stroke_width = object.optInt("stroke_width");
        strokeColorType = object.optInt("strokeColorType");
        stroke_colour = object.optInt("stroke_colour");
        text_size = object.optInt("text_size");
        // The 0 to 100 range is not enforced here; any int from the JSON is stored as given.
        text_transparency = object.optInt("text_transparency");
        projectionColorType = object.optInt("projectionColorType");
        projection_color = object.optInt("projection_color");
        transition = object.optInt("transition");
        startAndEnd = object.optInt("startAndEnd");
        colourStart = object.optInt("colourStart");
        colourEnd = object.optInt("colourEnd");
        bgType = object.optInt("bgType");
        ktvColorType = object.optInt("ktvColorType");
        // Read with optInt, so the colour must arrive as a JSON number; a hex string such as
        // #FF0000 does not parse and gives 0.
        ktvAnimationColour = object.optInt("ktvAnimationColour");
        typefaces = object.optString("typefaces");
        // tgt is kept as text even though it describes a percentage; a missing key gives an empty
        // string, not 0.
        tgt = object.optString("tgt");
        isAfterimage = object.optInt("isAfterimage");
        coreTW = object.optInt("coreTW");
        coreTH = object.optInt("coreTH");
        coreW = object.optInt("coreW");
        coreH = object.optInt("coreH");
        // optDouble returns NaN, not 0, for a missing key, so an absent zoomMultiple, rotate,
        // subtitleZoom, translationX or translationY becomes NaN, and any arithmetic on it stays
        // NaN.
        zoomMultiple = object.optDouble("zoomMultiple");
        rotate = object.optDouble("rotate");
        subtitleZoom = object.optDouble("subtitleZoom");
        translationX = object.optDouble("translationX");
        translationY = object.optDouble("translationY");
        isP = object.optInt("isP");
        isrl = object.optInt("isrl");
    }
}
