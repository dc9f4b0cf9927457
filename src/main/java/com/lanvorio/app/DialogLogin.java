package com.lanvorio.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.perm.kate.api.Auth;
import com.lanvorio.social.VKDialogListener;

/**
 * VK sign-in page in a web view. The page ends on Auth.REDIRECT_URL with the result in the
 * fragment: access_token and user_id on success, error otherwise. Cancelling the dialog reports
 * onCancel.
 */
public class DialogLogin extends Dialog implements DialogInterface.OnCancelListener {
    private final VKDialogListener listener;
    /**
     * Set once the redirect is seen, so the result is reported only once.
     */
    private boolean done;

    public DialogLogin(Activity activity, String url, VKDialogListener listener) {
        super(activity);
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setOnCancelListener(this);

        final WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return checkRedirect(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (checkRedirect(url)) {
                    view.stopLoading();
                } else {
                    super.onPageStarted(view, url, favicon);
                } //end if
            }
        });
        setContentView(webView);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.loadUrl(url);
    }//end DialogLogin

    @Override
    public void onCancel(DialogInterface dialog) {
        if (!done) {
            done = true;
            listener.onCancel();
        } //end if
    }//end onCancel

    /**
     * True when url is the redirect; the result is then reported and the dialog closed.
     */
    private boolean checkRedirect(String url) {
        if (url == null || !url.startsWith(Auth.REDIRECT_URL)) {
            return false;
        } //end if
        if (!done) {
            done = true;
            String token = null;
            String userId = null;
            String error = null;
            final String fragment = Uri.parse(url).getFragment();
            if (fragment != null) {
                for (String pair : fragment.split("&")) {
                    final int eq = pair.indexOf('=');
                    final String key = eq < 0 ? pair : pair.substring(0, eq);
                    final String value = eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
                    if ("access_token".equals(key)) {
                        token = value;
                    } else if ("user_id".equals(key)) {
                        userId = value;
                    } else if ("error".equals(key)) {
                        error = value;
                    } //end if
                } //end for
            } //end if
            dismiss();
            if (error != null || token == null || userId == null) {
                listener.onFailed();
            } else {
                listener.onComplete(token, Long.parseLong(userId));
            } //end if
        } //end if
        return true;
    }//end checkRedirect
} //end DialogLogin
