/*
 * A TextView whose XML constructor replaces any text from the layout with the fixed label "<Back".
 */
package com.prirofen.hg.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BackTextView extends TextView{

	public BackTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("<Back");
	}
}
