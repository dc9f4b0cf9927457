/*
 * A ListView whose touch handling can be switched off through the public flag mbIsScrollEnabled.
 */
package com.lanvorio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ListView extends android.widget.ListView
{
	public boolean mbIsScrollEnabled = true;
    
    public ListView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev)
    {
        if (mbIsScrollEnabled)
            return super.dispatchTouchEvent(ev);
        // When disabled, each touch is reported as handled and none reaches the list or its rows.
        return true;
    }
}
