/*
 * A table of inputs and expected labels, checked one by one with the input as the failure message.
 */
package com.lanvorio.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Utils.formatInt: the short counter labels of every like and comment count. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void countersShortenToThousandsAndMillionsAndHideZero() {
        // For example, 0 gives "", 1500 gives "1.5k", 9999 rounds to "10.0k", 12345 gives " 12k"
        // with a leading space, 999999 stays "1000k", and 1000000 gives "1.0m".
        String[][] cases = {{"0", ""}, {"7", "7"}, {"999", "999"}, {"1000", "1.0k"}, {"1500", "1.5k"},
                {"9999", "10.0k"}, {"12345", " 12k"}, {"999999", "1000k"}, {"1000000", "1.0m"},
                {"2500000", "2.5m"}, {"12345678", " 12m"}};
        for (String[] c : cases) {
            assertEquals(c[0], c[1], Utils.formatInt(Integer.parseInt(c[0])));
        }
    }
}
