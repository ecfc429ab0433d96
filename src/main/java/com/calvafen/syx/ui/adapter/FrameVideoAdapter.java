/*
 * Displays video frame Bitmaps in a RecyclerView, one frame_video_item row per list entry, drawing
 * each bitmap into img_frame. Entries may be null. Such a slot still takes its place in the list
 * but shows the gray_light colour resource instead of an image.
 */
package com.calvafen.syx.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvafen.syx.R;

import java.util.ArrayList;

public class FrameVideoAdapter extends RecyclerView.Adapter<FrameVideoAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Bitmap> data;

    /**
     * The list is kept by reference, so getItemCount and each bind read its current state.
     */
    public FrameVideoAdapter(Context context, ArrayList<Bitmap> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.frame_video_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both branches set an image, because a recycled holder may still show an earlier frame.
        // Without the else branch, a null entry would keep that stale bitmap.
        if (data.get(position) != null) {
            holder.img_frame.setImageBitmap(data.get(position));
        } else {
            holder.img_frame.setImageResource(R.color.gray_light);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_frame)
        ImageView img_frame;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

}
