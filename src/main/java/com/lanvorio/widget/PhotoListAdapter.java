/*
 * Backs an endless-looking photo list by reporting Integer.MAX_VALUE rows and wrapping each
 * position onto the path array with modulo. Each bind sizes the image view to the screen unless a
 * stored size exists, then decodes the asset on a new thread and posts the bitmap back only if the
 * row still shows the same position. Middle gives a starting row that maps to photo index 0.
 */
package com.lanvorio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanvorio.R;
import com.lanvorio.data.Utils;

public class PhotoListAdapter extends BaseAdapter {

    private static final int HALF_MAX_VALUE = Integer.MAX_VALUE / 2;

    public final int middle;

    private final String[] photos;
    private final LayoutInflater inflater;
    private final Point[] sizes;
    private final Point size;

    public PhotoListAdapter(Context context, String[] paths) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        photos = paths;
        // Largest multiple of the photo count not above half of Integer.MAX_VALUE: with 4 paths,
        // 1073741823 % 4 is 3, so middle is 1073741820. An empty array throws ArithmeticException
        // here.
        middle = HALF_MAX_VALUE - (HALF_MAX_VALUE % paths.length);

        sizes = new Point[photos.length];
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Screen size, used as the image size for any photo without an entry in sizes.
        size = new Point(display.getWidth(), display.getHeight()); 
    }//end PhotoListAdapter

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }//end getCount

    @Override
    public Object getItem(int position) {
        return photos[position % photos.length];
    }//end getItem

    @Override
    public long getItemId(int position) {
        return position % photos.length;
    }//end getItemId

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String photo = (String) getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.photo_list_item, parent, false);

            holder = new ViewHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.photo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }//end if

        Point size = sizes[(int) getItemId(position)];
        if(size == null){
            size = this.size;
        }//end if

        // Clearing the old bitmap and recording the new position first means a recycled row shows
        // nothing until its own decode finishes.
        holder.photo.setImageBitmap(null);
        holder.position = position;
        holder.photo.getLayoutParams().width = size.x;
        holder.photo.getLayoutParams().height = size.y;
        holder.photo.measure(size.x, size.y);
        
        final ViewHolder finalHolder = holder;
        // Asset decoding runs on a new thread for each bind, and the result is set back on the UI
        // thread, unless the row has been bound to another position meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(Utils.getActivity() != null) {
                    final Bitmap b = Utils.getBitmapFromAssets(photo);
                    Utils.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A slower decode for an earlier position is dropped, because the
                            // holder's position has moved on.
                            if(finalHolder != null && finalHolder.photo != null && finalHolder.position == position) {
                                finalHolder.photo.setImageBitmap(b);
                            }//end if
                        }//end run
                    });//end runOnUiThread
                }//end if
            }//end run
        }).start();

        return convertView;
    }//end getView

    private class ViewHolder {
        public ImageView photo;
        public int position;
    }//end ViewHolder
} //end PhotoListAdapter
