/*
 * Drives the slider's six pager pages, in the order cover, album, photos, lyrics, about-song and
 * extras, through a Host. Likes and comments are first seeded on the backend at api.example with
 * plain HTTP calls. slider() optionally records a purchase, starts the slider, waits for playback
 * and keeps the ViewPager, and each test then opens its page through the label bar. Label i opens
 * page i + 1. HeldLoad replaces the context that Utils hands out, so that one background asset
 * read can be paused. A test can then make a stale load finish last and check that it does not
 * overwrite the newer content.
 */
package com.lanvorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.lanvorio.Host;
import com.lanvorio.R;
import com.lanvorio.data.Album;
import com.lanvorio.data.Utils;
import com.lanvorio.view.AboutSongView;
import com.lanvorio.view.AlbumView;
import com.lanvorio.view.CoverView;
import com.lanvorio.view.ExtraView;
import com.lanvorio.view.LyricsView;
import com.lanvorio.view.PhotosView;
import com.lanvorio.widget.PhotoListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/** The slider's pages, reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SliderTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own Host.
     */
    private final Host host = new Host(true);
    private ActivitySlider slider;
    private ViewPager pager;

    /**
     * The purchase is recorded before host.slider() so that it is read when the slider starts.
     */
    private void slider(boolean purchased) {
        if (purchased) {
            IabHelper.purchase(Host.SKU, Host.PAYLOAD);
        }
        slider = host.slider();
        // Waits for the service to play, so the track-following pages have a current track.
        Host.waitFor(host.service::isPlaying);
        pager = (ViewPager) slider.findViewById(R.id.pager);
    }

    private View page(int i) {
        // Returns the page view at pager index i. Views are fetched this way even for pages that
        // are not on screen.
        return (View) pager.getAdapter().instantiateItem(pager, i);
    }

    /**
     * Label i stands for pager page i + 1: for example, open(4) leaves getCurrentItem at 5.
     */
    private TextView label(int i) {
        return (TextView) ((ViewGroup) ((ViewGroup) slider.findViewById(R.id.bar)).getChildAt(0)).getChildAt(i);
    }

    private void open(int label) {
        label(label).performClick();
        host.run(1000);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void backend(String path, String body) throws IOException {
        // With a body this is a POST. For body "obj_id=song_0" the form sent is
        // album=sample1&comment=Fine&obj_id=song_0. With a null body it is a plain GET. Any status
        // other than 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/projects/" + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(("album=sample1&comment=Fine&" + body).getBytes());
        }
        assertEquals(200, c.getResponseCode());
    }

    private static void like(String objId, int times) throws IOException {
        // One GET per like, so like("album", 2) makes the album page show "2".
        for (int i = 0; i < times; i++) {
            backend("3plet/like.php?album=sample1&obj_id=" + objId, null);
        }
    }

    private static int pixel(ImageView image) {
        // Samples the bitmap pixel at (2, 2). color() samples the same point of an asset, so the
        // two values show which image is on screen.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(2, 2);
    }

    private static void tap(View v) {
        // The up event comes 50 later and only 2 px right and 1 px down from the down event, so
        // the gesture stays a near-stationary tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 22, 21, 0));
    }

    private int topMargin(int page) {
        // Full mode puts R.dimen.m_t in this margin and normal mode puts R.dimen.m_tb.
        return ((ViewGroup.MarginLayoutParams) ((ViewGroup) page(page)).getChildAt(0).getLayoutParams()).topMargin;
    }

    @Test
    public void coverMovesOnLabelsFollowAndTapTogglesFullMode() {
        slider(false);
        Class<?>[] pages = {CoverView.class, AlbumView.class, PhotosView.class, LyricsView.class,
                AboutSongView.class, ExtraView.class};
        // Six pages, each checked to be an instance of the expected view class in the order
        // listed.
        assertEquals(pages.length, pager.getAdapter().getCount());
        for (int i = 0; i < pages.length; i++) {
            assertTrue(pages[i].isInstance(page(i)));
        }
        // After 4000 the cover is still shown. After a further 1100 the pager has moved to the
        // album page by itself.
        host.run(4000);
        assertEquals(0, pager.getCurrentItem());
        host.run(1100);
        assertEquals(1, pager.getCurrentItem());
        // The label of the current page is white and the other labels are 0xff555555. Label 0 is
        // lit for page 1.
        assertEquals(Color.WHITE, label(0).getCurrentTextColor());
        assertEquals(0xff555555, label(4).getCurrentTextColor());
        pager.setCurrentItem(0, false);
        // Back on the cover, its right button also leads to page 1.
        page(0).findViewById(R.id.right).performClick();
        host.run(1000);
        assertEquals(1, pager.getCurrentItem());

        open(4);
        assertEquals(5, pager.getCurrentItem());
        assertEquals(Color.WHITE, label(4).getCurrentTextColor());
        assertEquals(0xff555555, label(0).getCurrentTextColor());

        int full = slider.getResources().getDimensionPixelOffset(R.dimen.m_t);
        int normal = slider.getResources().getDimensionPixelOffset(R.dimen.m_tb);
        // Opens the lyrics page (page 3). A tap on its scroll view switches every page, including
        // pages 1 and 5, to the full top margin, and a second tap restores the normal one.
        open(2);
        tap(page(3).findViewById(R.id.scroll));
        host.run(500);
        assertEquals(full, topMargin(1));
        assertEquals(full, topMargin(3));
        assertEquals(full, topMargin(5));
        tap(page(3).findViewById(R.id.scroll));
        host.run(500);
        assertEquals(normal, topMargin(1));
        assertEquals(normal, topMargin(3));
    }

    @Test
    public void albumPageShowsSongsLikesAndBuyButton() throws IOException {
        // Two likes on "album" and a set price fill the like counter and the buy button text.
        like("album", 2);
        Album.setPrice("$1.99");
        slider(false);
        open(0);
        View album = page(1);
        Host.waitFor(() -> text(album, R.id.like).equals("2"));
        assertEquals("Sample Album", text(album, R.id.title));
        assertEquals("Buy the album $1.99", text(album, R.id.buy));
        ListView songs = (ListView) album.findViewById(R.id.song_list);
        // While track 0 plays, its row hides its number. The unlocked second song shows "2", and
        // the locked third song shows no number and the song_buy icon.
        assertEquals("", text(songs.getChildAt(0), R.id.number));
        assertEquals("2", text(songs.getChildAt(1), R.id.number));
        assertEquals("", text(songs.getChildAt(2), R.id.number));
        assertEquals("Third Song", text(songs.getChildAt(2), R.id.name));
        assertEquals(R.drawable.song_buy, shadowOf(((ImageView) songs.getChildAt(2).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
        slider.clickNext(null);
        Host.idle();
        // After clickNext, row 0 shows "1" again, and row 1, now playing, hides its number and
        // gets the 0xFF184772 background.
        assertEquals("1", text(songs.getChildAt(0), R.id.number));
        assertEquals("", text(songs.getChildAt(1), R.id.number));
        assertEquals(0xFF184772, ((ColorDrawable) songs.getChildAt(1).getBackground()).getColor());
        album.findViewById(R.id.buy).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogBuy);
    }

    @Test
    public void photosPageShowsSongPhotosAdvancingWithTheirCounts() throws Exception {
        // Seeds three likes and one comment on photo_0_1, the counts that the photo buttons show
        // below.
        like("photo_0_1", 3);
        backend("comments.php", "obj_id=photo_0_1");
        slider(false);
        slider.clickPlay(null);
        open(1);
        ListView list = (ListView) page(2).findViewById(R.id.photos);
        ImageView first = (ImageView) list.getChildAt(0).findViewById(R.id.photo);
        Host.waitFor(() -> first.getDrawable() != null && ((BitmapDrawable) first.getDrawable()).getBitmap() != null);
        assertEquals(0xff28aa3c, pixel(first));
        // While the album is locked, positions first and first + 2 both hold song1_1, so the list
        // repeats the current song's photos.
        assertEquals("Album/Photos/song1_1.png", list.getAdapter().getItem(list.getFirstVisiblePosition()));
        assertEquals("Album/Photos/song1_1.png", list.getAdapter().getItem(list.getFirstVisiblePosition() + 2));
        // Waits until the comment count has loaded, so the counters read below are settled.
        Host.waitFor(() -> com.lanvorio.data.DataManager.getPhotoNumComments(0, 1).equals("1"));
        host.run(5600);
        // After 5600 the list has advanced to song1_2, and its second child's top is 0.
        assertEquals("Album/Photos/song1_2.png", list.getAdapter().getItem(list.getLastVisiblePosition()));
        assertEquals(0, list.getChildAt(1).getTop());
        assertEquals("3", ((TextView) ((ViewGroup) slider.findViewById(R.id.like_photo)).getChildAt(1)).getText().toString());
        assertEquals("1", ((TextView) ((ViewGroup) slider.findViewById(R.id.comment_photo)).getChildAt(1)).getText().toString());
        slider.findViewById(R.id.show_photo).performClick();
        // While the album is locked, the show-photos toggle opens DialogBuy.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogBuy);

        // A row recycled to the next photo while its earlier load is still running.
        int at = list.getFirstVisiblePosition();
        // Made before getView so the load thread that getView starts is not in HeldLoad's set of
        // running threads and is caught.
        HeldLoad load = new HeldLoad(PhotoListAdapter.class);
        View row = list.getAdapter().getView(at, null, list);
        Host.waitFor(() -> load.held.get() != null);
        // Reuses the same row for position at + 1 while the first load is held. The test then
        // waits for the second load's image.
        list.getAdapter().getView(at + 1, row, list);
        ImageView photo = (ImageView) row.findViewById(R.id.photo);
        Host.waitFor(() -> photo.getDrawable() != null && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null);
        load.release();
        // Once released, the first load ends last, and the row must still show the second load's
        // photo, song1_2.
        assertEquals(color("Album/Photos/song1_2.png"), pixel(photo));
    }

    @Test
    public void lyricsPageFollowsTheTrack() throws Exception {
        // One like and one comment on song_0 belong to the first song only.
        like("song_0", 1);
        backend("comments.php", "obj_id=song_0");
        slider(false);
        open(2);
        View lyrics = page(3);
        String first = asset("Album/Texts/song1.txt");
        // The view's text must equal the asset trimmed of leading and trailing white space.
        Host.waitFor(() -> text(lyrics, R.id.comments).equals("1") && text(lyrics, R.id.text).equals(first));
        assertEquals("1", text(lyrics, R.id.like));
        assertEquals("About First Song", text(lyrics, R.id.title));
        String next = asset("Album/Texts/song2.txt");
        slider.clickNext(null);
        Host.waitFor(() -> text(lyrics, R.id.text).equals(next));
        assertEquals("About Second Song", text(lyrics, R.id.title));
        // The second song has no seeded counts, so both counters are empty, as a zero count is
        // formatted "".
        assertEquals("", text(lyrics, R.id.like));
        assertEquals("", text(lyrics, R.id.comments));

        // Back and forth quickly: the first song's lyrics load ends last, and is not shown.
        HeldLoad load = new HeldLoad(LyricsView.class);
        // HeldLoad, made just before this, holds the lyrics load this click starts for the first
        // song. clickNext then starts the second song's load, which ends first.
        slider.clickPrev(null);
        Host.waitFor(() -> load.held.get() != null);
        slider.clickNext(null);
        load.release();
        // The held first-song load ends after the second song's, and the page keeps the second
        // song's title and text.
        assertEquals("About Second Song", text(lyrics, R.id.title));
        assertEquals(next, text(lyrics, R.id.text));
    }

    @Test
    public void songNotesPageFollowsTheTrack() throws Exception {
        // The counts are seeded on story_1, the second song's notes, so they appear only after
        // clickNext.
        like("story_1", 4);
        backend("comments.php", "obj_id=story_1");
        slider(false);
        open(3);
        View notes = page(4);
        WebView web = (WebView) notes.findViewById(R.id.text);
        // The notes page loads each song's HTML from the assets through its WebView.
        assertEquals("file:///android_asset/Album/Info/song1.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("About First Song", text(notes, R.id.title));
        slider.clickNext(null);
        Host.waitFor(() -> text(notes, R.id.comments).equals("1"));
        assertEquals("4", text(notes, R.id.like));
        assertEquals("file:///android_asset/Album/Info/song2.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("About Second Song", text(notes, R.id.title));
    }

    @Test
    public void extrasPageShowsDiscographyAndSpecials() throws Exception {
        slider(false);
        open(4);
        View extra = page(5);
        assertEquals("Sample Artist", text(extra, R.id.title));
        ViewGroup disks = (ViewGroup) extra.findViewById(R.id.discography);
        // Two discography images and two rows of specials. The second row holds two items, and its
        // first is labelled "Social Page".
        assertEquals(2, disks.getChildCount());
        ViewGroup specials = (ViewGroup) extra.findViewById(R.id.specials);
        assertEquals(2, specials.getChildCount());
        ViewGroup row = (ViewGroup) specials.getChildAt(1);
        assertEquals(2, row.getChildCount());
        assertEquals("Social Page", text(row.getChildAt(0), R.id.label));
        ImageView mp3get = (ImageView) ((ViewGroup) specials.getChildAt(0)).getChildAt(0).findViewById(R.id.image);
        ImageView disk = (ImageView) disks.getChildAt(1);
        Host.waitFor(() -> disk.getDrawable() != null && mp3get.getDrawable() != null);
        assertEquals(color("Album/Discography/disk2.png"), pixel(disk));
        assertEquals(color("Album/Special/mp3get.png"), pixel(mp3get));
        ((View) mp3get.getParent()).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        // While the album is locked, the first special asks to buy. The dialog is dismissed so the
        // next tap reaches the page.
        assertTrue(buy instanceof DialogBuy);
        buy.dismiss();
        tap(extra.findViewById(R.id.scroll));
        // A tap on the extras page's scroll view starts ActivityDiscography.
        assertTrue(host.run(1000) instanceof ActivityDiscography);
    }

    @Test
    public void purchaseShowsAllPhotosAndOpensTheMp3Request() throws IOException {
        slider(true);
        slider.clickPlay(null);
        open(1);
        ListView list = (ListView) page(2).findViewById(R.id.photos);
        TextView show = (TextView) slider.findViewById(R.id.show_photo);
        show.performClick();
        // After a purchase the toggle shows all photos, and its label now reads "Song photos",
        // offering the way back.
        assertEquals("Song photos", show.getText().toString());
        int first = list.getFirstVisiblePosition();
        // In the all-photos list, positions first + 2 and first + 4 hold song2_1 and song3_2.
        assertEquals("Album/Photos/song2_1.png", list.getAdapter().getItem(first + 2));
        assertEquals("Album/Photos/song3_2.png", list.getAdapter().getItem(first + 4));
        // On the next song all photos still start at the first song's: the thumbnail is of the one shown.
        slider.clickNext(null);
        // Opens comments for the shown photo. idleFor(1000) lets the activity start, and its
        // OBJ_IMAGE extra is the JPEG thumbnail checked below.
        slider.clickCommentPhoto(null);
        Host.idleFor(1000);
        byte[] thumb = shadowOf(slider).getNextStartedActivity().getByteArrayExtra(ActivityComments.OBJ_IMAGE);
        assertEquals(color("Album/Photos/song1_1.png"),
                android.graphics.BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getPixel(2, 2));
        slider.clickPrev(null);
        // Back on the first song, the toggle returns to that song's photos and its label to "All
        // photos".
        show.performClick();
        assertEquals("All photos", show.getText().toString());
        assertEquals("Album/Photos/song1_1.png", list.getAdapter().getItem(list.getFirstVisiblePosition() + 2));
        open(4);
        ((ViewGroup) ((ViewGroup) page(5).findViewById(R.id.specials)).getChildAt(0)).getChildAt(0).performClick();
        // After a purchase the first special starts ActivityGetMP3 instead of asking to buy.
        assertTrue(host.run(1000) instanceof ActivityGetMP3);
    }

    /**
     * Holds the next background load that the given class starts, at its asset read, until
     * release; the loads of threads already running pass.
     */
    private static final class HeldLoad extends ContextWrapper {
        /**
         * Compared with startsWith on each stack frame's class name, so nested and anonymous
         * classes of the given class also match.
         */
        private final String by;
        /**
         * Snapshot of the threads alive at construction. Loads on these threads are never held.
         */
        private final Set<Thread> running = Thread.getAllStackTraces().keySet();
        /**
         * Stays closed until release, blocking the held thread in getAssets.
         */
        private final CountDownLatch open = new CountDownLatch(1);
        /**
         * compareAndSet lets only the first matching thread be held. Later matches pass straight
         * through.
         */
        final AtomicReference<Thread> held = new AtomicReference<>();

        /**
         * Wraps the context that Utils currently hands out and installs this wrapper, so getAssets
         * calls through Utils' context reach the override below.
         */
        HeldLoad(Class<?> by) {
            super(Utils.getContext());
            this.by = by.getName();
            Utils.setContext(this);
        }

        @Override
        public AssetManager getAssets() {
            Thread t = Thread.currentThread();
            // Holds a thread only if it started after construction, is running code of the given
            // class, and is the first such thread.
            if (!running.contains(t) && Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getClassName().startsWith(by))
                    && held.compareAndSet(null, t)) {
                try {
                    open.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            return super.getAssets();
        }

        /** Lets the held load end, and runs what it posted. */
        void release() throws InterruptedException {
            // Restores the original context first, so loads started after this are not
            // intercepted. The held thread is then let go, and join waits for its load to end.
            Utils.setContext(getBaseContext());
            open.countDown();
            held.get().join();
            Host.idle();
        }
    }

    private String asset(String path) throws IOException {
        try (InputStream in = slider.getAssets().open(path)) {
            // Trimmed so that it compares equal with what the lyrics page shows.
            return new String(in.readAllBytes(), "UTF-8").trim();
        }
    }

    private int color(String path) throws IOException {
        try (InputStream in = slider.getAssets().open(path)) {
            // Samples the same (2, 2) point as pixel(), so a shown image can be matched with its
            // asset.
            return android.graphics.BitmapFactory.decodeStream(in).getPixel(2, 2);
        }
    }
}
