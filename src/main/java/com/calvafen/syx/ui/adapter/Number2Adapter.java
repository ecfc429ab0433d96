/*
 * Renders a row of numbered day cells from NumberEntity items in a RecyclerView. getItemViewType
 * gives position 0 type 0, which onCreateViewHolder inflates as a clickable ViewHolder; every
 * later position gets type 1 and a FooterHolder whose width is computed from the display width.
 * Each cell shows text such as "1day", an icon chosen by is_gk and a text colour chosen by day.
 * The last cell uses a different icon pair and hides view_. Only the first cell reports clicks,
 * through the listener set before holders are created.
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

import com.calvafen.common.utils.CommonUtils;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.NumberEntity;

import java.util.ArrayList;

public class Number2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Handed to each ViewHolder when it is created. setItemClickListener must therefore run before
     * the list first lays out, because a later call does not reach holders that already exist.
     */
    private OnRecyclerItemClickListener mListener;
    private ArrayList<NumberEntity> data;

    public Number2Adapter(Context context, ArrayList<NumberEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType 0 comes only from position 0, so at most one ViewHolder exists for a given
        // list.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_number_1, parent, false);
            holder = new ViewHolder(view, mListener);

        } else {
            View view2 = LayoutInflater.from(context).inflate(R.layout.recycler_number_2, parent, false);
            holder = new FooterHolder(view2);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof Number2Adapter.ViewHolder) {
            final Number2Adapter.ViewHolder holders = (Number2Adapter.ViewHolder) holder;
            // is_gk is compared with the string "1". Any other string picks the ic_add_n icon.
            if (data.get(position).is_gk.equals("1")) {
                holders.img_yn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_y));
            } else {
                holders.img_yn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_n));
            }
            // This evaluates as int addition, then string concatenation, so position 0 shows
            // "1day" and position 4 shows "5day".
            holders.tv_day.setText(position + 1 + "day");
            // A day of exactly 1 marks the cell with app_theme; every other value uses brown_text.
            if (data.get(position).day == 1) {
                holders.tv_day.setTextColor(context.getResources().getColor(R.color.app_theme));
            } else {
                holders.tv_day.setTextColor(context.getResources().getColor(R.color.brown_text));
            }

        } else {
            FooterHolder holders = (FooterHolder) holder;
            // Fits six cells into the screen width less 101 dp. On a 1080-px display with
            // dip2px(101) = 303, each cell is (1080 - 303) / 6 = 129 px, because integer division
            // drops the .5.
            int cellWidth = (AppApplication.getDisplayWidth() - CommonUtils.dip2px(101)) / 6;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holders.rl_wai.getLayoutParams();
            // The width is written into the params object the view already holds, and the next
            // layout pass reads it from there.
            layoutParams.width = cellWidth;
            // With a single entry, position 0 is also the last one, but it uses ViewHolder, so the
            // ico5 icons never appear in that case.
            if (position == data.size() - 1) {
                if (data.get(position).is_gk.equals("1")) {
                    holders.img_yn.setImageDrawable(context.getResources().getDrawable(R.drawable.ico5_p));
                } else {
                    holders.img_yn.setImageDrawable(context.getResources().getDrawable(R.drawable.ico5_n));
                }
                // INVISIBLE keeps view_'s space, so the last cell lays out like the others.
                holders.view_.setVisibility(View.INVISIBLE);

            } else {
                if (data.get(position).is_gk.equals("1")) {
                    holders.img_yn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_y));
                } else {
                    holders.img_yn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_add_n));
                }
                // VISIBLE must be set again here, because a recycled footer may have been the last
                // cell and still have view_ hidden.
                holders.view_.setVisibility(View.VISIBLE);

            }
            holders.tv_day.setText(position + 1 + "day");
            if (data.get(position).day == 1) {
                holders.tv_day.setTextColor(context.getResources().getColor(R.color.app_theme));
            } else {
                holders.tv_day.setTextColor(context.getResources().getColor(R.color.brown_text));
            }

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holder for position 0. It registers itself as the click handler for the whole row view and
     * forwards the adapter position.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.img_yn)
        ImageView img_yn;
        @BindView(R.id.tv_day)
        TextView tv_day;

        private Number2Adapter.OnRecyclerItemClickListener mListener;

        ViewHolder(View view, Number2Adapter.OnRecyclerItemClickListener listener) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
            mListener = listener;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending,
            // and that value is passed on unchanged.
            mListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Holder for every position after the first. It takes no listener, so those cells do not react
     * to taps.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.img_yn)
        ImageView img_yn;
        @BindView(R.id.tv_day)
        TextView tv_day;
        @BindView(R.id.rl_wai)
        RelativeLayout rl_wai;
        @BindView(R.id.view_)
        View view_;

        FooterHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }

    }

    public void setItemClickListener(Number2Adapter.OnRecyclerItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is special. For an empty list this is never called and no cells are
        // shown.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }


    public interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }
}
