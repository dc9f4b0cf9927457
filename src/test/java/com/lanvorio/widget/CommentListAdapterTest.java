/*
 * Checks with Robolectric how CommentListAdapter turns two comment maps into rows. With no parent
 * id, a header row holding the title and the leave view comes first. With parent id "7", the
 * comments come first and the header comes last, with its two children swapped. Each comment row
 * carries its ID as content description, and each row's bg child background resource is checked.
 */
package com.lanvorio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvorio.R;
import com.lanvorio.data.Album;
import com.lanvorio.data.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class CommentListAdapterTest {
    private Application app;
    private ViewGroup parent;
    private final ArrayList<HashMap<String, String>> comments = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.setContext(app);
        parent = new FrameLayout(app);
        // Comment 7 has two replies and comment 8 none; the list starts empty for each test, as
        // JUnit builds a new instance per test.
        comments.add(comment("7", "First", "2"));
        comments.add(comment("8", "Second", "0"));
    }

    @Test
    public void headerOnTopOfObjectComments() {
        CommentListAdapter adapter = new CommentListAdapter(app, comments, "song", null, "First Song", null);
        // The count is the two comments plus the header row.
        assertEquals(3, adapter.getCount());
        ViewGroup header = (ViewGroup) adapter.getView(0, null, parent);
        assertEquals("First Song", ((TextView) header.getChildAt(0)).getText().toString());
        assertEquals(R.id.leave, header.getChildAt(1).getId());
        assertNull(header.getContentDescription());
        View first = adapter.getView(1, null, parent);
        assertEquals("7", first.getContentDescription());
        assertEquals("(2)", ((TextView) first.findViewById(R.id.count)).getText().toString());
        // Comment 7, with two replies, expects comment_msg_down, while comment 8, with none,
        // expects comment_msg_bg.
        assertEquals(R.drawable.comment_msg_down, background(first));
        assertEquals("8", adapter.getView(2, null, parent).getContentDescription());
        // Reusing the first row as convertView must replace its background rather than keep
        // comment_msg_down.
        assertEquals(R.drawable.comment_msg_bg, background(adapter.getView(2, first, parent)));
    }

    @Test
    public void headerBelowReplies() {
        CommentListAdapter adapter = new CommentListAdapter(app, comments, "song", "7", "First Song", null);
        assertEquals(3, adapter.getCount());
        View top = adapter.getView(0, null, parent);
        assertEquals("7", top.getContentDescription());
        // With parent id "7", the top row is comment 7, with its reply count hidden.
        assertEquals(View.GONE, top.findViewById(R.id.count).getVisibility());
        assertEquals(R.drawable.comment_msg_bg, background(top));
        // The next row expects comment_msg_up.
        assertEquals(R.drawable.comment_msg_up, background(adapter.getView(1, null, parent)));
        ViewGroup header = (ViewGroup) adapter.getView(2, null, parent);
        assertEquals(R.id.leave, header.getChildAt(0).getId());
        assertEquals("First Song", ((TextView) header.getChildAt(1)).getText().toString());
    }

    @Test
    public void albumHeaderShowsTheCover() {
        Album.init();
        ViewGroup header = (ViewGroup) new CommentListAdapter(app, comments, "album", null, "Sample Album", null)
                .getView(0, null, parent);
        // Index 0 of getCompoundDrawables is the left drawable, so an album header must show an
        // image to the left of its title.
        assertNotNull(((TextView) header.getChildAt(0)).getCompoundDrawables()[0]);
    }

    /**
     * Gives the resource id that the bg child's background was created from, read through
     * Robolectric's shadow.
     */
    private static int background(View row) {
        return shadowOf(row.findViewById(R.id.bg).getBackground()).getCreatedFromResId();
    }

    private static HashMap<String, String> comment(String id, String text, String children) {
        HashMap<String, String> map = new HashMap<>();
        map.put("ID", id);
        map.put("NAME", "Ann");
        map.put("COMMENT", text);
        map.put("CHILD_COUNT", children);
        return map;
    }
}
