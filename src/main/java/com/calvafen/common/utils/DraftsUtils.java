/*
 * Maps small integer ids to colours. startColour and endColour return the start and end colour for
 * an id as packed colour ints, while subtitleBgColor returns a colour resource id that still has
 * to be resolved through Resources. None of the three checks the range, so an unknown id silently
 * returns 0 instead of failing. Values repeat across ids and across the two tables, so an id names
 * a slot rather than a distinct colour.
 */
package com.calvafen.common.utils;

import com.calvafen.syx.R;

public class DraftsUtils {
    /**
     * Returns the colour value itself, with its alpha byte ff, so no resource lookup is needed.
     * Any id outside the cases, negative ones included, keeps the initial 0.
     */
    public static int startColour(int id) {
        int startColour = 0;
        switch (id) {
            case 0:
                startColour = 0xffffbce7;
                break;
            case 1:
                startColour = 0xffffddb1;
                break;
            case 2:
                startColour = 0xfffffda8;
                break;
            case 3:
                startColour = 0xffd7fe8f;
                break;
            case 4:
                startColour = 0xffe8fdff;
                break;
            case 5:
                startColour = 0xff60bdf6;
                break;
            case 6:
                startColour = 0xffd577eb;
                break;
            case 7:
                startColour = 0xff4495f0;
                break;
            case 8:
                startColour = 0xff935de5;
                break;
            case 9:
                startColour = 0xff5871e2;
                break;
            case 10:
                startColour = 0xff3aae73;
                break;
            // Ids 11 and 12 repeat the start values of ids 7 and 8, so those pairs differ only in
            // their end colour.
            case 11:
                startColour = 0xff4495f0;
                break;
            case 12:
                startColour = 0xff935de5;
                break;
            case 13:
                startColour = 0xffea8c59;
                break;
            case 14:
                startColour = 0xfff3b492;
                break;
            case 15:
                startColour = 0xfff7ced2;
                break;
            case 16:
                startColour = 0xffea5f59;
                break;
            case 17:
                startColour = 0xff566e5b;
                break;
            case 18:
                startColour = 0xff495670;
                break;
            case 19:
                startColour = 0xff77546b;
                break;
            case 20:
                startColour = 0xff8d9e3c;
                break;
            case 21:
                startColour = 0xff675a50;
                break;
            case 22:
                startColour = 0xffec6b9c;
                break;
            case 23:
                startColour = 0xff69e281;
                break;
            case 24:
                startColour = 0xff5cc9e1;
                break;
            case 25:
                startColour = 0xfff5c147;
                break;
            case 26:
                startColour = 0xff8d68e7;
                break;
            case 27:
                startColour = 0xffe93323;
                break;
            case 28:
                startColour = 0xff9c545a;
                break;
            case 29:
                startColour = 0xffd9f0e9;
                break;
            case 30:
                startColour = 0xffc9b7c7;
                break;
            case 31:
                startColour = 0xfff9df4b;
                break;
            case 32:
                startColour = 0xffa82e26;
                break;
        }
        return startColour;
    }

