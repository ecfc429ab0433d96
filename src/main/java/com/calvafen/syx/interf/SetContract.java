/*
 * Nested View, Model and Presenter contracts for an update check and a sign-out. The Model
 * versions add an OnRequestChangeListener for the result, and the View receives an UpdateEntity or
 * a sign-out notice.
 */
package com.calvafen.syx.interf;

import com.calvafen.common.base.BaseModel;
import com.calvafen.common.base.BasePresenter;
import com.calvafen.common.base.BaseView;
import com.calvafen.syx.entity.UpdateEntity;

public interface SetContract {

    interface View extends BaseView {
        void update(UpdateEntity updateEntity);

        void setSignOut();
    }

    interface Model extends BaseModel {
        void update(OnRequestChangeListener<UpdateEntity> listener);
        void getSignOut(String token, OnRequestChangeListener<String> listener);
    }

    interface Presenter extends BasePresenter {
        void update();
        void getSignOut(String token);
    }
}
