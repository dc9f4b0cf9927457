package com.lanvorio.app;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvorio.R;

/**
 * A special of the extras page: its title and its page, given as the "title" and "data" extras.
 * data is a web link or a file:///android_asset/ page.
 */
public class ActivitySpecial extends ActivityPlayer {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special);
        final TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        final WebView detail = (WebView) findViewById(R.id.detail);
        detail.setBackgroundColor(0xff000000);
        detail.loadUrl(getIntent().getStringExtra("data"));
    }
}
