/*
 * Collects an email address and sends it, with a device identifier and the current album id, as a
 * URL-encoded GET query to a remote service. onCreate fills the title from the launching intent,
 * focuses the email field, asks for the keyboard and wires the send button to sendIt. sendIt
 * builds the URL on the main thread, then an AsyncTask shows a progress dialog, performs the
 * request in the background and reports the outcome in a toast; a non-null response closes the
 * screen.
 */
package com.lanvorio.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvorio.R;
import com.lanvorio.data.Album;
import com.lanvorio.view.TypefacedEditText;
import com.lanvorio.view.TypefacedTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class ActivityGetMP3 extends ActivityPlayer {
    private TypefacedEditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getmp3);
        final TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        email = (TypefacedEditText) findViewById(R.id.email);
        email.requestFocus();
        // Posted with a 200 ms delay, so the keyboard is requested after onCreate has returned
        // rather than inside it.
        email.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(email, 0);
            }
        }, 200);
        final TypefacedTextView send = (TypefacedTextView) findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendIt();
            }
        });
    }

    private void sendIt() {
        // Parameters go in a HashMap, so the order of pairs in the query string is not fixed;
        // entries whose value is null, such as a missing device id, are dropped below.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", getDeviceId(this));
        params.put("album", Album.getAlbumId());
        params.put("mail", (email.getText().toString()));
        ArrayList<String> pairs = new ArrayList<String>();

        try {
            final String charset = "utf-8";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                final String value = entry.getValue();
                if (value != null) {
                    // Each value is encoded as form data, e.g. a mail of "a b@c" becomes
                    // mail=a+b%40c; keys are added as they are.
                    pairs.add(new StringBuilder().append(entry.getKey())
                            .append("=")
                            .append(URLEncoder.encode(value, charset))
                            .toString());
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final StringBuilder urlBuilder = new StringBuilder();
        // With no pairs the URL has no query part; otherwise the pairs are joined with "&" after
        // "?".
        urlBuilder.append("https://service.example/requestAccessKey.php").append(
                pairs.size() == 0 ? "" : "?" + TextUtils.join("&", pairs));
        String url = urlBuilder.toString();

        Log.e("mp3get url", url);
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = ProgressDialog.show(
                        ActivityGetMP3.this,
                        "",
                        ActivityGetMP3.this.getResources().getString(R.string.getmp3_posting),
                        true);
            }

            @Override
            protected String doInBackground(String... urls) {
                // BasicResponseHandler throws for HTTP status codes of 300 and above; that and any
                // network error are caught, so the task returns null instead of the body.
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(urls[0]);
                ResponseHandler<String> responseHandler = new BasicResponseHandler();
                String response = null;

                try {
                    response = httpclient.execute(httpget, responseHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                Log.e("mp3get response", String.valueOf(response));
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Any non-null body, even an empty one, counts as success: the toast confirms the
                // post and onBackPressed leaves the screen.
                if (response == null) {
                    Toast.makeText(ActivityGetMP3.this, R.string.getmp3_failed, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(ActivityGetMP3.this, R.string.getmp3_posted, Toast.LENGTH_LONG).show();
                    ActivityGetMP3.this.onBackPressed();
                }
            }
        };
        task.execute(url);
    }

    /**
     * Tries the telephony device id first and falls back to the ANDROID_ID setting when it is null
     * or empty; the result can still be null, in which case sendIt omits the id parameter.
     */
    private static String getDeviceId(Context context) {
        String deviceId = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            deviceId = telephonyManager.getDeviceId();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return deviceId;
    }
}
