/*
 * Base for the app's fragments. It keeps the context from onAttach, builds its view through the
 * subclass hooks initView, setView and setListener, and by default reuses that view across
 * onCreateView calls. isAppear tracks resume and pause. The dialog helpers cast the host to
 * BaseActivity and forward to it, so the host must be a BaseActivity. The text helpers follow the
 * same rules as BaseActivity's.
 */
package com.calvafen.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

	/**
	 * Null until onAttach; startIntent builds its Intent from it.
	 */
	protected Context mContext = null;

	protected boolean	isAppear = false;

	//是否每次创建Fragment界面时都重新创建视图
	private boolean recreateView = false;

	/**
	 * The view cached by the first onCreateView when recreateView is false.
	 */
	private View rootView;

	public BaseFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With recreateView set, a new view is built on every call. Otherwise the first view is
		// kept and reused.
		if(recreateView){
			rootView = initView(inflater, container);
			setView();
			setListener();
			return rootView;
		}else if(rootView == null){
            rootView = initView(inflater, container);
            setView();
            setListener();
        }

        // A reused view may still be attached to its old container; removing it lets the new
        // container add it without an IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        if (rootView != null) {
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onWindowFocusChanged() {

	}

	protected abstract View initView(LayoutInflater inflater, ViewGroup container);

	protected abstract void setView();

	protected abstract void setListener();

	/**
	 * Must be set before onCreateView runs to take effect for that view.
	 */
	protected void setRecreateView(boolean recreateView) {
		this.recreateView = recreateView;
	}

	@Override
	public void onPause() {
		super.onPause();
		isAppear = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isAppear = true;
	}

	/**
	 * 启动activity不携带参数
	 * 
	 * @param cla
	 */
	protected void startIntent(Class<?> cla) {
		Intent intent = new Intent(mContext, cla);
		startActivity(intent);
	}

	/**
	 * 启动activity携带参数但不接收返回结果
	 * 
	 * @param cla
	 * @param bundle
	 */
	protected void startIntent(Class<?> cla, Bundle bundle) {
		Intent intent = new Intent(mContext, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Empty text: showNull true hides the view, and false shows it with its previous text.
	 * Non-empty text is set and the view is shown.
	 */
	protected void setText(TextView textview, String string, boolean showNull) {
		if (null == textview) {
			return;
		}
		if (TextUtils.isEmpty(string)) {
			if (showNull) {
				textview.setVisibility(View.GONE);
			}else {
				textview.setVisibility(View.VISIBLE);
			}
		} else {
			textview.setText(string);
			textview.setVisibility(View.VISIBLE);
		}
	}
	
	protected void setText(TextView textview, int text, boolean showNull) {
		if (null == textview) {
			return;
		}
		// An int always gives a non-empty string, so the number is always set and visibility is
		// left unchanged.
		String str = String.valueOf(text);
		if (TextUtils.isEmpty(str)) {
			if (showNull) {
				textview.setVisibility(View.GONE);
			}else {
				textview.setVisibility(View.VISIBLE);
			}
		} else {
			textview.setText(str);
		}
	}
	
	protected void setText(TextView textview, String string) {
		this.setText(textview, string,true);
	}
	
	protected void setText(TextView textview, int text) {
		this.setText(textview, text,false);
	}

	public void closeDlg() {
		// Throws ClassCastException if the host is not a BaseActivity; when the fragment is
		// detached, getActivity() is null and the call is skipped.
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.closeDlg();
		}
	}
	
	public void createDlg() {
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.createDlg();
		}
	}
	
	public void setDlgText(String text) {
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			activity.setDlgText(text);
		}
	}
	
}
