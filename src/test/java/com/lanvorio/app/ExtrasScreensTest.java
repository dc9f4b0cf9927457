/*
 * Covers the screens opened from the slider's last pager page: the discography through a tap on
 * the strip, and the MP3 request and the special pages through the grid of specials. toExtras must
 * run first, since it opens the slider and sets the slider field the other helpers read; passing
 * true records a purchase before the slider starts. Screens are checked through the activity
 * host.run returns after each action. Web content is checked by the URL last loaded into the
 * detail web view, and covers by a single pixel.
 */
package com.lanvorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.coverflow.CoverFlow;
import com.lanvorio.Host;
import com.lanvorio.R;
import com.lanvorio.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/** The discography, the MP3 request and the special page, opened from the slider's extras page. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasScreensTest {
    /**
     * A field initializer, so each test method gets its own host, because JUnit makes a new
     * instance per test.
     */
    private final Host host = new Host(true);
    private ActivitySlider slider;

    private void toExtras(boolean purchased) {
        // The purchase is recorded before the slider opens, so the slider starts with it in place;
        // the MP3 tests pass true.
        if (purchased) {
            IabHelper.purchase(Host.SKU, Host.PAYLOAD);
        }
        slider = host.slider();
        ViewPager pager = (ViewPager) slider.findViewById(R.id.pager);
        // The last adapter position is the extras page; passing false jumps there without the
        // smooth scroll, and 100 ms lets the page settle.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        host.run(100);
    }

    /**
     * Scans the specials grid row by row for the first child whose label text equals title, clicks
     * it and returns the screen a second later; with no match it throws AssertionError carrying
     * the title.
     */
    private Activity openSpecial(String title) {
        ViewGroup specials = (ViewGroup) slider.findViewById(R.id.specials);
        for (int i = 0; i < specials.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) specials.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (text(row.getChildAt(j), R.id.label).equals(title)) {
                    row.getChildAt(j).performClick();
                    return host.run(1000);
                }
            }
        }
        throw new AssertionError(title);
    }

    /**
     * Sends a down at (20, 20) and an up 50 ms later, shifted by moveX to the right and 2 pixels
     * down; the tests show that a shift of 2 or 9 counts as a tap that opens the discography and a
     * shift of 30 does not.
     */
    private Activity tapStrip(float moveX) {
        View scroll = slider.findViewById(R.id.scroll);
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20 + moveX, 22, 0));
        return host.run(1000);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String url(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.detail)).getLastLoadedUrl();
    }

    /**
     * Reads the pixel at (4, 4) from the selected cover's bitmap; assetColour reads the same pixel
     * from the asset image, so equal values tie the shown cover to that file.
     */
    private static int shownColour(CoverFlow flow) throws Exception {
        return ((BitmapDrawable) ((ImageView) flow.getSelectedView()).getDrawable()).getBitmap().getPixel(4, 4);
    }

    private static int assetColour(Context c, String path) throws Exception {
        Bitmap b = BitmapFactory.decodeStream(c.getAssets().open(path));
        return b.getPixel(4, 4);
    }

    @Test
    public void discographyShowsCoversAndPagesFromTheFirstAndOpensAlbumComments() throws Exception {
        // An album comment is posted before the slider opens, so the discography can show a count
        // of 1.
        HttpURLConnection post = (HttpURLConnection) new URL("http://comments-host.example/projects/comments.php").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("album=sample1&obj_id=album&comment=Fine&username=Fan".getBytes());
        assertEquals(200, post.getResponseCode());
        toExtras(false);
        // Waits for the album comment count to load, since the discography screen shows this
        // count.
        Host.waitFor(() -> com.lanvorio.data.DataManager.getAlbumNumComments().equals("1"));
        Activity disc = tapStrip(2);
        assertTrue(disc instanceof ActivityDiscography);
        assertEquals("1", text(disc, R.id.comments));
        CoverFlow flow = (CoverFlow) disc.findViewById(R.id.coverflow);
        assertEquals("file:///android_asset/Album/Discography/disk1.html", url(disc));
        assertEquals(assetColour(disc, "Album/Discography/disk1.png"), shownColour(flow));
        // Moving the selection one cover on loads the matching page; the next move shows disk1
        // again, so the flow wraps after disk2.
        flow.setSelection(flow.getSelectedItemPosition() + 1);
        host.run(100);
        assertEquals("file:///android_asset/Album/Discography/disk2.html", url(disc));
        assertEquals(assetColour(disc, "Album/Discography/disk2.png"), shownColour(flow));
        flow.setSelection(flow.getSelectedItemPosition() + 1);
        host.run(100);
        assertEquals("file:///android_asset/Album/Discography/disk1.html", url(disc));
        // The comments label opens ActivityComments typed as album reviews.
        disc.findViewById(R.id.comments).performClick();
        Activity comments = host.run(1000);
        assertTrue(comments instanceof ActivityComments);
        assertEquals(comments.getString(R.string.album_reviews), text(comments, R.id.type));
    }

    @Test
    public void onlyATapOnTheDiscographyStripOpensIt() {
        toExtras(false);
        // A 30-pixel shift leaves the slider current; a 9-pixel shift opens the discography.
        assertSame(slider, tapStrip(30));
        assertTrue(tapStrip(9) instanceof ActivityDiscography);
    }

    /**
     * Opens the Get MP3 special, enters the address and sends; it returns once any toast has
     * appeared, and the callers then check that toast for success or failure.
     */
    private Activity sendMail(String mail) {
        Activity mp3 = openSpecial("Get MP3");
        assertTrue(mp3 instanceof ActivityGetMP3);
        assertEquals("Get MP3", text(mp3, R.id.title));
        ((TextView) mp3.findViewById(R.id.email)).setText(mail);
        mp3.findViewById(R.id.send).performClick();
        Host.waitFor(() -> ShadowToast.getLatestToast() != null);
        return mp3;
    }

    @Test
    public void mp3RequestReachesBackendWithDeviceAndAlbumThenScreenCloses() {
        toExtras(true);
        // A telephony device id is set, so this id is sent with the request.
        shadowOf((TelephonyManager) slider.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        sendMail("fan@mail.example");
        assertEquals(slider.getString(R.string.getmp3_posted), ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> requests = BackendServer.getAccessKeyRequests();
        assertEquals(1, requests.size());
        assertEquals("356938035643809", requests.get(0).get("id"));
        assertEquals("sample1", requests.get(0).get("album"));
        assertEquals("fan@mail.example", requests.get(0).get("mail"));
        // After a successful request the MP3 screen closes and the slider is current again.
        assertSame(slider, host.run(1000));
    }

    @Test
    public void withoutAPhoneDeviceIdTheAndroidIdIsSent() {
        // The Android ID is stored before the slider opens; with the telephony id cleared, this
        // value is sent instead.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "979b70e444b86aa5");
        toExtras(true);
        shadowOf((TelephonyManager) slider.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        sendMail("fan@mail.example");
        assertEquals("979b70e444b86aa5", BackendServer.getAccessKeyRequests().get(0).get("id"));
    }

    @Test
    public void emptyMailIsRefusedAndTheScreenStays() {
        toExtras(true);
        // An empty address gives the failure toast, sends nothing to the backend and keeps the MP3
        // screen open.
        Activity mp3 = sendMail("");
        assertEquals(slider.getString(R.string.getmp3_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.getAccessKeyRequests().isEmpty());
        assertSame(mp3, host.run(1000));
    }

    @Test
    public void specialShowsTitleAndLinkOrAssetPageWithWorkingPlayerBar() {
        toExtras(false);
        Activity web = openSpecial("Web Site");
        assertTrue(web instanceof ActivitySpecial);
        assertEquals("Web Site", text(web, R.id.title));
        // A special with a link loads that link in the web view, while Sample Page loads its asset
        // page.
        assertEquals("http://api.example/web", url(web));
        web.onBackPressed();
        host.run(1000);
        Activity page = openSpecial("Sample Page");
        assertEquals("Sample Page", text(page, R.id.title));
        assertEquals("file:///android_asset/Album/Special/page.html", url(page));
        // Slider playback goes on into the special screen, whose own player bar pauses and resumes
        // the same service.
        assertTrue(host.service.isPlaying());
        page.findViewById(R.id.play_button).performClick();
        assertFalse(host.service.isPlaying());
        int track = host.service.getTrackIdx();
        // The label is the one-based track number, a dot and the song name; for track index 1 that
        // gives 2. Second Song.
        assertEquals(track + 1 + ". " + new String[] {"First", "Second", "Third"}[track] + " Song", text(page, R.id.name_label));
        page.findViewById(R.id.play_button).performClick();
        assertTrue(host.service.isPlaying());
    }
}
