/*
 * Base callback that routes a byte-array result to onSucceed when it holds data, else to
 * onFailure.
 */
package com.calvafen.common.https;

public abstract class RemoveBgHandler {

	public void onSuccess(byte[] res) {
		if (res != null && res.length > 0) {
			onSucceed(res);
		} else {
			onFailure();
		}
	}

	public abstract void onSucceed(byte[] bytes);

	public abstract void onFailure();
}
