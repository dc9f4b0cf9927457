/*
 * Exercises the album purchase flow on the slider's album page. toSlider starts a fresh Host and
 * opens the album page, and buy presses the page's buy button and then the Buy button of the
 * DialogBuy that opens. A purchase is recorded through IabHelper.purchase with Host.SKU and a
 * payload, and the album unlocks only when that payload is Host.PAYLOAD. Unlocking is checked on
 * the buy button, the song rows, the player's track stepping, the photo toggle and the extras
 * page.
 */
package com.lanvorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.lanvorio.Host;
import com.lanvorio.R;
import com.lanvorio.data.Album;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Set by toSlider, so a test must call toSlider before it uses host.run or host.launch.
     */
    private Host host;

    /**
     * Label 0 of the bar opens pager page 1, the album page, so every caller starts on the album
     * page.
     */
    private ActivitySlider toSlider() {
        host = new Host(true);
        ActivitySlider slider = host.slider();
        label(slider, 0);
        return slider;
    }

    /** Clicks the i-th label of the slider's label bar, and lets the page settle. */
    private void label(ActivitySlider slider, int i) {
        ((ViewGroup) ((ViewGroup) slider.findViewById(R.id.bar)).getChildAt(0)).getChildAt(i).performClick();
        // Lets the page change finish before the caller looks at the views.
        host.run(1000);
    }

    /** Presses the album page's buy button, then the buy dialog's Buy. */
    private static void buy(ActivitySlider slider) {
        slider.findViewById(R.id.buy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails here if the button opened any other dialog.
        assertTrue(dialog instanceof DialogBuy);
        dialog.findViewById(R.id.buy).performClick();
        // Runs what the Buy click posted before the caller checks the purchase state.
        Host.idle();
    }

    private static ListView albumSongs(ActivitySlider slider) {
        return (ListView) ((View) slider.findViewById(R.id.buy).getParent().getParent()).findViewById(R.id.song_list);
    }

    @Test
    public void purchaseUnlocksTheAlbum() {
        ActivitySlider slider = toSlider();
        // No purchase is recorded yet, so pressing Buy leaves the album locked and the buy button
        // visible.
        buy(slider);
        assertFalse(Album.isPurchased());
        assertEquals(View.VISIBLE, slider.findViewById(R.id.buy).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        ListView songs = albumSongs(slider);
        // Clicking the third song (position 2) while the album is locked opens a new DialogBuy
        // instead of playing it, so the track index stays 0.
        songs.performItemClick(songs.getChildAt(2), 2, 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogBuy);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertEquals(0, host.service.getTrackIdx());

        // Records a purchase with the expected payload, so the next Buy unlocks the album and
        // hides the button.
        IabHelper.purchase(Host.SKU, Host.PAYLOAD);
        buy(slider);
        assertEquals(View.GONE, slider.findViewById(R.id.buy).getVisibility());
        host.run(100);
        // Row 2 now shows its number "3", where a locked song's row shows an empty number.
        assertEquals("3", ((TextView) albumSongs(slider).getChildAt(2).findViewById(R.id.number)).getText().toString());
        ListView player = (ListView) slider.findViewById(R.id.slide_group).findViewById(R.id.song_list);
        // The player's list gets the same unlocked row, built here straight from its adapter.
        View row = player.getAdapter().getView(2, null, player);
        assertEquals("3", ((TextView) row.findViewById(R.id.number)).getText().toString());
        slider.clickPrev(null);
        // From track 0, clickPrev reaches index 2, the third song, which is now unlocked.
        assertEquals(2, host.service.getTrackIdx());
        slider.clickShowPhoto(null);
        // After purchase the photo toggle switches its label instead of opening DialogBuy.
        assertEquals(slider.getString(R.string.show_song_photos), ((TextView) slider.findViewById(R.id.show_photo)).getText());
        label(slider, 4);
        ViewGroup specials = (ViewGroup) slider.findViewById(R.id.specials);
        ((ViewGroup) specials.getChildAt(0)).getChildAt(0).performClick();
        // The first special on the extras page (label 4) now starts ActivityGetMP3 instead of
        // asking to buy.
        assertTrue(host.run(1500) instanceof ActivityGetMP3);
    }

    @Test
    public void aPurchaseWithAnotherPayloadStaysUnpaid() {
        // A purchase whose payload differs from Host.PAYLOAD is recorded before the slider starts.
        IabHelper.purchase(Host.SKU, "another payload");
        ActivitySlider slider = toSlider();
        assertFalse(Album.isPurchased());
        buy(slider);
        // Pressing Buy does not accept that purchase either.
        assertFalse(Album.isPurchased());
        assertEquals(View.VISIBLE, slider.findViewById(R.id.buy).getVisibility());

        IabHelper.purchase(Host.SKU, Host.PAYLOAD);
        // A new launch, with no Buy press, reads the matching purchase at start-up and hides the
        // button.
        ActivitySlider again = host.launch(ActivitySlider.class, null);
        assertTrue(Album.isPurchased());
        assertEquals(View.GONE, again.findViewById(R.id.buy).getVisibility());
    }
}
