// Stand-in for the CoverFlow widget library (com.example.coverflow): a cover carousel built on
// android.widget.Gallery, which selects, flings and lays out the covers. CoverFlow.LayoutParams is
// Gallery.LayoutParams.
package com.example.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

public class CoverFlow extends Gallery implements CoverAdapterView<SpinnerAdapter> {
	public CoverFlow(Context context) {
		super(context);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnItemSelectedListener(final CoverAdapterView.OnItemSelectedListener listener) {
		super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listener.onItemSelected(CoverFlow.this, view, position, id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				listener.onNothingSelected(CoverFlow.this);
			}
		});
	}
}
