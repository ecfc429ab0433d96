/*
 * Binds PictureDisplayAct's image view, two buttons and title bar from the layout by id, and nulls
 * those four fields again on unbind.
 */
package com.calvafen.syx.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;

public class PictureDisplayAct_ViewBinding implements Unbinder {
    private PictureDisplayAct target;

    /**
     * The decor view is the root for lookups, so the activity's content must already be set when
     * this runs.
     */
    public PictureDisplayAct_ViewBinding(PictureDisplayAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public PictureDisplayAct_ViewBinding(PictureDisplayAct target, View source) {
        this.target = target;

        // A missing id or a view of another class makes this lookup throw, with the quoted field
        // name in the message.
        target.imgShow = Utils.findRequiredViewAsType(source, R.id.img_show, "field 'imgShow'", ImageView.class);
        target.btCancel = Utils.findRequiredViewAsType(source, R.id.bt_cancel, "field 'btCancel'", Button.class);
        target.btDetermine = Utils.findRequiredViewAsType(source, R.id.bt_determine, "field 'btDetermine'", Button.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    }

    /**
     * target is nulled first, so a second unbind throws rather than succeeding silently.
     */
    @Override
    public void unbind() {
        PictureDisplayAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgShow = null;
        target.btCancel = null;
        target.btDetermine = null;
        target.rlTitle = null;
    }
}
