// Stand-in for the Play expansion zip library (com.android.vending.expansion.zipfile): reads the
// entries of an expansion zip from its central directory. A stored (uncompressed) entry can be
// handed out as a descriptor over its bytes inside the zip file, as MediaPlayer needs.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class ZipResourceFile {
	private static final int EOCD_SIGNATURE = 0x06054b50;
	private static final int CENTRAL_SIGNATURE = 0x02014b50;
	private static final int LOCAL_HEADER_SIZE = 30;
	private static final int EOCD_SIZE = 22;

	private final File mFile;
	private final Map<String, Entry> mEntries = new HashMap<String, Entry>();

	private static class Entry {
		int method;
		long compressedSize;
		long size;
		long localHeaderOffset;
	}

	public ZipResourceFile(String zipPath) throws IOException {
		mFile = new File(zipPath);
		RandomAccessFile raf = new RandomAccessFile(mFile, "r");
		try {
			readCentralDirectory(raf);
		} finally {
			raf.close();
		}
	}

	private void readCentralDirectory(RandomAccessFile raf) throws IOException {
		// The end record sits at the end, followed by a comment of at most 65535 bytes.
		long length = raf.length();
		int tail = (int) Math.min(length, EOCD_SIZE + 65535);
		ByteBuffer buf = read(raf, length - tail, tail);
		int eocd = -1;
		for (int i = tail - EOCD_SIZE; i >= 0; i--) {
			if (buf.getInt(i) == EOCD_SIGNATURE) {
				eocd = i;
				break;
			}
		}
		if (eocd < 0) {
			throw new IOException("Not a zip file: " + mFile);
		}
		int count = buf.getShort(eocd + 10) & 0xffff;
		long dirSize = buf.getInt(eocd + 12) & 0xffffffffL;
		long dirOffset = buf.getInt(eocd + 16) & 0xffffffffL;

		ByteBuffer dir = read(raf, dirOffset, (int) dirSize);
		int pos = 0;
		for (int i = 0; i < count; i++) {
			if (dir.getInt(pos) != CENTRAL_SIGNATURE) {
				throw new IOException("Bad central directory: " + mFile);
			}
			Entry e = new Entry();
			e.method = dir.getShort(pos + 10) & 0xffff;
			e.compressedSize = dir.getInt(pos + 20) & 0xffffffffL;
			e.size = dir.getInt(pos + 24) & 0xffffffffL;
			int nameLength = dir.getShort(pos + 28) & 0xffff;
			int extraLength = dir.getShort(pos + 30) & 0xffff;
			int commentLength = dir.getShort(pos + 32) & 0xffff;
			e.localHeaderOffset = dir.getInt(pos + 42) & 0xffffffffL;
			byte[] name = new byte[nameLength];
			dir.position(pos + 46);
			dir.get(name);
			mEntries.put(new String(name, "UTF-8"), e);
			pos += 46 + nameLength + extraLength + commentLength;
		}
	}

	private static ByteBuffer read(RandomAccessFile raf, long offset, int length) throws IOException {
		byte[] bytes = new byte[length];
		raf.seek(offset);
		raf.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** Offset in the zip file of the entry's data, just after its local header. */
	private long getDataOffset(Entry e) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(mFile, "r");
		try {
			ByteBuffer header = read(raf, e.localHeaderOffset, LOCAL_HEADER_SIZE);
			int nameLength = header.getShort(26) & 0xffff;
			int extraLength = header.getShort(28) & 0xffff;
			return e.localHeaderOffset + LOCAL_HEADER_SIZE + nameLength + extraLength;
		} finally {
			raf.close();
		}
	}

	/** The entry's bytes, inflated when it is compressed; null for a missing entry. */
	public InputStream getInputStream(String assetPath) throws IOException {
		Entry e = mEntries.get(assetPath);
		if (e == null) {
			return null;
		}
		RandomAccessFile raf = new RandomAccessFile(mFile, "r");
		byte[] data;
		try {
			data = read(raf, getDataOffset(e), (int) e.compressedSize).array();
		} finally {
			raf.close();
		}
		InputStream is = new ByteArrayInputStream(data);
		return e.method == 0 ? is : new InflaterInputStream(is, new Inflater(true));
	}

	/** A descriptor spanning a stored entry's bytes; null for a missing or compressed entry. */
	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		Entry e = mEntries.get(assetPath);
		if (e == null || e.method != 0) {
			return null;
		}
		try {
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, getDataOffset(e), e.size);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
