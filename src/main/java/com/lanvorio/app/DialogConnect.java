package com.lanvorio.app;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanvorio.R;
import com.lanvorio.data.DataManager;

/**
 * Asks the user to sign in to the album's social network (Facebook, or VK for Russian albums).
 * Login starts the sign-in; the caller's listener dismisses the dialog once the user is signed in.
 */
public class DialogConnect extends Dialog implements View.OnClickListener {

    public DialogConnect(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.connect);

        final TextView title = (TextView) findViewById(R.id.title);
        title.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(
                DataManager.SOCIAL == DataManager.SOCIAL_VK ? R.drawable.icon_vk : R.drawable.icon_fb), null, null, null);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }//end DialogConnect

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login) {
            DataManager.getSocialConnect().login();
        } else {
            dismiss();
        } //end if
    }//end onClick
} //end DialogConnect
