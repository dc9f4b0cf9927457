package com.lanvorio.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvorio.R;
import com.lanvorio.data.Album;

/**
 * Offers the album purchase. The billing helper lives in ActivitySlider, so Buy starts the purchase
 * there; opened on another screen, Buy goes back from it to the slider.
 */
public class DialogBuy extends Dialog implements View.OnClickListener {
    /**
     * The screen that opened the dialog; getContext() of a dialog is a theme wrapper around it.
     */
    private final Context context;

    public DialogBuy(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.buy_dialog);

        // The price is appended as on the album page, once the billing inventory has given it.
        final TextView buy = (TextView) findViewById(R.id.buy);
        buy.setText(context.getResources().getString(R.string.purchase_positive)
                + (Album.getPrice() == null ? "" : " " + Album.getPrice()));
        buy.setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }//end DialogBuy

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.buy) {
            if (context instanceof ActivitySlider) {
                ((ActivitySlider) context).purchase();
            } else if (context instanceof Activity) {
                // Every other screen with a buy entry is opened from the slider.
                ((Activity) context).onBackPressed();
            } //end if
        } //end if
    }//end onClick
} //end DialogBuy
