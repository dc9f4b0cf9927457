package com.lanvorio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvorio.R;

/**
 * A TextView whose font comes from the assets: the layout's typeface attribute gives the font's
 * asset path. Without the attribute the default font stays.
 */
public class TypefacedTextView extends TextView {

    public TypefacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
        final String typeface = a.getString(R.styleable.TypefacedTextView_typeface);
        a.recycle();
        if (typeface != null) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), typeface));
        } //end if
    }//end TypefacedTextView
} //end TypefacedTextView
