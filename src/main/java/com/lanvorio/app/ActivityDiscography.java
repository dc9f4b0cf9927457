/*
 * Shows an album's discography: a label with the album comment count, a black WebView showing an
 * HTML page from the app assets, and a cover-flow carousel of disc images. The carousel adapter
 * reports Integer.MAX_VALUE items and maps every position onto its image array with a modulo, so
 * scrolling appears endless both ways from the start position it computes. Selecting a cover loads
 * the page at the same position modulo the page list, so pages and covers pair by index and wrap
 * independently if the two arrays differ in length.
 */
package com.lanvorio.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.coverflow.CoverAdapterView;
import com.example.coverflow.CoverFlow;
import com.lanvorio.R;
import com.lanvorio.data.Album;
import com.lanvorio.data.DataManager;
import com.lanvorio.data.Utils;

public class ActivityDiscography extends ActivityPlayer {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discography);
        final TextView text = (TextView) findViewById(R.id.comments);
        text.setText(DataManager.getAlbumNumComments());
        final String[] data = Album.getDiscographyData();
        final WebView detail = (WebView) findViewById(R.id.detail);
        detail.setBackgroundColor(0xff000000);
        detail.loadUrl("file:///android_asset/" + data[0]);
        final CoverFlowAdapter adapter = new CoverFlowAdapter(this, Album.getDiscographyDisk());
        final CoverFlow coverFlow = (CoverFlow) findViewById(R.id.coverflow);
        coverFlow.setAdapter(adapter);
        // Starts at a position that maps to image 0 yet has about a billion items on each side, so
        // the user can scroll left as well as right.
        coverFlow.setSelection(adapter.middle);
        coverFlow.setOnItemSelectedListener(new CoverAdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(CoverAdapterView<?> parent, View view, int position, long id) {
                // Loads a blank page before the asset page; the modulo turns the large carousel
                // position into a page index, e.g. position 1073741821 with 4 pages gives
                // 1073741821 % 4 = 1, the second page.
                detail.loadUrl("about:blank");
                detail.loadUrl("file:///android_asset/" + data[position % data.length]);
            }

            @Override
            public void onNothingSelected(CoverAdapterView<?> parent) {
            }
        });
    }

    public void clickCommentAlbum(View v) {
        ActivityComments.commentsForAlbum();
    }

    /**
     * Adapter for the endless carousel; positions run up to Integer.MAX_VALUE and each one
     * resolves to images[position % images.length].
     */
    public class CoverFlowAdapter extends BaseAdapter {
        private static final int HALF_MAX_VALUE = Integer.MAX_VALUE / 2;
        public int middle;
        private Context mContext;
        private final String[] images;

        public CoverFlowAdapter(Context c, String[] imgs) {
            mContext = c;
            images = imgs;
            // Largest multiple of the image count not above half of Integer.MAX_VALUE, so it maps
            // to image 0: with 4 images, 1073741823 % 4 = 3 and middle = 1073741820. imgs must be
            // non-empty, or the modulo throws ArithmeticException.
            middle = HALF_MAX_VALUE - HALF_MAX_VALUE % imgs.length;
        }

        public int getCount() {
            return Integer.MAX_VALUE;
        }

        public Object getItem(int position) {
            return images[position % images.length];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled view when one is passed, otherwise builds a 128 dp square ImageView;
         * in both cases the bitmap is decoded again from the assets for the wrapped index.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageview = null;
            if (convertView == null) {
                imageview = new ImageView(mContext);
                imageview.setScaleType(ImageView.ScaleType.FIT_END);
                imageview.setLayoutParams(new CoverFlow.LayoutParams(Utils.dp2px(128), Utils.dp2px(128)));
                imageview.setScaleType(ImageView.ScaleType.MATRIX);
            } else {
                imageview = (ImageView) convertView;
            }

            imageview.setImageBitmap(Utils.getBitmapFromAssets(images[position % images.length]));

            return imageview;
        }

        /**
         * Halves the scale for each step away from the centre item: offset 0 gives 1, offset 1 or
         * -1 gives 0.5, offset 2 gives 0.25; the focused flag does not change the result.
         */
        public float getScale(boolean focused, int offset) {
            return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
        }
    }

    /**
     * Same wraparound scheme as CoverFlowAdapter: Integer.MAX_VALUE items, a middle that maps to
     * image 0, and 128 dp square image views.
     */
    public class ImageAdapter extends BaseAdapter {
        private static final int HALF_MAX_VALUE = Integer.MAX_VALUE / 2;
        public int middle;
        private Context context;
        private final String[] images;

        public ImageAdapter(Context c, String[] imgs) {
            context = c;
            images = imgs;
            middle = HALF_MAX_VALUE - HALF_MAX_VALUE % imgs.length;
        }

        public int getCount() {
            return Integer.MAX_VALUE;
        }

        public Object getItem(int position) {
            return images[position % images.length];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageview = null;
            if (convertView == null) {
                imageview = new ImageView(context);
                imageview.setScaleType(ImageView.ScaleType.FIT_END);
                imageview.setLayoutParams(new CoverFlow.LayoutParams(Utils.dp2px(128), Utils.dp2px(128)));
            } else {
                imageview = (ImageView) convertView;
            }

            imageview.setImageBitmap(Utils.getBitmapFromAssets(images[position % images.length]));

            return imageview;
        }
    }
}
