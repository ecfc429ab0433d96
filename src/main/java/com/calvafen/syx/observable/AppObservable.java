/*
 * Declares two callback interfaces: one is handed a changed UserEntity, the other a changed
 * string.
 */
package com.calvafen.syx.observable;

import com.calvafen.syx.entity.UserEntity;

public interface AppObservable {

	interface onUserChangeListener {
		void onChanged(UserEntity data);
	}

	interface onWDChangeListener {
		void onChanged(String wd);
	}
}
