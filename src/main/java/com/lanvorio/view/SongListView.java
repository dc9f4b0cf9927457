/*
 * A list of song names that highlights the current track and animates its equalizer icon while
 * playing. Track and play state live on the SongListAdapter; this view writes them and restyles
 * only the rows on screen, while rows bound later pick the state up from the adapter.
 */
package com.lanvorio.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.lanvorio.R;
import com.lanvorio.data.Album;
import com.lanvorio.widget.SongListAdapter;

public class SongListView extends android.widget.ListView {

    private SongListAdapter mAdapter;

    public SongListView(Context context) {
        this(context, null);
    }//end SongListView

    public SongListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }//end SongListView

    public SongListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDividerHeight(0);
        // Builds the first adapter right away, so changeState and changeTrack can rely on mAdapter
        // not being null.
        purchased();
    }//end SongListView

    //------------------------------------------------------------------------------
    /**
     * Refresh purchase state
     */
    //------------------------------------------------------------------------------
    public void purchased() {
        // A new adapter starts with trackIdx 0 and isPlaying false, so callers must set track and
        // play state again after refreshing.
        setAdapter(mAdapter = new SongListAdapter(getContext(), Album.getSongNames(), Album.getSongFrees()));
    }//end purchased

    //------------------------------------------------------------------------------
    /**
     * Play state
     *
     * @param isPlaying
     *            Is playing
     */
    //------------------------------------------------------------------------------
    public void changeState(boolean isPlaying) {
        // The row for the current track is at child index trackIdx minus the first visible
        // position; if it is off screen, getChildAt returns null and the adapter applies the state
        // when it binds the row.
        mAdapter.isPlaying = isPlaying;
        View view = getChildAt(mAdapter.trackIdx - getFirstVisiblePosition());
        if (view != null) {
            final ImageView icon = (ImageView) view.findViewById(R.id.icon);
            if(isPlaying){
                // The start is posted to the icon's queue rather than called directly, so it runs
                // on the UI thread after pending work on that view.
                icon.post(new Runnable() {
                    @Override
                    public void run() {
                        if(icon.getDrawable() instanceof AnimationDrawable){
                            ((AnimationDrawable)icon.getDrawable()).start();
                        }//end if
                    }//end run
                });//end post
            } else {
                icon.post(new Runnable() {
                    @Override
                    public void run() {
                        if(icon.getDrawable() instanceof AnimationDrawable){
                            ((AnimationDrawable)icon.getDrawable()).stop();
                        }//end if
                    }//end run
                });//end post
            }//end if
        } //end if
    }//end changeState

    //------------------------------------------------------------------------------
    /**
     * Change the track
     *
     * @param trackIdx
     *            Track Index
     */
    //------------------------------------------------------------------------------
    public void changeTrack(int trackIdx) {
        // Only visible children are restyled here; rows scrolled in later get the new track from
        // setBackgroundColor in getView.
        mAdapter.trackIdx = trackIdx;
        for (int i = 0; i < getChildCount(); i++) {
            mAdapter.setBackgroundColor(getFirstVisiblePosition() + i, getChildAt(i));
        } //end for
    }//end changeTrack
} //end SongListView
