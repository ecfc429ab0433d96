/*
 * Groups the model, view and presenter interfaces of a list screen: the presenter's onRefresh and
 * onLoad requests are answered through the view's list, failure, error, empty and no-more
 * callbacks.
 */
package com.calvafen.common.base;

import java.util.ArrayList;

public interface BaseListContract {
    interface Model<T> extends BaseModel {

    }

    /**
     * The view gets refreshed or appended data, or one of the failure and end states.
     */
    interface View<T> extends BaseView {
        /**
         * 刷新列表
         *
         * @param data
         */
        public void onRefreshList(ArrayList<T> data);

        /**
         * 加载
         *
         * @param data
         */
        public void onLoadList(ArrayList<T> data);

        /**
         * 刷新或加载失败
         */
        public void onFailure();

        /**
         * 网络异常
         */
        public void onError();

        /**
         * 无数据
         */
        public void onNoData();

        /**
         * 没有更多
         */
        public void onNoMore();
    }

    interface Presenter extends BasePresenter {
        /**
         * 刷新
         */
        public void onRefresh();

        /**
         * 加载
         */
        public void onLoad();
    }
}
