/*
 * Checks with Robolectric how SongListAdapter builds rows from names and paid flags, and how
 * PhotoListAdapter maps endless positions back onto a short photo array.
 */
package com.lanvorio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The song rows and the endless photo positions that the album, player and photos pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Asserts a row's number text and background colour, and returns its icon for the caller to
     * check; a background other than a ColorDrawable fails with a ClassCastException rather than
     * an assertion.
     */
    private static Drawable row(View row, String number, int background) {
        assertEquals(number, ((TextView) row.findViewById(R.id.number)).getText().toString());
        assertEquals(background, ((ColorDrawable) row.getBackground()).getColor());
        return ((ImageView) row.findViewById(R.id.icon)).getDrawable();
    }

    @Test
    public void songRowsNumberFreeSongsMarkPaidOnesAndHighlightTheCurrent() {
        SongListAdapter songs = new SongListAdapter(context, new String[] {"A", "B", "C", "D"},
                new String[] {"true", "true", "false", "true"});
        songs.trackIdx = 1;
        assertNull(row(songs.getView(0, null, null), "1", 0xFF0B1C32));
        View current = songs.getView(1, null, null);
        assertTrue(row(current, "", 0xFF184772) instanceof AnimationDrawable);
        assertEquals("B", ((TextView) current.findViewById(R.id.name)).getText().toString());
        // The flag "false" gives a blank number and the buy icon.
        Drawable buy = row(songs.getView(2, null, null), "", 0xFF0B1C32);
        assertEquals(R.drawable.song_buy, shadowOf(buy).getCreatedFromResId());
        // Reusing the highlighted row as convertView must clear its animation and highlight; index
        // 3 expects black where rows 0 and 2 expect 0xFF0B1C32.
        assertNull(row(songs.getView(3, current, null), "4", 0xFF000000));
        songs.trackIdx = 2;
        // An unpaid current track takes the highlight colour but keeps the buy icon instead of the
        // animation.
        assertEquals(R.drawable.song_buy, shadowOf(row(songs.getView(2, null, null), "", 0xFF184772)).getCreatedFromResId());
    }

    @Test
    public void photoPositionsWrapEndlesslyFromTheFirstPhotoInTheMiddle() {
        PhotoListAdapter photos = new PhotoListAdapter(context, new String[] {"p0", "p1", "p2", "p3", "p4"});
        assertEquals(Integer.MAX_VALUE, photos.getCount());
        // 1073741820 is 5 × 214748364, a multiple of the photo count just under Integer.MAX_VALUE
        // / 2 = 1073741823, so the middle lands on p0.
        assertEquals(1073741820, photos.middle);
        assertEquals("p0", photos.getItem(photos.middle));
        assertEquals("p4", photos.getItem(photos.middle - 1));
        // Positions wrap both ways: middle - 1 gives the last photo, and middle + 7 gives id 7 mod
        // 5 = 2.
        assertEquals(2, photos.getItemId(photos.middle + 7));
        PhotoListAdapter one = new PhotoListAdapter(context, new String[] {"only"});
        assertEquals("only", one.getItem(one.middle + 3));
    }
}
