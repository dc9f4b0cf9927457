package com.lanvorio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lanvorio.R;

/**
 * An EditText whose font comes from the assets: the layout's typeface attribute gives the font's
 * asset path. Without the attribute the default font stays.
 */
public class TypefacedEditText extends EditText {

    public TypefacedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
        final String typeface = a.getString(R.styleable.TypefacedTextView_typeface);
        a.recycle();
        if (typeface != null) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), typeface));
        } //end if
    }//end TypefacedEditText
} //end TypefacedEditText
