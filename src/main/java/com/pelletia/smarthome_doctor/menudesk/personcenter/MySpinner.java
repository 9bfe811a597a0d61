/*
 * A Spinner that hides the soft keyboard whenever it is touched, then handles the touch as a
 * normal Spinner. Every constructor casts its Context to Activity, so it must be built with an
 * Activity context.
 */
package com.pelletia.smarthome_doctor.menudesk.personcenter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;

public class MySpinner extends Spinner {
	private Context context;
	private Activity activity;
	private InputMethodManager inputMethodManager;
	/**
	 * mode selects the Spinner's dialog or dropdown popup style, as in the matching Spinner
	 * constructor.
	 */
	public MySpinner(Context context, AttributeSet attrs, int defStyleAttr,
			int mode) {
		super(context, attrs, defStyleAttr, mode);
		this.context=context;
		activity = (Activity) this.context;
		inputMethodManager = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public MySpinner(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		this.context=context;
		activity = (Activity) this.context;
		inputMethodManager = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		activity = (Activity) this.context;
		inputMethodManager = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public MySpinner(Context context) {
		super(context);
		this.context=context;
		activity = (Activity) this.context;
		inputMethodManager = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public MySpinner(Context context, int mode) {
		super(context, mode);
		this.context=context;
		activity = (Activity) this.context;
		inputMethodManager = (InputMethodManager) this.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Runs for every touch event, not only taps, and always passes the event on to Spinner, so
	 * opening the list still works.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Skipped when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN. Otherwise the
		// keyboard is hidden using the focused view's window token, and only if some view has
		// focus.
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
            if (activity.getCurrentFocus() != null)  
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
        }
		
		
		return super.onTouchEvent(event);
	}

}
