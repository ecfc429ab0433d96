/*
 * Shows a list of Bitmaps in a RecyclerView using adapter_item_time_frame rows. Each image view is
 * forced to the fixed pixel width given at construction before the bitmap for that position is
 * set. The caller's list is kept by reference, so edits to it appear once the adapter is notified.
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

import com.calvafen.syx.R;

import java.util.ArrayList;

public class TimeFrameAdapter extends RecyclerView.Adapter<TimeFrameAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Bitmap> data;
    /**
     * Exact width in pixels for every image. Unlike ClipVideoAdapter, no one-dp gap is subtracted,
     * so 120 yields 120-px images.
     */
    private int width;

    public TimeFrameAdapter(Context context, ArrayList<Bitmap> data, int width) {
        this.context = context;
        this.data = data;
        this.width = width;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_time_frame, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The cast holds only while the ImageView sits directly in a RelativeLayout in the item
        // layout. setLayoutParams then requests a layout with the new width.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.img_background.getLayoutParams();
        layoutParams.width = width;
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

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
