package com.lanvorio.app;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.lanvorio.data.Utils;

import java.io.IOException;

/**
 * Plays the album's songs. ActivityPlayer binds it for the binder and starts it so that playback
 * outlives the screens. Audio files are read through Utils.getFileDescriptor, so songs missing from
 * the APK's assets come from the expansion file. Only free songs (setFrees) are reached by
 * next/prev and by the end of a song.
 */
public class ServicePlayer extends Service implements MediaPlayer.OnCompletionListener {

    public static interface OnChangeListener {
        public abstract void onUpdateTrack(int position, int duration);

        public abstract void onChangeTrack(int trackIdx);

        public abstract void onChangeState(boolean isPlaying);
    }//end interface

    public class ServiceBinder extends Binder {
        public ServicePlayer getService() {
            return ServicePlayer.this;
        }
    }//end ServiceBinder

    private static final long UPDATE_INTERVAL = 1000L;

    private final IBinder binder = new ServiceBinder();
    private final Handler handler = new Handler();
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            notifyUpdate();
            if (isPlaying()) {
                handler.postDelayed(updateRunnable, UPDATE_INTERVAL);
            } //end if
        }
    };

    private MediaPlayer player;
    /**
     * False when the current song could not be loaded; play and seek then do nothing.
     */
    private boolean prepared;
    private String[] audioFiles;
    private String[] frees;
    private int trackIdx;
    private OnChangeListener listener;

    // ///////////////////////////////////////////////////////////////////////////
    // public
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * Loads song trackIdx at positionMs and plays it when autoplay is set. names are not shown by
     * the service.
     */
    public void connect(String[] audioFiles, String[] names, int trackIdx, int positionMs, boolean autoplay) {
        this.audioFiles = audioFiles;
        load(trackIdx);
        seekTo(positionMs);
        if (autoplay) {
            start();
        } //end if
    }//end connect

    /**
     * Toggles play and pause.
     */
    public void play() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        } //end if
    }//end play

    public void playTo(int trackIdx) {
        load(trackIdx);
        start();
    }//end playTo

    public void next(boolean play) {
        moveBy(1, play);
    }//end next

    public void prev(boolean play) {
        moveBy(-1, play);
    }//end prev

    public void seekTo(int positionMs) {
        if (prepared) {
            player.seekTo(positionMs);
            notifyUpdate();
        } //end if
    }//end seekTo

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }//end isPlaying

    public int getTrackIdx() {
        return trackIdx;
    }//end getTrackIdx

    public int getPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }//end getPosition

    /**
     * One "true"/"false" per song, as Album.getSongFrees gives them.
     */
    public void setFrees(String[] frees) {
        this.frees = frees;
    }//end setFrees

    /**
     * A new listener hears the current track, state and position at once.
     */
    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onChangeTrack(trackIdx);
            listener.onChangeState(isPlaying());
            notifyUpdate();
        } //end if
    }//end setOnChangeListener

    // ///////////////////////////////////////////////////////////////////////////
    // implements OnCompletionListener
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCompletion(MediaPlayer mp) {
        next(true);
    }//end onCompletion

    // ///////////////////////////////////////////////////////////////////////////
    // private
    // ///////////////////////////////////////////////////////////////////////////

    /**
     * Moves to the nearest free song in the given direction, wrapping round the list. With only one
     * free song, that song is loaded again; with none, nothing changes.
     */
    private void moveBy(int step, boolean play) {
        if (audioFiles == null) {
            return;
        } //end if
        final int count = audioFiles.length;
        for (int i = 1; i <= count; i++) {
            final int idx = ((trackIdx + step * i) % count + count) % count;
            if ("true".equals(frees[idx])) {
                load(idx);
                if (play) {
                    start();
                } //end if
                return;
            } //end if
        } //end for
    }//end moveBy

    private void load(int trackIdx) {
        handler.removeCallbacks(updateRunnable);
        this.trackIdx = trackIdx;
        prepared = false;
        player.reset();
        try {
            final AssetFileDescriptor afd = Utils.getFileDescriptor(this, audioFiles[trackIdx]);
            try {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            player.prepare();
            prepared = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onChangeTrack(trackIdx);
            listener.onChangeState(false);
        } //end if
        notifyUpdate();
    }//end load

    private void start() {
        if (prepared && !player.isPlaying()) {
            player.start();
            if (listener != null) {
                listener.onChangeState(true);
            } //end if
            handler.removeCallbacks(updateRunnable);
            handler.post(updateRunnable);
        } //end if
    }//end start

    private void pause() {
        player.pause();
        handler.removeCallbacks(updateRunnable);
        if (listener != null) {
            listener.onChangeState(false);
        } //end if
        notifyUpdate();
    }//end pause

    private void notifyUpdate() {
        if (listener != null) {
            listener.onUpdateTrack(getPosition(), prepared ? player.getDuration() : 0);
        } //end if
    }//end notifyUpdate

    // ///////////////////////////////////////////////////////////////////////////
    // life cycle
    // ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
    }//end onCreate

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }//end onBind

    @Override
    public void onDestroy() {
        handler.removeCallbacks(updateRunnable);
        listener = null;
        player.release();
        player = null;
        prepared = false;
        super.onDestroy();
    }//end onDestroy
} //end ServicePlayer
