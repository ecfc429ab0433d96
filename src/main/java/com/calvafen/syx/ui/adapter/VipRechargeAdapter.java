/*
 * Lists VipInfoEntity options in a RecyclerView, one recycler_vip_recharge row each, showing title
 * and subtitle and styling the row as selected or unselected from isSelect. A tap on a row goes to
 * the listener with the view, the position and the entity at that position. Selection is not
 * changed here: the caller must update isSelect on the entities and notify the adapter for the
 * styles to change.
 */
package com.calvafen.syx.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvafen.syx.R;
import com.calvafen.syx.entity.VipInfoEntity;

import java.util.ArrayList;

public class VipRechargeAdapter extends RecyclerView.Adapter<VipRechargeAdapter.ViewHolder> {

    private Context context;
    /**
     * Copied into each ViewHolder when it is created, so setBgItemClickListener must run before
     * the first layout. Later calls reach only holders created after them.
     */
    private OnRecyclerItemClickListener mListener;
    private ArrayList<VipInfoEntity> data;

    public VipRechargeAdapter(Context context, ArrayList<VipInfoEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_vip_recharge, parent, false);

        // The holder receives the same list reference as the adapter, so a click reads whatever
        // entity is at the clicked position at that moment.
        return new ViewHolder(view, mListener, data);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_name.setText(data.get(position).title);
        // tv_price is filled from the entity's subtitle.
        holder.tv_price.setText(data.get(position).subtitle);
        // isSelect 0 means unselected; any other value, such as 1 or 2, draws the shape_vip_p
        // background and the choice_p mark. Both branches set both views, so a recycled row never
        // keeps the previous row's state.
        if (data.get(position).isSelect == 0) {
            holder.rl_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_vip_no));
            holder.img_is.setImageDrawable(context.getResources().getDrawable(R.drawable.shape_type_no));
        } else {
            holder.rl_bg.setBackground(context.getResources().getDrawable(R.drawable.shape_vip_p));
            holder.img_is.setImageDrawable(context.getResources().getDrawable(R.drawable.choice_p));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.rl_bg)
        RelativeLayout rl_bg;
        @BindView(R.id.img_is)
        ImageView img_is;
        @BindView(R.id.tv_name)
        TextView tv_name;
        @BindView(R.id.tv_price)
        TextView tv_price;

        private OnRecyclerItemClickListener mListener;
        /**
         * Shared with the adapter rather than copied, so entries replaced in the adapter's list
         * are seen here too.
         */
        private ArrayList<VipInfoEntity> data;

        ViewHolder(View view, OnRecyclerItemClickListener listener, ArrayList<VipInfoEntity> data) {
            super(view);
            ButterKnife.bind(this, view);
            this.data = data;
            view.setOnClickListener(this);
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            // Position and entity both come from getAdapterPosition at click time, so they match
            // the row's current place in data rather than its place when it was bound.
            mListener.onItemClick(view, getAdapterPosition(), data.get(getAdapterPosition()));
        }
    }

    public void setBgItemClickListener(OnRecyclerItemClickListener listener) {
        mListener = listener;
    }

    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position, VipInfoEntity vipInfoEntity);
    }
}
