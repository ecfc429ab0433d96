/*
 * Turns touches on a relative layout into editing gestures reported to an OnMenuClickListener.
 * ACTION_DOWN sorts the touch point by region into moveType: the lower half of the right edge band
 * scales and rotates, the left edge band deletes (upper half) or edits (lower half), and the
 * middle band drags or taps. While onIsClick has set isClick, ACTION_MOVE accumulates translation,
 * or scale and rotation, and reports them. ACTION_UP reports onUP, then the delete, edit or
 * single-tap callback. setWH supplies the bounds used for clamping, and onSubtitleEntity supplies
 * the entity and position passed back to the delete and edit callbacks.
 */
package com.calvafen.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.calvafen.common.utils.CommonUtils;
import com.calvafen.syx.entity.SubtitleEntity;

public class ZoomView extends RelativeLayout {
	// 缩放比例
	private float scale = 1.0f;
	// 按下时的角度
	private float degree;
	// 按下时触点到中心的距离
	private float spacing;
	// X轴平移位置
	private float translationX;
	// Y轴平移位置
	private float translationY;
	// X轴手指位置
	private float actionX;
	// Y轴手指位置
	private float actionY;
	// 宽度
	private int ws;
	// 高度
	private int hs;
	//旋转角度
	private float rotation;
	
	private int lX,tY,top,bottom;
	// 事件类型 0、1、2、3、4
	private int moveType;
	/**
	 * Gates every move callback and the delete and edit callbacks; false until onIsClick(true).
	 */
	private boolean isClick = false;
	private SubtitleEntity entity;
	private int position;
	
	/**
	 * Used without a null check on every up event, so setClickListener must run before the view is
	 * touched.
	 */
	private OnMenuClickListener mListener;

	public ZoomView(Context context) {
		this(context, null);
	}

