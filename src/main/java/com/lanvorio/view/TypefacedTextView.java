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
        applyTypeface(this, context, attrs);
    }//end TypefacedTextView

    /**
     * Sets the font that the typeface attribute names, if any; TypefacedEditText shares it.
     */
    static void applyTypeface(TextView view, Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypefacedTextView);
        final String typeface = a.getString(R.styleable.TypefacedTextView_typeface);
        a.recycle();
        if (typeface != null) {
            view.setTypeface(Typeface.createFromAsset(context.getAssets(), typeface));
        } //end if
    }//end applyTypeface
} //end TypefacedTextView
