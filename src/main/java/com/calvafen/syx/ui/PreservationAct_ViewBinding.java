/*
 * Fills PreservationAct's five annotated view fields by resource id under a root view, and nulls
 * them on unbind. Every field the activity reads must be assigned here, and any view missing from
 * the layout makes binding fail at once.
 */
package com.calvafen.syx.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;

public class PreservationAct_ViewBinding implements Unbinder {
    private PreservationAct target;

    /**
     * Looks up from the decor view, so this must be called after setContentView.
     */
    public PreservationAct_ViewBinding(PreservationAct target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * ButterKnife.bind(activity) reaches this constructor with the decor view; each lookup throws
     * if its id is absent or the view has another class.
     */
    public PreservationAct_ViewBinding(PreservationAct target, View source) {
        this.target = target;

        target.rl_title = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rl_title'", RelativeLayout.class);
        target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
        target.tv_path = Utils.findRequiredViewAsType(source, R.id.tv_path, "field 'tv_path'", TextView.class);
        target.tv_home = Utils.findRequiredViewAsType(source, R.id.tv_home, "field 'tv_home'", TextView.class);
        target.tv_ts= Utils.findRequiredViewAsType(source, R.id.tv_ts, "field 'tv_ts'", TextView.class);

    }

    /**
     * Nulling target first makes a second unbind throw IllegalStateException.
     */
    @Override
    public void unbind() {
        PreservationAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_title = null;
        target.img_close = null;
        target.tv_path = null;
        target.tv_home = null;
        target.tv_ts = null;
    }
}
