/*
 * Shows a list of Bitmap thumbnails in a RecyclerView, inflating one clip_video_item row per
 * entry. On bind, each row's image view is resized to the width given at construction minus one
 * dp, then filled with the bitmap at that position. The adapter keeps the caller's list reference,
 * so its count and contents follow that list once the caller notifies it of changes.
 */
package com.calvafen.syx.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvafen.common.utils.CommonUtils;
import com.calvafen.syx.R;

import java.util.ArrayList;

public class ClipVideoAdapter extends RecyclerView.Adapter<ClipVideoAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Bitmap> data;
    /**
     * Pixel width of one item. Each image gets this width minus dip2px(1): for example, 120 with
     * dip2px(1) = 3 gives 117-px images.
     */
    private int width;

    public ClipVideoAdapter(Context context, ArrayList<Bitmap> data,int width) {
        this.context = context;
        this.data = data;
        this.width =width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.clip_video_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The cast only holds while the ImageView's parent in clip_video_item is a RelativeLayout.
        // Any other parent throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) holder.img_background.getLayoutParams();
        layoutParams.width=width-CommonUtils.dip2px(1);
        // setLayoutParams is called again so the changed width triggers a new layout of the reused
        // view.
        holder.img_background.setLayoutParams(layoutParams);
        holder.img_background.setImageBitmap(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_background)
        ImageView img_background;

        ViewHolder(View view){
            super(view);
            ButterKnife.bind(this,view);
        }

    }

}
