/*
 * Checks that DataManager answers from its local cache when the backend is stopped, that
 * favourites persist across dealloc and init, and how Utils encodes URL parameters. setUp starts a
 * Host without the slider and initialises Album and DataManager for the VK social. Some tests stop
 * BackendServer, and the @After method restarts it.
 */
package com.lanvorio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvorio.Host;
import com.lanvorio.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    @Before
    public void setUp() {
        new Host(false);
        Album.init();
        DataManager.init(DataManager.SOCIAL_VK);
    }

    @After
    public void backendUp() {
        // Restarts the backend after tests that stopped it.
        BackendServer.start();
    }

    @Test
    public void backendStoppedGivesTheCachedAnswers() throws IOException {
        // One like by plain GET plus the saveLike below gives the album two likes. Seeding the
        // song_0 comment and loading everything fills the cache.
        new URL("http://api.example/projects/3plet/like.php?album=sample1&obj_id=album").openStream().close();
        post("album=sample1&obj_id=song_0&comment=Hello");
        DataManager.loadLikes();
        DataManager.loadNumComments();
        DataManager.loadObjComments("song_0");
        assertTrue(DataManager.saveLike("album"));

        // Stops the backend and restarts DataManager, so every answer below must come from what
        // was cached.
        BackendServer.stop();
        DataManager.dealloc();
        DataManager.init(DataManager.SOCIAL_VK);
        DataManager.loadLikes();
        DataManager.loadNumComments();
        assertEquals("2", DataManager.getAlbumLikes());
        assertEquals("1", DataManager.getSongNumComments(0));
        // A like cannot be sent while the backend is down.
        assertFalse(DataManager.saveLike("song_0"));
        DataManager.loadObjComments("song_0");
        assertEquals("Hello", DataManager.getObjComments().get(0).get(DataManager.COMMENT_TEXT));
        // song_1's comments were never loaded, so the cache has nothing for it and the list is
        // empty.
        DataManager.loadObjComments("song_1");
        assertTrue(DataManager.getObjComments().isEmpty());
    }

    @Test
    public void nothingCachedLeavesCountsEmptyAndLikesUnsent() {
        // With nothing cached and no backend, counts stay empty strings.
        BackendServer.stop();
        DataManager.loadLikes();
        DataManager.loadNumComments();
        assertEquals("", DataManager.getAlbumLikes());
        assertEquals("", DataManager.getStoryNumComments(0));
        BackendServer.start();
        // Even with the backend back up, this saveLike returns false and the backend holds no
        // likes for sample1.
        assertFalse(DataManager.saveLike("album"));
        assertTrue(BackendServer.getLikes("sample1").isEmpty());
    }

    @Test
    public void favouritesKeepEachObjectAcrossRestarts() {
        SQLiteManager.SQLiteLikes favorites = DataManager.getFavorites();
        assertFalse(favorites.is("album"));
        // Inserting the same object twice, and a name with an apostrophe, must both be stored and
        // survive the restart.
        favorites.insert("album");
        favorites.insert("album");
        favorites.insert("it's");
        DataManager.dealloc();
        DataManager.init(DataManager.SOCIAL_VK);
        assertTrue(DataManager.getFavorites().is("album"));
        assertTrue(DataManager.getFavorites().is("it's"));
        assertFalse(DataManager.getFavorites().is("song_0"));
    }

    @Test
    public void urlParamsAreEncodedInOrder() {
        // The values fill the %s slots in order, form-encoded as UTF-8. "a b&c" becomes a+b%26c,
        // and "я=1" becomes %D1%8F%3D1 (я is the bytes D1 8F, and = is %3D).
        assertEquals("http://h/c?album=a+b%26c&obj_id=%D1%8F%3D1",
                Utils.getUrlWithParams("http://h/c?album=%s&obj_id=%s", "a b&c", "я=1"));
    }

    private static void post(String form) throws IOException {
        // Posts the comment form to the comments host. Reading the input stream makes the request
        // complete.
        HttpURLConnection c = (HttpURLConnection) new URL("http://comments-host.example/projects/comments.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        c.getInputStream().close();
    }
}
