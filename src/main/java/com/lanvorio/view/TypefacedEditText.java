package com.lanvorio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText whose font comes from the assets: the layout's typeface attribute gives the font's
 * asset path. Without the attribute the default font stays.
 */
public class TypefacedEditText extends EditText {

    public TypefacedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypefacedTextView.applyTypeface(this, context, attrs);
    }//end TypefacedEditText
} //end TypefacedEditText
