/*
 * Abstract base for screens that carry a player bar and a slide-up song list backed by
 * ServicePlayer. onResume starts and binds the service; onServiceConnected registers this activity
 * as the change listener and, unless something is already playing, hands the service the album's
 * tracks with the saved track index and position. Service callbacks drive the name label, seek
 * bar, play button and list, while clicks, seeks and list taps go to the service. onStart looks up
 * the views, so a subclass must set its layout in onCreate first, and onPause saves state when
 * idle, detaches and unbinds.
 */
package com.lanvorio.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvorio.R;
import com.lanvorio.data.Album;
import com.lanvorio.view.SongListView;

public abstract class ActivityPlayer extends ActivityBase implements ServiceConnection, ServicePlayer.OnChangeListener,
        SeekBar.OnSeekBarChangeListener, Animation.AnimationListener, View.OnTouchListener,
        GestureDetector.OnGestureListener, AdapterView.OnItemClickListener {
    /**
     * One-shot flag that other screens set before starting a player screen; onServiceConnected
     * passes it to connect and then clears it whether or not connect was called.
     */
    public static boolean autoplay = false;
    private static final String TRACK_IDX = "track_idx";
    private static final String POSITION = "position";
    protected ServicePlayer servicePlayer;
    private View playerView;
    private ImageView playButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView commentButton;
    private ImageView arrowButton;
    private SongListView songList;
    private ViewGroup slideGroup;
    private TextView nameLabel;
    private TextView timeLabel;
    private SeekBar trackBar;
    /**
     * True while the user drags the seek bar, so service progress updates do not move the thumb
     * under the finger.
     */
    private boolean trackBarChanging = false;
    private GestureDetector gestureDetector;
    /**
     * Set when a slide-down starts so onAnimationEnd knows which view to hide once it finishes.
     */
    private boolean slideGroupAnim;
    private boolean arrowButtonAnim;
    /**
     * Gates both the arrow and the slide group: neither can be shown while it is false.
     */
    private boolean songListEnabled;
    /**
     * True while the slide group is shown; list taps play tracks only while this holds or the
     * arrow is hidden.
     */
    private boolean isListUp = false;
    /**
     * Set as soon as bindService is called, before the connection arrives, so onPause unbinds even
     * if the service never connected.
     */
    private boolean isBound = false;

    // ///////////////////////////////////////////////////////////////////////////
    // implements ServiceConnection
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder must be a ServicePlayer.ServiceBinder; the song frees are passed first so the
        // service holds the current purchase state.
        servicePlayer = ((ServicePlayer.ServiceBinder) binder).getService();
        servicePlayer.setFrees(Album.getSongFrees());
        servicePlayer.setOnChangeListener(this);
        // A service that is already playing keeps its current track; otherwise it is loaded with
        // the album and the track and position saved in onPause, both 0 when nothing was saved.
        if (!servicePlayer.isPlaying()) {
            final SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
            servicePlayer.connect(
                    Album.getSongAudioFiles(), Album.getSongNames(),
                    prefs.getInt(TRACK_IDX, 0), prefs.getInt(POSITION, 0),
                    autoplay);
        }
        autoplay = false;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (servicePlayer != null) {
            servicePlayer.setOnChangeListener(null);
            servicePlayer = null;
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // implements ServicePlayer.OnChangeListener
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onUpdateTrack(int position, int duration) {
        // Ignored while the user drags, so the thumb stays where the finger is until
        // onStopTrackingTouch seeks.
        if (!trackBarChanging) {
            trackBar.setMax(duration);
            trackBar.setProgress(position);
        }
    }

    @Override
    public void onChangeTrack(int trackIdx) {
        // Track labels are 1-based: index 2 shows as "3. " followed by the song name.
        nameLabel.setText(String.format("%d. %s", trackIdx + 1, Album.getSongNameByIdx(trackIdx)));
        songList.changeTrack(trackIdx);
    }

    @Override
    public void onChangeState(boolean isPlaying) {
        playButton.setBackgroundResource(isPlaying ? R.drawable.player_pause : R.drawable.player_play);
        songList.changeState(isPlaying);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // implements OnSeekBarChangeListener
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Turns the milliseconds left into minutes and seconds, truncating: with max 245000 and
        // progress 60000 the 185 seconds left show as "-3:05".
        final int time = (seekBar.getMax() - progress) / 1000;
        timeLabel.setText(String.format("-%d:%02d", time / 60, time % 60));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        trackBarChanging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        trackBarChanging = false;
        if (servicePlayer != null) {
            // Seeks only once, on release, to the final thumb position.
            servicePlayer.seekTo(seekBar.getProgress());
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // implements OnItemClickListener
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("TRACE", Boolean.toString(isListUp));
        // A song whose frees entry is the string "true" plays, any other opens the buy dialog;
        // position must fall within the frees array.
        if (servicePlayer != null && (isListUp || arrowButton.getVisibility() == View.GONE)) {
            // Purchase
            if (Album.getSongFrees()[position].equals("true")) {
                servicePlayer.playTo(position);
            } else {
                new DialogBuy(this).show();
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // implements OnTouchListener
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every control shares this listener so a fling over any of them is seen; the handlers
        // below return false, so the touched view still handles the event itself.
        return gestureDetector.onTouchEvent(event);
    }

    // ///////////////////////////////////////////////////////////////////////////
    // implements OnGestureListener
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        // A fling counts only when vertical speed exceeds 256 px/s and the finger travelled more
        // than 64 px vertically; moving down hides the song list, moving up shows it.
        if (Math.abs(velocityY) > 256f && Math.abs(event1.getY() - event2.getY()) > 64f) {
            if (event1.getY() < event2.getY()) {
                disableSlideGroup();
            } else if (event1.getY() > event2.getY()) {
                enableSlideGroup();
            }
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    // ///////////////////////////////////////////////////////////////////////////
    // onclick event
    // ///////////////////////////////////////////////////////////////////////////

    public void clickPlay(View v) {
        if (servicePlayer != null) {
            servicePlayer.play();
        }
    }

    public void clickPrev(View v) {
        if (servicePlayer != null) {
            servicePlayer.prev(true);
        }
    }

    public void clickNext(View v) {
        if (servicePlayer != null) {
            servicePlayer.next(true);
        }
    }

    public void clickComment(View v) {
        ActivityComments.commentsForSong(getTrackIdx());
    }

    public void clickArrow(View v) {
        if (slideGroup.getVisibility() == View.VISIBLE) {
            disableSlideGroup();
        } else {
            enableSlideGroup();
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // implements AnimationListener
    // ////////////////////////////////////////////////////////////////////

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only slide-down animations carry this listener, so this runs after a view has slid out.
        // The group is set GONE before enableArrowButton, which refuses to show the arrow while
        // the group is still visible.
        if (slideGroupAnim) {
            slideGroupAnim = false;
            slideGroup.setVisibility(View.GONE);
            if (songListEnabled) {
                enableArrowButton();
            }
        } else if (arrowButtonAnim) {
            arrowButtonAnim = false;
            arrowButton.setVisibility(View.GONE);
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // protected
    // ////////////////////////////////////////////////////////////////////

    protected View getPlayerView() {
        return playerView;
    }

    protected int getTrackIdx() {
        // Gives 0 while no service is connected.
        return servicePlayer == null ? 0 : servicePlayer.getTrackIdx();
    }

    protected void disableSongList() {
        songListEnabled = false;
        disableArrowButton();
        disableSlideGroup();
    }

    protected void enableSongList() {
        songListEnabled = true;
        enableArrowButton();
    }

    /**
     * Offsets are fractions of the view's own size, so 1f is one full height; fillAfter keeps the
     * view at the end position once the 256 ms run ends.
     */
    protected TranslateAnimation getSlide(float fromXValue, float toXValue, float fromYValue, float toYValue) {
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromXValue,
                Animation.RELATIVE_TO_SELF, toXValue,
                Animation.RELATIVE_TO_SELF, fromYValue,
                Animation.RELATIVE_TO_SELF, toYValue);
        anim.setDuration(256L);
        anim.setFillAfter(true);
        return anim;
    }

    // ////////////////////////////////////////////////////////////////////
    // private
    // ////////////////////////////////////////////////////////////////////

    private void disableArrowButton() {
        // The arrow stays visible during its slide and is set GONE only in onAnimationEnd.
        if (arrowButton.getVisibility() != View.GONE) {
            arrowButtonAnim = true;
            arrowButton.startAnimation(getSlideDown());
        }
    }

    private void enableArrowButton() {
        if (arrowButton.getVisibility() != View.VISIBLE) {
            // Shows the arrow only if it is not already visible, the slide group is hidden and the
            // song list is enabled.
            if (slideGroup.getVisibility() != View.VISIBLE) {
                if (songListEnabled) {
                    arrowButton.setVisibility(View.VISIBLE);
                    arrowButton.startAnimation(getSlideUp());
                }
            }
        }
    }

    protected void disableSlideGroup() {
        if (slideGroup.getVisibility() != View.GONE) {
            slideGroupAnim = true;
            slideGroup.startAnimation(getSlideDown());
            // isListUp drops at once, but the group stays visible until its animation ends.
            isListUp = false;
        }
    }

    protected void enableSlideGroup() {
        if (slideGroup.getVisibility() != View.VISIBLE) {
            if (songListEnabled) {
                // The group is made visible before its slide-up so it is drawn during it; the list
                // picks up the current play state, and the arrow is hidden at once with no
                // animation.
                slideGroup.setVisibility(View.VISIBLE);
                if (servicePlayer != null) {
                    songList.changeState(servicePlayer.isPlaying());
                }
                slideGroup.startAnimation(getSlideUp());
                arrowButton.setVisibility(View.GONE);
                isListUp = true;
            }
        }
    }

    private TranslateAnimation getSlideDown() {
        TranslateAnimation anim = getSlide(0f, 0f, 0f, 1f);
        anim.setAnimationListener(this);
        return anim;
    }

    private TranslateAnimation getSlideUp() {
        return getSlide(0f, 0f, 1f, 0f);
    }

    // ////////////////////////////////////////////////////////////////////
    // purchase
    // ////////////////////////////////////////////////////////////////////

    @Override
    public void purchased() {
        // Refreshes the list after a purchase and passes the updated frees to the service.
        super.purchased();
        songList.purchased();
        if (servicePlayer != null) {
            songList.changeTrack(servicePlayer.getTrackIdx());
            servicePlayer.setFrees(Album.getSongFrees());
        }
    }

    // ////////////////////////////////////////////////////////////////////
    // life cycle
    // ////////////////////////////////////////////////////////////////////

    @Override
    protected void onStart() {
        super.onStart();
        // Views are looked up on every start, so the layout must already be set by the subclass's
        // onCreate.
        playerView = findViewById(R.id.player);
        playButton = (ImageView) findViewById(R.id.play_button);
        prevButton = (ImageView) findViewById(R.id.prev_button);
        nextButton = (ImageView) findViewById(R.id.next_button);
        commentButton = (ImageView) findViewById(R.id.comment_button);
        arrowButton = (ImageView) findViewById(R.id.arrow_button);
        songList = (SongListView) findViewById(R.id.song_list);
        slideGroup = (ViewGroup) findViewById(R.id.slide_group);
        nameLabel = (TextView) findViewById(R.id.name_label);
        timeLabel = (TextView) findViewById(R.id.time_label);
        trackBar = (SeekBar) findViewById(R.id.track_bar);

        gestureDetector = new GestureDetector(this, this);
        playerView.setOnTouchListener(this);
        playButton.setOnTouchListener(this);
        prevButton.setOnTouchListener(this);
        nextButton.setOnTouchListener(this);
        commentButton.setOnTouchListener(this);
        arrowButton.setOnTouchListener(this);
        songList.setOnTouchListener(this);

        trackBar.setOnTouchListener(this);
        // The seek bar gets both the shared touch listener and this change listener.
        trackBar.setOnSeekBarChangeListener(this);

        songList.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting the service as well as binding keeps it alive after unbinding, so playback can
        // outlast this screen.
        if (servicePlayer == null) {
            final Intent intent = new Intent(ActivityPlayer.this, ServicePlayer.class);
            bindService(intent, ActivityPlayer.this, Context.BIND_AUTO_CREATE);
            isBound = true;
            startService(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (servicePlayer != null) {
            // An idle service saves its track and position here and is stopped; a playing one is
            // left running and only detached, so playback goes on.
            if (!servicePlayer.isPlaying()) {
                final SharedPreferences.Editor prefs = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
                prefs.putInt(POSITION, servicePlayer.getPosition());
                prefs.putInt(TRACK_IDX, servicePlayer.getTrackIdx());
                prefs.commit();
                servicePlayer.stopSelf();
            }
            // Clearing the listener stops service callbacks from reaching the views of a paused
            // screen.
            servicePlayer.setOnChangeListener(null);
            servicePlayer = null;
        }
        // Unbound even when paused before the service connected, so no binding is left behind.
        if (isBound) {
            isBound = false;
            unbindService(ActivityPlayer.this);
        }
    }
}
