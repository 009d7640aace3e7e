package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Google+ +1 button: an empty view that the layout inflates; no sign-in.
 */
public class PlusOneButton extends View {

	/**
	 * The real PlusOneButton extends FrameLayout, not View.
	 */
	public PlusOneButton(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public void initialize(String url, int activityRequestCode){
	}
}
