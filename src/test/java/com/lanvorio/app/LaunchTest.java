/*
 * Checks the app's start. With Host built with true, the app goes splash, logo, slider, and the
 * slider plays either from the start or from the track and position saved in the prefs file. Times
 * add up: the logo is up at 600 ms, still up at 1000 ms and replaced by the slider at 1200 ms.
 * Built with false, the splash never moves on.
 */
package com.lanvorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvorio.Host;
import com.lanvorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void splashThenLogoForHalfASecondThenSliderPlaysFirstSong() {
        Host host = new Host(true);
        host.launch(ActivitySplash.class, null);
        Activity logo = host.run(600);
        assertTrue(logo instanceof ActivityLogo);
        assertNotNull(((BitmapDrawable) ((ImageView) logo.findViewById(R.id.logo)).getDrawable()).getBitmap());
        // The logo is still shown 400 ms later; 200 ms more brings the slider.
        assertSame(logo, host.run(400));
        Activity slider = host.run(200);
        assertTrue(slider instanceof ActivitySlider);
        assertTrue(host.service.isPlaying());
        assertEquals(0, host.service.getTrackIdx());
        assertEquals("1. First Song", text(slider, R.id.name_label));
        // The first song's remaining time, shown as a negative count, is four seconds at the
        // start.
        assertEquals("-0:04", text(slider, R.id.time_label));
        // While the song plays, the play button shows the pause drawable.
        assertEquals(R.drawable.player_pause,
                shadowOf(slider.findViewById(R.id.play_button).getBackground()).getCreatedFromResId());
    }

    @Test
    public void savedTrackAndPositionAreRestoredAndPlayed() {
        Host host = new Host(true);
        // Saved before launch so that the start reads track index 1 at 2000 ms; commit writes
        // synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0).edit()
                .putInt("track_idx", 1).putInt("position", 2000).commit();
        host.launch(ActivitySplash.class, null);
        host.run(600);
        Activity slider = host.run(600);
        assertTrue(host.service.isPlaying());
        assertEquals(1, host.service.getTrackIdx());
        // At least 2000, since playback resumed there and time has passed; the remaining time then
        // shows three seconds.
        assertTrue(host.service.getPosition() >= 2000);
        assertEquals("2. Second Song", text(slider, R.id.name_label));
        assertEquals("-0:03", text(slider, R.id.time_label));
    }

    @Test
    public void withoutObbSplashStaysAndShowsDownloadFailed() {
        // With false the splash stays for two seconds, and the first child of its content view
        // reports that the download failed.
        Host host = new Host(false);
        Activity splash = host.launch(ActivitySplash.class, null);
        assertSame(splash, host.run(2000));
        TextView shown = (TextView) ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getText().toString().startsWith("Download failed"));
    }
}
