/*
 * Tests the slider's player bar against the service Host exposes: play and pause, next and
 * previous, seeking, the raised song list, the end of a song, and restoring track and position
 * after leaving the slider. Each test opens a fresh slider, which starts playing. click idles the
 * main looper after each tap, so the service and labels are updated before the checks. Of the
 * three songs the third is paid: next, previous and the end of a song skip it, and picking it in
 * the list offers a purchase.
 */
package com.lanvorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvorio.Host;
import com.lanvorio.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerBarTest {
    private Host host;
    private Activity slider;

    @Before
    public void toSlider() {
        host = new Host(true);
        slider = host.slider();
    }

    private String label() {
        return ((TextView) slider.findViewById(R.id.name_label)).getText().toString();
    }

    private void photosPage() {
        ((ViewGroup) ((ViewGroup) slider.findViewById(R.id.bar)).getChildAt(0)).getChildAt(1).performClick();
        Host.idleFor(500);
    }

    private void click(int id) {
        slider.findViewById(id).performClick();
        Host.idle();
    }

    @Test
    public void playPausesAndNextPrevSkipThePaidSongAndWrap() {
        click(R.id.play_button);
        assertFalse(host.service.isPlaying());
        assertEquals(R.drawable.player_play,
                shadowOf(slider.findViewById(R.id.play_button).getBackground()).getCreatedFromResId());
        click(R.id.play_button);
        assertTrue(host.service.isPlaying());
        // From the first song, next goes to the second; next again skips the paid third and wraps
        // to the first, and previous from the first wraps back to the second.
        click(R.id.next_button);
        assertEquals("2. Second Song", label());
        click(R.id.next_button);
        assertEquals("1. First Song", label());
        click(R.id.prev_button);
        assertEquals("2. Second Song", label());
        assertTrue(host.service.isPlaying());
    }

    @Test
    public void seekBarSeeksThePlayerAndShowsRemainingTime() {
        SeekBar bar = (SeekBar) slider.findViewById(R.id.track_bar);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        // While tracking, progress 3500 changes the remaining-time label to -0:00 for a song of
        // about four seconds; the player position is checked only after tracking stops.
        l.onStartTrackingTouch(bar);
        bar.setProgress(3500);
        Host.idleFor(1000);
        assertEquals("-0:00", ((TextView) slider.findViewById(R.id.time_label)).getText().toString());
        l.onStopTrackingTouch(bar);
        Host.idle();
        assertTrue(host.service.getPosition() >= 3500);
    }

    @Test
    public void arrowRaisesSongListWhereFreeSongPlaysAndPaidOneOffersPurchase() {
        photosPage();
        assertEquals(View.VISIBLE, slider.findViewById(R.id.arrow_button).getVisibility());
        click(R.id.arrow_button);
        assertEquals(View.VISIBLE, slider.findViewById(R.id.slide_group).getVisibility());
        android.widget.ListView list = (android.widget.ListView) slider.findViewById(R.id.song_list);
        // Position 1 plays the second song; position 2, the paid song, opens DialogBuy and the
        // track stays at index 1.
        list.performItemClick(null, 1, 1);
        assertEquals("2. Second Song", label());
        assertTrue(host.service.isPlaying());
        list.performItemClick(null, 2, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogBuy);
        assertEquals(1, host.service.getTrackIdx());
    }

    @Test
    public void upwardFlingOnTheBarRaisesSongList() {
        photosPage();
        View next = slider.findViewById(R.id.next_button);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down, move and up events 20 ms apart with y at 200, 150 and 100, an upward drag of
            // 100 pixels in 40 ms over the next button.
            next.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, actions[i], 10, 200 - 50 * i, 0));
        }
        assertEquals(View.VISIBLE, slider.findViewById(R.id.slide_group).getVisibility());
    }

    @Test
    public void endOfSongPlaysNextFreeOne() {
        click(R.id.next_button);
        // After next the second song plays; six seconds take it past its end, and playback wraps
        // to the free song at index 0.
        Host.idleFor(6000);
        assertEquals(0, host.service.getTrackIdx());
        assertTrue(host.service.isPlaying());
        assertEquals("1. First Song", label());
    }

    @Test
    public void leavingWhilePausedSavesTrackAndPositionThatTheNextBindRestores() {
        click(R.id.next_button);
        Host.idleFor(1500);
        click(R.id.play_button);
        // The position is read while paused, so it must be unchanged when the slider comes back
        // from comments.
        int position = host.service.getPosition();
        click(R.id.comment_button);
        Activity comments = host.run(1500);
        assertTrue(comments instanceof ActivityComments);
        comments.onBackPressed();
        // Back from comments returns to the same slider, which shows the second song at the saved
        // position and still paused.
        assertEquals(slider, host.run(1500));
        assertEquals("2. Second Song", label());
        assertEquals(position, host.service.getPosition());
        assertFalse(host.service.isPlaying());
    }
}
