/*
 * Shows a refreshable list of guide entries and opens a tapped entry's URL in WebAct. setView
 * builds the model and adapter around the shared mList. setListener attaches the pull-refresh and
 * item-click handlers. Each pull-to-refresh calls getData, whose callback replaces mList's
 * contents and switches between the list and the no-data text. setListener reads mAdapter, so it
 * must run after setView.
 */
package com.calvafen.syx.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvafen.common.base.BaseFragment;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.common.utils.DateUtils;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.common.xlistview.XListView;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.GuideEntity;
import com.calvafen.syx.interf.OnItemClickListener;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.GuideModel;
import com.calvafen.syx.ui.WebAct;
import com.calvafen.syx.ui.adapter.GuideAdapter;

import java.util.ArrayList;

/**
 * 类说明：技巧
 */
public class GuideFragment extends BaseFragment {
    @BindView(R.id.guide_xlv)
    XListView mXListView;

    @BindView(R.id.guide_no_data_tv)
    TextView mNoDataTv;

    @BindView(R.id.rl_top)
    RelativeLayout mTopRl;

    private GuideAdapter mAdapter;
    /**
     * Handed to the adapter in setView; it is refilled in place rather than replaced, so the
     * adapter keeps seeing the same list object.
     */
    private ArrayList<GuideEntity> mList = new ArrayList<>();
    private GuideModel mGuideModel;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void setView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //状态栏透明，顶部布局下移状态栏高度
            StatusBarUtil.setTranslucentForImageView(getActivity(), 0, null);
            // The cast assumes mTopRl sits inside a LinearLayout; its top margin becomes the
            // status bar height plus 15 dp in pixels, which keeps the header below the transparent
            // bar.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTopRl.getLayoutParams();
            layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mContext) + CommonUtils.dip2px(15f);
        }

        mGuideModel = new GuideModel();
        mAdapter = new GuideAdapter(getActivity(), mList);
        mXListView.setAdapter(mAdapter);
        mXListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled, so the list never offers loading more entries.
        mXListView.setPullLoadEnable(false);
    }

    public void getData() {
        mGuideModel.getGuide(new OnRequestChangeListener<ArrayList<GuideEntity>>() {
            @Override
            public void onSuccess(final ArrayList<GuideEntity> list) {
                mXListView.stopRefresh();
                mXListView.setRefreshTime(DateUtils.getStringDate(System.currentTimeMillis()));
                if (mList == null) {
                    mList = new ArrayList<>();
                }
                // A null result keeps the previous entries, but setShowView still runs so the
                // visibility matches whatever mList holds.
                if (list != null) {
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
                setShowView();
            }

            @Override
            public void onFailure() {
                // Failure and error only end the refresh and load-more indicators; the old entries
                // and the current visibility stay as they were.
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
            }

            @Override
            public void onError() {
                mXListView.stopRefresh();
                mXListView.stopLoadMore();
            }
        });
    }

    @Override
    protected void setListener() {
        mXListView.setXListViewListener(mIXListViewListener);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object obj, int position) {
                // The adapter passes the tapped GuideEntity as obj; its URL goes to WebAct under
                // the key "url".
                GuideEntity guideEntity = (GuideEntity) obj;
                Bundle bundle = new Bundle();
                bundle.putString("url", guideEntity.getUrl());
                startIntent(WebAct.class, bundle);
            }
        });
    }

    private void setShowView() {
        // Any non-empty list shows the list view and hides the no-data text; an empty list shows
        // only the text.
        if (mList != null && mList.size() > 0) {
            mXListView.setVisibility(View.VISIBLE);
            mNoDataTv.setVisibility(View.GONE);
        } else {
            mXListView.setVisibility(View.GONE);
            mNoDataTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each pull-to-refresh reloads the full list through getData.
     */
    private XListView.IXListViewListener mIXListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            getData();
        }

        @Override
        public void onLoadMore() {

        }
    };
}
