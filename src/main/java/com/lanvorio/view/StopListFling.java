package com.lanvorio.view;

import android.widget.ListView;

/**
 * Stops a running fling of a list, so that a snap scroll can start from where the list is now.
 */
public class StopListFling {

    public static void stop(ListView list) {
        // A scroll by nothing ends the current fling and starts no movement.
        list.smoothScrollBy(0, 0);
    }//end stop
} //end StopListFling
