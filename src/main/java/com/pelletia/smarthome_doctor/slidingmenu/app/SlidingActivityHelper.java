package com.pelletia.smarthome_doctor.slidingmenu.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelletia.smarthome_doctor.slidingmenu.SlidingMenu;

/**
 * Does the sliding-menu work for the activity bases: keeps the views they register, puts the
 * SlidingMenu into the window once onCreate is over (onPostCreate), and closes an open menu on
 * the back key.
 */
public class SlidingActivityHelper {

	private static final String KEY_MENU_OPEN = "SlidingActivityHelper.open";

	private final Activity mActivity;
	private SlidingMenu mSlidingMenu;
	private View mViewAbove;
	private View mViewBehind;
	private boolean mEnableSlide = false;
	private boolean mOnPostCreateCalled = false;

	public SlidingActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		mSlidingMenu = new SlidingMenu(mActivity);
	}

	/**
	 * Moves the registered content into the SlidingMenu, and reopens the menu if it was open when
	 * the state was saved.
	 */
	public void onPostCreate(Bundle savedInstanceState) {
		if (mViewBehind == null || mViewAbove == null) {
			throw new IllegalStateException("setBehindContentView must be called in onCreate in addition to setContentView");
		}
		mOnPostCreateCalled = true;
		mSlidingMenu.attachToActivity(mActivity,
				mEnableSlide ? SlidingMenu.SLIDING_WINDOW : SlidingMenu.SLIDING_CONTENT);
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_MENU_OPEN)) {
			mSlidingMenu.showMenu(false);
		}
	}

	/**
	 * Whether the title or action bar slides with the content. Must be set before onPostCreate.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
		if (mOnPostCreateCalled) {
			throw new IllegalStateException("enableSlidingActionBar must be called in onCreate");
		}
		mEnableSlide = slidingActionBarEnabled;
	}

	/** Finds a view in the menu or the content held by the SlidingMenu. */
	public View findViewById(int id) {
		if (mSlidingMenu != null) {
			return mSlidingMenu.findViewById(id);
		}
		return null;
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_MENU_OPEN, mSlidingMenu.isMenuShowing());
	}

	public void registerAboveContentView(View v, ViewGroup.LayoutParams params) {
		mViewAbove = v;
	}

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		mViewBehind = view;
		mSlidingMenu.setMenu(mViewBehind);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	/** There is only the one menu, on the left. */
	public void showSecondaryMenu() {
		mSlidingMenu.showMenu();
	}

	/** Back closes an open menu. */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mSlidingMenu.isMenuShowing()) {
			showContent();
			return true;
		}
		return false;
	}

}
