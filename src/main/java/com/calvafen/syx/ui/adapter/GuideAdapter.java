/*
 * Feeds GuideEntity items to a list adapter built on BaseListAdapter. Each row loads the entity's
 * image with Glide into one ImageView, and taps on that image go to an optional
 * OnItemClickListener. Row views are reused through their view tag, which stores the ViewHolder.
 * The listener field is read only when a click fires, so it can be set or replaced at any time.
 */
package com.calvafen.syx.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvafen.common.base.BaseListAdapter;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.GuideEntity;
import com.calvafen.syx.interf.OnItemClickListener;

import java.util.ArrayList;

public class GuideAdapter extends BaseListAdapter<GuideEntity> {

    /**
     * Stays null until setOnItemClickListener runs, and clicks are silently ignored while it is
     * null.
     */
    private OnItemClickListener onItemClickListener;

    public GuideAdapter(Context context, ArrayList<GuideEntity> data) {
        super(context, data);
    }

    @Override
    protected View getRealView(final int position, View v, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder
        // stored as the tag. Otherwise the holder saved on that view is fetched, avoiding a fresh
        // view lookup.
        if (v == null) {
            v = getLayoutInflater().inflate(R.layout.listview_item_guide, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final GuideEntity entity = mData.get(position);
        // One default drawable serves both while loading and when the load fails. Glide's into on
        // a reused view also replaces any earlier request for it.
        Glide.with(mContext)
                .load(entity.getImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_default_guide)
                        .error(R.drawable.ic_default_guide))
                .into(holder.mGuideIv);
        // A new listener is attached on every bind so the captured entity and position match the
        // item now shown. A recycled view would otherwise report its previous item.
        holder.mGuideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(entity, position);
                }
            }
        });
        return v;
    }

    static class ViewHolder {
        @BindView(R.id.item_guide_iv)
        ImageView mGuideIv;

        ViewHolder(View v) {
            ButterKnife.bind(this, v);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