    /**
     * Covers the same ids 0–32 as startColour, and unmatched ids return 0. Both tables must grow
     * together, or a new id gets a transparent end.
     */
    public static int endColour(int id) {
        // The tables are linked: for ids 13–22 the end colour equals the start colour of id+10,
        // and for ids 23–32 it equals the start colour of id−22. For example, id 13 ends on id
        // 23's start value and id 32 ends on id 10's. Editing a start value breaks that match
        // unless the matching end value changes too.
        int endColour = 0;
        switch (id) {
            case 0:
                endColour = 0xff52afe8;
                break;
            case 1:
                endColour = 0xffa4da53;
                break;
            case 2:
                endColour = 0xfffe724d;
                break;
            case 3:
                endColour = 0xff3aae73;
                break;
            case 4:
                endColour = 0xff4495f0;
                break;
            case 5:
                endColour = 0xff935de5;
                break;
            case 6:
                endColour = 0xff5871e2;
                break;
            case 7:
                endColour = 0xffffddb1;
                break;
            case 8:
                endColour = 0xfffffda8;
                break;
            case 9:
                endColour = 0xffd7fe8f;
                break;
            // Ids 9 and 10 share this end value even though their start values differ.
            case 10:
                endColour = 0xffd7fe8f;
                break;
            case 11:
                endColour = 0xffe8fdff;
                break;
            case 12:
                endColour = 0xff60bdf6;
                break;
            case 13:
                endColour = 0xff69e281;
                break;
            case 14:
                endColour = 0xff5cc9e1;
                break;
            case 15:
                endColour = 0xfff5c147;
                break;
            case 16:
                endColour = 0xff8d68e7;
                break;
            case 17:
                endColour = 0xffe93323;
                break;
            case 18:
                endColour = 0xff9c545a;
                break;
            case 19:
                endColour = 0xffd9f0e9;
                break;
            case 20:
                endColour = 0xffc9b7c7;
                break;
            case 21:
                endColour = 0xfff9df4b;
                break;
            case 22:
                endColour = 0xffa82e26;
                break;
            case 23:
                endColour = 0xffffddb1;
                break;
            case 24:
                endColour = 0xfffffda8;
                break;
            case 25:
                endColour = 0xffd7fe8f;
                break;
            case 26:
                endColour = 0xffe8fdff;
                break;
            case 27:
                endColour = 0xff60bdf6;
                break;
            case 28:
                endColour = 0xffd577eb;
                break;
            case 29:
                endColour = 0xff4495f0;
                break;
            case 30:
                endColour = 0xff935de5;
                break;
            case 31:
                endColour = 0xff5871e2;
                break;
            case 32:
                endColour = 0xff3aae73;
                break;
        }
        return endColour;
    }

    /**
     * Unlike the two tables above, this returns a colour resource id, not a colour value, and the
     * parameter is an index rather than a colour. Ids 0–51 and -1 are handled.
     */
    public static int subtitleBgColor(int color) {
        switch (color) {
            case 0:
                // Only id 0 takes its colour from the picture library's resources rather than the
                // app's own R.
                return com.luck.picture.lib.R.color.white;
            case 1:
                return R.color.gray_6;
            case 2:
                return R.color.gray_9;
            case 3:
                return R.color.black_gray;
            case 4:
                return R.color.black_dark;
            case 5:
                return R.color.red_f;
            case 6:
                return R.color.red_d;
            case 7:
                return R.color.red_q;
            case 8:
                return R.color.red_s;
            case 9:
                return R.color.red_h;
            case 10:
                return R.color.huang_1;
            case 11:
                return R.color.huang_2;
            case 12:
                return R.color.huang_3;
            case 13:
                return R.color.qing_1;
            case 14:
                return R.color.qing_2;
            case 15:
                return R.color.qing_3;
            case 16:
                return R.color.qing_4;
            case 17:
                return R.color.cheng_1;
            case 18:
                return R.color.cheng_2;
            case 19:
                return R.color.cheng_3;
            case 20:
                return R.color.qin_1;
            case 21:
                return R.color.qin_2;
            case 22:
                return R.color.qin_3;
            case 23:
                return R.color.lan_1;
            case 24:
                return R.color.lan_2;
            case 25:
                return R.color.lan_3;
            case 26:
                return R.color.lan_4;
            case 27:
                return R.color.zi_1;
            case 28:
                return R.color.zi_2;
            case 29:
                return R.color.hong_1;
            case 30:
                return R.color.hong_2;
            case 31:
                return R.color.hong_3;
            case 32:
                return R.color.blue_1;
            case 33:
                return R.color.blue_2;
            case 34:
                return R.color.bai_1;
            case 35:
                return R.color.qian_1;
            case 36:
                return R.color.qian_2;
            case 37:
                return R.color.qian_3;
            case 38:
                return R.color.qian_4;
            case 39:
                return R.color.huang1;
            case 40:
                return R.color.huang2;
            case 41:
                return R.color.huang3;
            case 42:
                return R.color.lv1;
            case 43:
                return R.color.fen1;
            case 44:
                return R.color.fen2;
            case 45:
                return R.color.fen3;
            case 46:
                return R.color.fen4;
            case 47:
                return R.color.fen5;
            case 48:
                return R.color.fen6;
            case 49:
                return R.color.hui1;
            case 50:
                return R.color.hui2;
            case 51:
                return R.color.hui3;
            // The only negative id handled; every other negative input falls through to 0.
            case -1:
                return R.color.white_transparent;
        }
        // 0 is not a valid resource id, so a caller has to check for it before resolving the
        // result.
        return 0;
    }
}
