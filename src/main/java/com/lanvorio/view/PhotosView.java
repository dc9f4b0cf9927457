/*
 * Shows a looping, vertically scrolling list of photo assets that advances by itself and snaps to
 * whole items after each move. A Handler timer runs every 5.5 seconds: it nudges the list one
 * pixel, then half a second later smoothScroll aligns an item and reports the new photo index to
 * the change listener. Touch handling stops the timer on press and restarts it on release, while
 * scroll-state changes trigger the same snap after a drag. The adapter is rebuilt whenever the
 * track or the all/track mode changes.
 */
package com.lanvorio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.lanvorio.R;
import com.lanvorio.data.Album;
import com.lanvorio.data.Utils;
import com.lanvorio.widget.PhotoListAdapter;

import java.io.ByteArrayOutputStream;

public class PhotosView extends FrameLayout implements AbsListView.OnScrollListener, View.OnTouchListener,
        AdapterView.OnItemClickListener {

    /**
     * Values of mode: all album images, or only the images of the current track.
     */
    public static final int SHOW_ALL_PHOTOS = 0;
    public static final int SHOW_TRACK_PHOTOS = 1;

    /**
     * Duration in milliseconds of each snap scroll, and also how long scrolling stays disabled
     * afterwards.
     */
    public static final int TIME = 256;
    private int mode = SHOW_TRACK_PHOTOS;

    private ListView photos;
    private int trackIdx;

    /**
     * Direction of the last finger movement, updated by onTouch; true means the finger moved down
     * the screen.
     */
    private boolean isTouchDown = false;
    private float prevY;
    private int photoIdx = 0;
    private boolean isTouchScroll;

    /**
     * Self-reposting timer step; forcing isTouchDown to false makes the snap that follows 500 ms
     * later move forward to the next item.
     */
    private final Runnable mIntervalRunnable = new Runnable() {
        @Override
        public void run() {
            isTouchDown = false;
            photos.smoothScrollBy(1, 0);
            mHandler.postDelayed(mScrollRunnable, 500);
            mHandler.postDelayed(mIntervalRunnable, 5500);
        } //end run
    };//end mIntervalRunnable

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            smoothScroll();
        } //end run
    };//end mScrollRunnable

    /**
     * Created on the thread that builds the view, so every posted runnable runs on that thread.
     */
    private final Handler mHandler = new Handler();

    public PhotosView(Context context) {
        super(context);

        inflate(context, R.layout.photos, this);
        photos = (ListView) findViewById(R.id.photos);
        photos.setDividerHeight(0);
        photos.setOnScrollListener(this);
        photos.setOnTouchListener(this);
        photos.setOnItemClickListener(this);
    } //end PhotosView

    /**
     * Each call adds one more pending timer chain, so stopInterval must run first; showPhotos and
     * onTouch pair them that way.
     */
    public void startInterval() {
        mHandler.postDelayed(mIntervalRunnable, 5000);
    }//end startInterval

    public void stopInterval() {
        mHandler.removeCallbacks(mScrollRunnable);
        mHandler.removeCallbacks(mIntervalRunnable);
    }//end stopInterval

    public static interface OnChangeListener {
        public abstract void onChangePhoto(int photoIdx);    
    }//end interface
    
    
    private OnChangeListener changeListener;
    private OnClickListener tapListener;
    
    //------------------------------------------------------------------------------
    /**
     * Click the current art work change
     * the event
     * @see OnChangeListener#onChangePhoto(int)
     */
    //------------------------------------------------------------------------------
    public void setOnChangeListener(OnChangeListener listener) {
        changeListener = listener;
    }//end setOnChangeListener

    //------------------------------------------------------------------------------
    /**
     * Click the content will get the event
     */
    //------------------------------------------------------------------------------
    public void setOnTapListener(OnClickListener listener) {
        tapListener = listener;
    }//end setOnTapListener

    //------------------------------------------------------------------------------
    /**
     * Click the content will get the event
     */
    //------------------------------------------------------------------------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any item tap is reported as a click on the whole PhotosView, not on the row.
        if (tapListener != null) {
            tapListener.onClick(this);
        } //end if
    }//end onItemClick

    public ListView getListView() {
        return photos;
    }//end getListView

    //------------------------------------------------------------------------------
    /**
     * Change the photo album
     * @param trackIdx The track index
     */
    //------------------------------------------------------------------------------
    public void changeTrack(int trackIdx) {
        // The index is kept even in all-photos mode, so switching back with switchShowAll shows
        // this track.
        this.trackIdx = trackIdx;
        if (SHOW_TRACK_PHOTOS == mode) {
            showTrackPhotos();
        }
    }//end changeTrack

    public int getPhotoIdx() {
        return photoIdx;
    }//end getPhotoIdx

    public byte[] getThumb() {
        ByteArrayOutputStream image = new ByteArrayOutputStream();

        // The thumbnail is a 100-pixel square of the photo shown, from the list in the adapter.
        // PNG is lossless, so the quality argument has no effect.
        Bitmap bitmap = Utils.getSquareBitmapFromAssets((String) photos.getAdapter().getItem(photoIdx), 100);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, image);

        return image.toByteArray();
    }//end getThumb

    public byte[] getShareBytes() {
        return Utils.getBytesFromAssets((String) photos.getAdapter().getItem(photoIdx));
    }//end getShareBytes

    //------------------------------------------------------------------------------
    /**
     * Switch the state of show all or show one
     */
    //------------------------------------------------------------------------------
    public void switchShowAll() {
        if (mode == SHOW_ALL_PHOTOS) {
            mode = SHOW_TRACK_PHOTOS;
            showTrackPhotos();
        } else {
            mode = SHOW_ALL_PHOTOS;
            showAllPhotos();
        } //end if
    }//end switchShowAll

    public int getMode() {
        return mode;
    }//end getMode

    /**
     * Snaps so one item lines up with the top of the list. Child 0's top is zero or negative when
     * partly scrolled off; with top -120 and bottom 680, a downward touch scrolls by -120 to show
     * that item fully, otherwise it scrolls by 680 to bring the next item up.
     */
    private void smoothScroll() {
        // Scrolling and any running fling are stopped for the duration of the snap, then
        // re-enabled by the delayed runnable below.
        photos.mbIsScrollEnabled = false;
        StopListFling.stop(photos);

        View v = photos.getChildAt(0);
        if (isTouchDown) {
            int offset = 0;
            if (v != null) {
                offset = v.getTop();
            } //end if
            photos.smoothScrollBy(offset, TIME);
        } else {
            int offset = 0;
            if (v != null) {
                offset = v.getBottom();
            } //end if
            photos.smoothScrollBy(offset, TIME);
        } //end if

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                photos.mbIsScrollEnabled = true;
            } //end run
        }, TIME);

        // Positions are read before the smooth scroll has moved, so the item coming in is the last
        // visible one when moving forward. getItemId then wraps the huge adapter position back
        // into the photo array, e.g. middle + 3 with 5 photos gives 3.
        photoIdx = isTouchDown ? photos.getFirstVisiblePosition() : photos.getLastVisiblePosition();
        photoIdx = (int) photos.getAdapter().getItemId(photoIdx);

        if (changeListener != null) {
            changeListener.onChangePhoto(photoIdx);
        } //end if
    }//end smoothScroll

    /**
     * A track with no images of its own falls back to the album photos.
     */
    private void showTrackPhotos() {
        String[] list = Album.getSongImagesByIdx(trackIdx);

        if (list.length == 0) {
            list = Album.getAlbumsPhotos();
        } //end if

        showPhotos(list);
    }//end showTrackPhotos

    private void showAllPhotos() {
        showPhotos(Album.getSongAllImages());
    }//end showAllPhotos

    /**
     * Stops the timer before swapping adapters so no pending snap reads the old adapter.
     */
    private void showPhotos(String[] list) {
        stopInterval();
        photos.setAdapter(null);
        System.gc();

        PhotoListAdapter adapter = new PhotoListAdapter(getContext().getApplicationContext(), list);

        photos.setAdapter(adapter);
        // Starting at middle lets the user scroll both ways; since middle is a multiple of the
        // photo count it maps to index 0, matching photoIdx.
        photos.setSelectionFromTop(adapter.middle, 0);
        photoIdx = 0;
        startInterval();
    }//end showPhotos

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }//end onScroll

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When a user drag ends, whether into a fling or idle, the fling is cut and a snap is
        // queued for the next message loop.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            isTouchScroll = true;
        } else if (isTouchScroll) {
            isTouchScroll = false;
            StopListFling.stop(photos);
            mHandler.postDelayed(mScrollRunnable, 1);
        } //end if
    }//end onScrollStateChanged

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Returns false so the list still receives the touch for normal scrolling; this only
        // records direction and pauses the timer.
        float currY = e.getY();

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            stopInterval();
            prevY = currY;
        } else {
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                startInterval();
            } //end if

            // Equal Y values leave the previous direction unchanged.
            if (prevY < currY) {
                isTouchDown = true;
            } else if (prevY > currY) {
                isTouchDown = false;
            } //end if
            prevY = currY;
        } //end if

        return false;
    }//end onTouch

} //end PhotosView