	public ZoomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Clickable makes the superclass consume ACTION_DOWN, so the later move and up events
		// still reach this view.
		setClickable(true);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stops ancestors such as scrolling containers from taking over a drag; an
		// IllegalArgumentException from the superclass is swallowed and counts as not
		// intercepting.
		getParent().requestDisallowInterceptTouchEvent(true);
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} 
		return false;
	}



	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lX = (int) event.getX();
			tY = (int) event.getY();
			int right = getWidth() - CommonUtils.dip2px(20);
			int bottom = getHeight() / 2;
			top = getTop();
			this.bottom = getBottom();
			// Regions use the edge band width from CommonUtils.dip2px(20) and half the height; a
			// touch in the upper half of the right band falls through to moveType 0, which moves
			// nothing.
			if (event.getX() >= right
					&& event.getX() <= getWidth()
					&& event.getY() >= bottom
					&& event.getY() <= getHeight()) {
				moveType = 2;
				degree = getDegree(event);
				spacing = getSpacing(event);
			} else if (event.getX() <= CommonUtils.dip2px(20) && event.getY() <= bottom) {
				moveType = 3;
			} else if (event.getX() <= CommonUtils.dip2px(20)
					&& event.getY() >= bottom
					&& event.getY() <= getHeight()) {
				moveType = 4;
			} else if (event.getX() >= CommonUtils.dip2px(20) && event.getX() <= getWidth() - CommonUtils.dip2px(20)) {
				moveType = 1;
				actionX = event.getRawX();
				actionY = event.getRawY();
			} else {
				moveType = 0;
			}
			break;
		// A second finger lifting runs the same release logic and ends the gesture, since moveType
		// is reset to 0 below.
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			mListener.onUP();
			if (moveType == 3&&isClick){
				mListener.onDelete(entity,position);
			}
			if (moveType == 4&&isClick){
				mListener.onEdit(entity,position);
			}
			if (moveType == 1) {
				// The nested checks accept a release within 6 pixels of the down point on both
				// axes: down (100,50) and up (104,47) is a tap, while up (108,50) is not.
				if (lX == (int) event.getX() && tY == (int) event.getY()) {
					mListener.onSinglePoint(this);
				} else if (lX >= (int) event.getX()) {
					if(tY >= (int) event.getY()){
						if(lX <= (int) event.getX()+6){
							if(tY <= (int) event.getY()+6){
								mListener.onSinglePoint(this);
							}
						}
					}else{
						if(lX <= (int) event.getX()+6){
							if(tY >= (int) event.getY()-6){
								mListener.onSinglePoint(this);
							}
						}
					}
				}else{
					if(tY >= (int) event.getY()){
						if(lX >= (int) event.getX()-6){
							if(tY <= (int) event.getY()+6){
								mListener.onSinglePoint(this);
							}
						}
					}else{
						if(lX >= (int) event.getX()-6){
							if(tY >= (int) event.getY()-6){
								mListener.onSinglePoint(this);
							}
						}
					}
				}
			}
			moveType = 0;
			break;
		case MotionEvent.ACTION_MOVE: {
			if (isClick) {
				if (moveType == 1) {
					// When the stored translation is already outside the allowed box, this event
					// only clamps it back to the edge; the finger's delta is dropped and the
					// anchor is not moved.
					if (translationX < -getLeft() - CommonUtils.dip2px(20) || translationX > getRight() - getWidth() + CommonUtils.dip2px(20) | translationY > hs - getTop() - getHeight() + CommonUtils.dip2px(20) | translationY < -(getTop() + CommonUtils.dip2px(40))) {
						if (translationX < -getLeft() - CommonUtils.dip2px(20)) {
							translationX = -getLeft() - CommonUtils.dip2px(20);
						} else if (translationX > getRight() - getWidth() + CommonUtils.dip2px(19)) {
							translationX = getRight() - getWidth() + CommonUtils.dip2px(19);
						}
						if (translationY > hs - getTop() - getHeight() + CommonUtils.dip2px(20)) {
							translationY = hs - getTop() - getHeight() + CommonUtils.dip2px(20);
						} else if (translationY < -(getTop() + CommonUtils.dip2px(40))) {
							translationY = -(getTop() + CommonUtils.dip2px(40));
						}
					} else {
						translationX += event.getRawX() - this.actionX;
						translationY += event.getRawY() - this.actionY;
						actionX = event.getRawX();
						actionY = event.getRawY();
					}
					// translation
					mListener.onTranslation(this, translationX, translationY);
				} else if (moveType == 2) {
					// Multiplies by the ratio of the finger's current distance from the center to
					// the distance at down: spacing 100, now 120 and scale 1.0 give 1.2.
					scale = scale * getSpacing(event) / spacing;
					// A clamped scale (at least 0.6, and width times scale at most ws) is stored
					// and reported but not applied to the view on this event.
					if (scale < 0.6f || getWidth() * scale > ws) {
						if (scale < 0.6f) {
							scale = 0.6f;
						} else {
							scale = ws / (float) getWidth();
						}
					}else{
						setScaleX(scale);
						setScaleY(scale);
					}
					// Adds the angle change since down and wraps past plus or minus 360, then
					// snaps anything within 10 degrees of zero to 0, so 7 becomes 0.
					rotation += getDegree(event) - degree;
					if (rotation > 360) {
						rotation -= 360;
					}
					if (rotation < -360) {
						rotation += 360;
					}
					if (rotation < 10 && rotation > -10) {
						rotation = 0;
					}
					mListener.onZoom(this, scale, rotation);
				}
			}
		}
		case MotionEvent.ACTION_OUTSIDE: {

			break;
		}
		}
		try {
			return super.onTouchEvent(event);
		} catch(IllegalArgumentException e) {
			Log.e("ImageOriginPager-error", "IllegalArgumentException 错误被活捉了！");
			e.printStackTrace();
		} 
		return false;
	}

	// 触点到中心的距离
	private float getSpacing(MotionEvent event) {
		try {
			// Measured from the first pointer to the center, with width and height halved in
			// integer arithmetic; any exception gives 0.
			float x = event.getX(0) - (getWidth() / 2);
			float y = event.getY(0) - (getHeight() / 2);
			return (float) Math.sqrt(x * x + y * y);
		} catch (Exception e) {
			return (float) Math.sqrt(0);
		}

	}

	// 获取当前角度
	private float getDegree(MotionEvent event) {
		try {
			double delta_x = (event.getX(0) - (getWidth() / 2));
			double delta_y = event.getY(0) - (getHeight() / 2);
			double radians = Math.atan2(delta_y, delta_x);
			return (float) Math.toDegrees(radians);
		} catch (Exception e) {
			double delta_x = 0;
			double delta_y = 0;
			double radians = Math.atan2(delta_y, delta_x);
			return (float) Math.toDegrees(radians);
		}

	}
	
	public void onIsClick(boolean isClick){
		this.isClick = isClick;
	}
	
	public void setClickListener(OnMenuClickListener mListener){
		this.mListener = mListener;
	}
	
	public void setWH(int ws,int hs){
		this.ws = ws ;
		this.hs = hs ;
	}
	
	public void onSubtitleEntity(SubtitleEntity entity,int position){
		this.entity = entity;
		this.position = position;
	}
	
	public interface OnMenuClickListener {
		public void onZoom(ZoomView view, float scale, float rotation);
		
		public void onTranslation(ZoomView view, float translationX,float translationY);
		
		public void onSinglePoint(ZoomView view);
		
		public void onUP();
		
		public void onDelete(SubtitleEntity entity, int position);
		
		public void onEdit(SubtitleEntity entity,int position);
	}
}
