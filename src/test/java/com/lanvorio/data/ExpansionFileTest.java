/*
 * Checks that Utils.getFileDescriptor and Utils.getInputStream read a file that is not in the
 * assets from the OBB zip, comparing it byte for byte with the zip under src/main/obb. A name
 * found in neither place, or an installed OBB whose size has been altered, must give an
 * IOException whose message is the requested name.
 */
package com.lanvorio.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.res.AssetFileDescriptor;

import com.google.android.vending.expansion.downloader.Helpers;
import com.lanvorio.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class ExpansionFileTest {
    private static final String SONG = "Album/Audio/02.wav";

    private static byte[] fromZip(String name) throws IOException {
        // Reads the expected bytes from the source copy of the OBB, not the one the app uses.
        try (ZipFile zip = new ZipFile("src/main/obb/" + Host.OBB)) {
            return zip.getInputStream(zip.getEntry(name)).readAllBytes();
        }
    }

    private static void assertIOException(String name) {
        try {
            // Reaching fail() means no exception was thrown.
            Utils.getFileDescriptor(name);
            fail();
        } catch (IOException e) {
            assertEquals(name, e.getMessage());
        }
    }

    @Test
    public void songAudioNotInAssetsIsReadFromTheObb() throws IOException {
        new Host(true);
        byte[] expected = fromZip(SONG);
        AssetFileDescriptor afd = Utils.getFileDescriptor(SONG);
        // The descriptor's length must equal the zip entry's size, and its stream must give
        // exactly those bytes.
        assertEquals(expected.length, afd.getLength());
        byte[] read = new byte[expected.length];
        try (FileInputStream in = afd.createInputStream()) {
            assertEquals(expected.length, in.readNBytes(read, 0, read.length));
        }
        assertArrayEquals(expected, read);
        assertArrayEquals(expected, Utils.getInputStream(SONG).readAllBytes());
    }

    @Test
    public void nameInNeitherAssetsNorObbGivesIOExceptionWithTheName() {
        new Host(true);
        // No such entry in either place gives an IOException naming the file.
        assertIOException("Album/Audio/04.wav");
    }

    @Test
    public void obbOfTheWrongSizeIsNotUsed() throws IOException {
        new Host(true);
        // Path of the OBB the app reads. Making it one byte longer must stop the app from using
        // it, so SONG can no longer be found.
        String obb = Helpers.generateSaveFileName(RuntimeEnvironment.getApplication(), Host.OBB);
        try (RandomAccessFile f = new RandomAccessFile(obb, "rw")) {
            f.setLength(f.length() + 1);
        }
        assertIOException(SONG);
    }
}
