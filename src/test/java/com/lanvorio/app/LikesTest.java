/*
 * Checks like counts on the slider pages against the backend stub. Counts are seeded over HTTP
 * before the slider opens, and pages are found in the view tree by class. A like click sends one
 * request, and the label then shows the new count. A second click on the same object sends
 * nothing, and a like stays in favorites only when its request went through.
 */
package com.lanvorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvorio.Host;
import com.lanvorio.R;
import com.lanvorio.data.DataManager;
import com.lanvorio.stub.BackendServer;
import com.lanvorio.view.AboutSongView;
import com.lanvorio.view.AlbumView;
import com.lanvorio.view.LyricsView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LikesTest {
    private Host host;

    private ActivitySlider slider() {
        return host.slider();
    }

    /**
     * Restarts the backend after each test, because likeNotSentIsNotKept stops it and a failing
     * assertion there could leave it down for the next test.
     */
    @After
    public void backendUp() {
        BackendServer.start();
    }

    @Test
    public void countsLoadAndEachObjectIsLikedOnce() throws IOException {
        host = new Host(true);
        like("album", 2);
        like("song_0", 1);
        like("story_0", 4);
        like("photo_0_0", 5);
        ActivitySlider slider = slider();
        ((ViewPager) slider.findViewById(R.id.pager)).setCurrentItem(3);
        TextView album = label(slider, AlbumView.class, R.id.like);
        TextView song = label(slider, LyricsView.class, R.id.like);
        Host.waitFor(() -> album.getText().toString().equals("2"));
        assertEquals("1", song.getText().toString());
        assertEquals("4", label(slider, AboutSongView.class, R.id.like).getText().toString());
        // The photo like count is the second child of the like_photo group.
        assertEquals("5", ((TextView) ((ViewGroup) slider.findViewById(R.id.like_photo)).getChildAt(1)).getText().toString());

        album.performClick();
        Host.waitFor(() -> album.getText().toString().equals("3"));
        // The second click on the album is not sent, so the backend keeps 3 for album below.
        album.performClick();
        song.performClick();
        Host.waitFor(() -> song.getText().toString().equals("2"));
        Map<String, Integer> likes = BackendServer.getLikes("sample1");
        assertEquals(3, (int) likes.get("album"));
        assertEquals(2, (int) likes.get("song_0"));
    }

    @Test
    public void likeNotSentIsNotKept() throws IOException {
        host = new Host(true);
        like("album", 1);
        ActivitySlider slider = slider();
        TextView album = label(slider, AlbumView.class, R.id.like);
        Host.waitFor(() -> album.getText().toString().equals("1"));
        // With the backend down the like request fails; the label becomes clickable again and
        // album is not added to favorites.
        BackendServer.stop();
        album.performClick();
        Host.waitFor(album::isClickable);
        assertFalse(DataManager.getFavorites().is("album"));
        BackendServer.start();
        album.performClick();
        // After the restart the same object can be liked again, since the failed attempt was not
        // kept.
        Host.waitFor(() -> album.getText().toString().equals("2"));
        assertTrue(DataManager.getFavorites().is("album"));
    }

    /**
     * Each call to the like endpoint adds one like, so times sets the starting count.
     */
    private static void like(String objId, int times) throws IOException {
        for (int i = 0; i < times; i++) {
            new URL("http://api.example/projects/3plet/like.php?album=sample1&obj_id=" + objId).openStream().close();
        }
    }

    private static TextView label(ActivitySlider slider, Class<? extends View> page, int id) {
        return (TextView) find(slider.getWindow().getDecorView(), page).findViewById(id);
    }

    /**
     * A pre-order depth-first search that returns the first view that is an instance of c, the
     * root included, or null when there is none; CommentsTest uses it too.
     */
    static View find(View v, Class<?> c) {
        if (c.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), c);
            if (f != null) {
                return f;
            }
        }
        return null;
    }
}
