/*
 * Binds song names to rows that show either a track number, an equalizer animation for the current
 * track, or a buy icon for songs not marked free. trackIdx and isPlaying are public and set by the
 * owning list; setBackgroundColor is also called directly to restyle visible rows when they
 * change. The current track's row gets a highlight colour and the others alternate two colours.
 */
package com.lanvorio.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvorio.R;

public class SongListAdapter extends BaseAdapter {

    /**
     * Shared state written by SongListView and read during every bind.
     */
    public int trackIdx = 0;
    public boolean isPlaying = false;

    private final Context context;
    private final String[] songs;
    private final String[] frees;

    /**
     * Both arrays are read by position, so frees must be at least as long as names.
     */
    public SongListAdapter(Context context, String[] names, String[] frees) {
        this.context = context;
        this.frees = frees;
        songs = names;
    } // end SongListAdapter

    @Override
    public int getCount() {
        return songs.length;
    } // end getCount

    @Override
    public Object getItem(int position) {
        return songs[position];
    } // end getItem

    @Override
    public long getItemId(int position) {
        return position;
    } // end getItemId

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.song_list_item, null);
        } //end if

        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(songs[position]);

        setBackgroundColor(position, convertView);
        return convertView;
    } // end getView

    public void setBackgroundColor(int position, View view) {
        TextView number = (TextView) view.findViewById(R.id.number);
        final ImageView icon = (ImageView) view.findViewById(R.id.icon);

        // Only the exact string "true" counts as free; any other value, including "TRUE", shows
        // the buy icon.
        if (frees[position].equals("true")) {
            // The current free track shows the equalizer instead of its number, and starts it only
            // while playing.
            if (trackIdx == position) {
                number.setText("");
                icon.setImageResource(R.anim.equalizer);
                if (isPlaying) {
                    icon.post(new Runnable() {
                        @Override
                        public void run() {
                            if (icon.getDrawable() instanceof AnimationDrawable) {
                                ((AnimationDrawable) icon.getDrawable()).start();
                            } // end if
                        } // end run
                    }); // end post
                } // end if
            } else {
                // Row numbers are one-based, so position 0 shows "1".
                number.setText(String.valueOf(position + 1));
                // Resource id 0 clears the icon left by a recycled row.
                icon.setImageResource(0);
            } // end if
        } else {
            number.setText("");
            icon.setImageResource(R.drawable.song_buy);
        } // end if

        // The highlight is applied whether or not the track is free; other rows alternate by even
        // and odd position.
        if (trackIdx == position) {
            view.setBackgroundColor(0xFF184772);
        } else {
            view.setBackgroundColor(position % 2 == 0 ? 0xFF0B1C32 : 0xFF000000);
        } //end if
    } // end setBackgroundColor
} // end SongListAdapter
