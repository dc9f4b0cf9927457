// Stand-in for the CoverFlow widget library (com.example.coverflow): the adapter view type that
// CoverFlow is, with its selection listener.
package com.example.coverflow;

import android.view.View;
import android.widget.Adapter;

public interface CoverAdapterView<T extends Adapter> {
	interface OnItemSelectedListener {
		void onItemSelected(CoverAdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(CoverAdapterView<?> parent);
	}

	void setAdapter(T adapter);

	void setSelection(int position);

	void setOnItemSelectedListener(OnItemSelectedListener listener);
}
