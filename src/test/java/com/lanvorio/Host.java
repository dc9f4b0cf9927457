package com.lanvorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.google.android.vending.expansion.downloader.Helpers;
import com.lanvorio.app.ActivitySlider;
import com.lanvorio.app.ActivitySplash;
import com.lanvorio.app.ServicePlayer;
import com.lanvorio.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part, done here as the Android system and Google Play would do it on a device: the
 * backend replacement, the expansion file copied into the obb folder, the media decoder's facts
 * about each song, the player service's binder, and each started activity built from its intent.
 */
public final class Host {
    public static final String OBB = "main.1.com.lanvorio.beer_bear.za_nezrimoj_chertoj.obb";
    /** The album's product and the app's developer payload, for a test's own purchase call. */
    public static final String SKU = "com.lanvorio.beer_bear.za_nezrimoj_chertoj.unlocked";
    public static final String PAYLOAD = ReflectionHelpers.getStaticField(ActivitySlider.class, "DEVELOPER_PAYLOAD");

    /** Durations (ms) that the decoder read, by the data source key it gave each descriptor. */
    private static final Map<String, Integer> durations = new HashMap<>();
    /** Started and not yet destroyed activities, the one on top first. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    public ServicePlayer service;

    /** Backend up, media decoder and player service in place; the OBB installed when asked. */
    public Host(boolean withObb) {
        // A test's background loads may outlast it: they end first, and the results that they
        // post find no activity, as after the app's own dealloc.
        CountDownLatch loaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        try {
            loaded.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        com.lanvorio.data.Utils.setActivity(null);
        // The app's own static state outlives a test in this JVM: cleared, as in a new process.
        com.lanvorio.data.Album.dealloc();
        com.lanvorio.data.Album.setPurchased(false);
        com.lanvorio.data.Album.setPrice(null);
        com.lanvorio.data.DataManager.dealloc();
        com.lanvorio.app.ActivityPlayer.autoplay = false;
        IabHelper.purchase(SKU, null);
        BackendServer.start();
        BackendServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        com.lanvorio.data.Utils.setContext(app);
        if (withObb) {
            installObb(app, new File("src/main/obb/" + OBB));
        }
        DataSource.setFileDescriptorTransform(Host::decode);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            for (Map.Entry<String, Integer> e : durations.entrySet()) {
                if (DataSource.toDataSource(e.getKey()).equals(ds)) {
                    return new ShadowMediaPlayer.MediaInfo(e.getValue(), 0);
                }
            }
            return null;
        });
        service = Robolectric.buildService(ServicePlayer.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServicePlayer.class), service.onBind(null));
    }

    /** Copies a file into the app's obb folder, as Play does on install. */
    public static void installObb(Application app, File obb) {
        try {
            File to = new File(Helpers.generateSaveFileName(app, OBB));
            to.getParentFile().mkdirs();
            Files.copy(obb.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the WAV header at the descriptor's offset, as the device's decoder would. */
    private static String decode(java.io.FileDescriptor fd, long offset) {
        String key = fd + "@" + offset;
        try {
            FileChannel ch = new FileInputStream(fd).getChannel();
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            ch.read(h, offset);
            int byteRate = h.getInt(28);
            int dataSize = h.getInt(40);
            durations.put(key, (int) (dataSize * 1000L / byteRate));
        } catch (IOException | RuntimeException e) {
            // not audio the decoder knows: no media info, as for a corrupt file
        }
        return key;
    }

    /** Builds and shows an activity, as the launcher does. */
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        stack.push(c);
        idle();
        return c.get();
    }

    /** Launches the app and follows it through the splash and the logo to the slider. */
    public ActivitySlider slider() {
        launch(ActivitySplash.class, null);
        run(600);
        return (ActivitySlider) run(600);
    }

    public Activity top() {
        return stack.peek().get();
    }

    /**
     * Runs the main looper for the given time, then does what the system does after it: the
     * started activity comes on top (the one below pauses and stops, and goes when finished), or
     * a finished activity on top makes way for the one below.
     */
    public Activity run(long ms) {
        idleFor(ms);
        {
            Activity top = top();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> below = stack.peek();
                below.pause();
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>)
                            Class.forName(next.getComponent().getClassName());
                    stack.push(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                below.stop();
                if (below.get().isFinishing()) {
                    below.destroy();
                    stack.remove(below);
                }
            } else if (top.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> gone = stack.pop();
                gone.pause();
                stack.peek().restart().resume();
                gone.stop().destroy();
            }
        }
        idle();
        return top();
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** VK's sign-in page: its redirect, with the token or an error, reaches the dialog's WebView. */
    public static void vkSignIn(WebView web) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        conn.setInstanceFollowRedirects(false);
        String location = conn.getHeaderField("Location");
        conn.disconnect();
        shadowOf(web).getWebViewClient().onPageStarted(web, location, null);
    }
}
