/*
 * Exercises the comments screens. Comments are seeded into the backend stub over HTTP, the slider
 * is opened, and the tests go from the lyrics page or the photo comment button into
 * ActivityComments, then into replies or the post screen. Lists are read through their adapters,
 * which build fresh row views, so checks and clicks use those rows rather than the ones on screen.
 * Posting needs a signed-in user, either through the connect dialog or through saved user info.
 * The post screen's result reaches the comments screen only through back.
 */
package com.lanvorio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvorio.Host;
import com.lanvorio.R;
import com.lanvorio.social.SocialData;
import com.lanvorio.stub.BackendServer;
import com.lanvorio.view.LyricsView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private Host host;
    private ActivitySlider slider;

    @Before
    public void host() {
        host = new Host(true);
    }

    /**
     * Opens the slider and waits until playback runs; the click on the play button then pauses it,
     * so each test goes on with playback stopped.
     */
    private void slider() {
        slider = host.slider();
        Host.waitFor(host.service::isPlaying);
        slider.findViewById(R.id.play_button).performClick();
    }

    @Test
    public void songCommentsRepliesAndPosting() throws Exception {
        // The first seed is a top-level comment on song_0 and returns its id; the second uses that
        // id as parent, making it a reply, so the lyrics page counts two comments.
        String id = seed("song_0", "", "First!");
        seed("song_0", id, "Agreed");
        slider();
        ((ViewPager) slider.findViewById(R.id.pager)).setCurrentItem(3);
        TextView count = (TextView) LikesTest.find(slider.getWindow().getDecorView(), LyricsView.class)
                .findViewById(R.id.comments);
        Host.waitFor(() -> text(count).equals("2"));
        count.performClick();
        ActivityComments comments = (ActivityComments) host.run(1000);
        // Two rows: the song header at position 0 and the single top-level comment, whose reply
        // shows only as the count (1).
        ListView list = loaded(comments, 2);
        assertEquals("Song comments", text(comments.findViewById(R.id.type)));
        assertEquals("First Song", text(row(list, 0).findViewById(R.id.title)));
        assertEquals("First!", text(row(list, 1).findViewById(R.id.text)));
        assertEquals("(1)", text(row(list, 1).findViewById(R.id.count)));

        list.performItemClick(row(list, 1), 1, 1);
        // Clicking the comment opens its replies, listed with the parent comment first and then
        // the reply.
        Activity replies = host.run(1000);
        ListView replyList = loaded(replies, 3);
        assertEquals("Replies", text(replies.findViewById(R.id.type)));
        assertEquals("First!", text(row(replyList, 0).findViewById(R.id.text)));
        assertEquals("Agreed", text(row(replyList, 1).findViewById(R.id.text)));
        replies.onBackPressed();
        // Back returns to the same comments activity instance, not to a new one.
        assertEquals(comments, host.run(1000));

        // Without a signed-in user, clicking the header row shows the connect dialog instead of
        // the post screen; after sign-in through the dialog's web view, the same click opens
        // ActivityCommentPost.
        list.performItemClick(row(list, 0), 0, 0);
        DialogConnect connect = (DialogConnect) ShadowDialog.getLatestDialog();
        connect.findViewById(R.id.login).performClick();
        Host.vkSignIn((WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0));
        Host.waitFor(() -> !connect.isShowing());
        list.performItemClick(row(list, 0), 0, 0);
        ActivityCommentPost post = (ActivityCommentPost) host.run(1000);
        ((EditText) post.findViewById(R.id.comment)).setText("Nice song");
        post.clickPostIt(null);
        back(comments, post);
        // The posted comment is appended as a third row, after the header and the seeded comment,
        // under the signed-in user's name.
        Host.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Nice song", text(row(list, 2).findViewById(R.id.text)));
        assertEquals(SocialData.getUserName(), text(row(list, 2).findViewById(R.id.name)));
        assertEquals(comments.getString(R.string.comment_posted), ShadowToast.getTextOfLatestToast());

        comments.onBackPressed();
        host.run(1000);
        // Two seeded comments plus the one just posted bring the lyrics page count to 3 once the
        // slider is back.
        Host.waitFor(() -> text(count).equals("3"));
    }

    @Test
    public void photoCommentsAndEmptyPost() throws Exception {
        // User info is saved before the slider opens, so clicking the header row goes straight to
        // the post screen without the connect dialog.
        SocialData.saveUserInfo("1001", "Test User");
        SocialData.saveUserPhoto("");
        slider();
        slider.findViewById(R.id.comment_photo).performClick();
        ActivityComments comments = (ActivityComments) host.run(1000);
        ListView list = loaded(comments, 1);
        // On the photo comments screen the header's title view is an image, and the thumbnail is
        // checked by its bitmap width of 100 pixels.
        ImageView thumb = row(list, 0).findViewById(R.id.title);
        assertEquals(100, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        list.performItemClick(row(list, 0), 0, 0);
        ActivityCommentPost post = (ActivityCommentPost) host.run(1000);
        // The comment field is left empty, so the post fails: a comment_failed toast shows and the
        // backend holds no comments.
        post.clickPostIt(null);
        back(comments, post);
        Host.waitFor(() -> comments.getString(R.string.comment_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(BackendServer.getComments().isEmpty());
    }

    /** The post screen closes and the system hands its result to the comments screen. */
    private void back(Activity comments, Activity post) {
        // Gives the post screen time to finish; receiveResult then matches the post screen's
        // launching intent to the pending request and hands over its result code and data, and
        // run(0) lets the comments screen handle them.
        Host.idleFor(1000);
        shadowOf(comments).receiveResult(post.getIntent(), shadowOf(post).getResultCode(),
                shadowOf(post).getResultIntent());
        host.run(0);
    }

    /**
     * Waits only until an adapter is set, then requires exactly the given row count at that
     * moment.
     */
    private static ListView loaded(Activity screen, int rows) {
        ListView list = screen.findViewById(R.id.comments);
        Host.waitFor(() -> list.getAdapter() != null);
        assertEquals(rows, list.getAdapter().getCount());
        return list;
    }

    /**
     * Builds a new row view through the adapter with no view to recycle, so it reflects the
     * adapter's data at call time.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Posts a form to the comments endpoint of the stub; an empty parentId posts a top-level
     * comment. The id is the first response line with every non-digit removed, so a line holding
     * one number yields just that number.
     */
    private static String seed(String objId, String parentId, String comment) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://comments-host.example/projects/comments.php").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("album=sample1&obj_type=song&username=Ann&obj_id=" + objId + "&parent_id=" + parentId
                    + "&comment=" + comment).getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream())) {
            return in.nextLine().replaceAll("\\D", "");
        }
    }
}
