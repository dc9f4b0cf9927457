/*
 * Drives the app from the splash screen to the slider under Robolectric with native graphics,
 * using Host to launch the first screen and to advance time. After each step, show walks the
 * current screen's view tree, prints its visible non-empty texts, and draws the decor view into a
 * PNG under target/screens. Each PNG is named after the activity class plus an optional page
 * suffix. The steps must keep the launch order: the splash, then the screen reached after 600 ms,
 * then the one after another 600 ms, which the later cast requires to be the slider.
 */
package com.lanvorio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvorio.app.ActivitySlider;
import com.lanvorio.app.ActivitySplash;
import com.lanvorio.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start under Robolectric, its host here: `mvn -B -q test -Dtest=Start`. It launches the
 * splash and follows the app to the slider, printing each screen's texts and drawing it into
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws IOException {
        Host host = new Host(true);
        Activity screen = host.launch(ActivitySplash.class, null);
        show(screen);
        // The activity each run returns after the given milliseconds is treated as the current
        // screen; two 600 ms steps are taken so the screen in between is also printed and drawn.
        screen = host.run(600);
        show(screen);
        screen = host.run(600);
        show(screen);
        // Waits for the player service to start before the slider is inspected, so the label and
        // the playing flag printed below reflect playback.
        Host.waitFor(() -> host.service.isPlaying());
        host.run(1000);
        ActivitySlider slider = (ActivitySlider) screen;
        System.out.println("player: " + ((TextView) slider.findViewById(R.id.name_label)).getText()
                + (host.service.isPlaying() ? ", playing" : ", paused"));
        // Uses the same name as the earlier slider picture, so ActivitySlider.png is replaced with
        // the slider as it looks after a second of playback.
        show(screen, "");
        ((ViewPager) slider.findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 gets two seconds to load before it is drawn as ActivitySlider-photos.png.
        host.run(2000);
        show(screen, "-photos");
        // Stops the backend stub once every screen has been drawn.
        BackendServer.stop();
    }

    private static void show(Activity screen) throws IOException {
        show(screen, "");
    }

    private static void show(Activity screen, String page) throws IOException {
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println(screen.getClass().getSimpleName() + ": " + texts);
        // The bitmap takes the decor view's laid-out size, and Bitmap.createBitmap rejects a zero
        // width or height, so the screen must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen.getClass().getSimpleName() + page + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Works depth-first in child order; a view that is not VISIBLE is skipped together with all
     * its children.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Lists only text views holding at least one character.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
