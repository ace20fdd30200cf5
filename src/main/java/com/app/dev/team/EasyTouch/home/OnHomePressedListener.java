/*
 * Callback contract for short and long presses of the Home key.
 */
package com.app.dev.team.EasyTouch.home;

public interface OnHomePressedListener {

	/**
	 * Home键短按监听
	 */
	void onHomePressed();

	/**
	 * Home键长按监听
	 */
	void onHomeLongPressed();
}
