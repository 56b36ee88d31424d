// Stand-in for the launcher host's BubbleTextView icon view (not part of this app); see README.
package com.android.launcher3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A workspace icon: a TextView with its icon drawn above the text.
 */
public class BubbleTextView extends TextView {

	public BubbleTextView(Context context) {
		super(context);
	}

	/**
	 * Reads no icon attributes from attrs, unlike Launcher3's BubbleTextView.
	 */
	public BubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Gives the view the icon look: centred, the icon above the text. */
	public void init() {
		setGravity(Gravity.CENTER_HORIZONTAL);
		setCompoundDrawablePadding(4);
	}
}
