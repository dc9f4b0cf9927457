// Part of the VK API stand-in (com.perm.kate.api): the few VK pages the app opens, served on
// 127.0.0.1 (an ephemeral port, started on first use): the sign-in page, the stand-in account's
// profile picture and the wall photo upload.
package com.perm.kate.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class LocalServer {
	/** The stand-in account that the sign-in page signs in. */
	static final long ACCOUNT_ID = 1001;
	static final String FIRST_NAME = "Sample";
	static final String LAST_NAME = "Listener";

	private static HttpServer sServer;
	private static final Set<String> sTokens = new HashSet<String>();
	/** The hash of each photo received by the upload page and not yet saved, by its name. */
	private static final Map<String, String> sUploads = new HashMap<String, String>();
	private static int sUploadCount;

	private LocalServer() {
	}

	static synchronized String url(String path) {
		if (sServer == null) {
			start();
		}
		return "http://127.0.0.1:" + sServer.getAddress().getPort() + path;
	}

	static synchronized boolean isSignedIn(String token) {
		return sTokens.contains(token);
	}

	/** Takes the photo that the upload page answered with these fields; false if it never did. */
	static synchronized boolean takeUpload(String server, String photo, String hash) {
		if (!hash.equals(sUploads.get(photo)) || !server.equals(String.valueOf(sServer.getAddress().getPort()))) {
			return false;
		}
		sUploads.remove(photo);
		return true;
	}

	private static synchronized String signIn() {
		String token = UUID.randomUUID().toString().replace("-", "");
		sTokens.add(token);
		return token;
	}

	private static synchronized String keepUpload(String hash) {
		String photo = "p" + (++sUploadCount);
		sUploads.put(photo, hash);
		return photo;
	}

	private static void start() {
		try {
			final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/authorize", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					exchange.getResponseHeaders().set("Location", Auth.REDIRECT_URL + "#access_token=" + signIn()
							+ "&expires_in=0&user_id=" + ACCOUNT_ID);
					exchange.sendResponseHeaders(302, -1);
					exchange.close();
				}
			});
			server.createContext("/photo.png", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					exchange.getResponseHeaders().set("Content-Type", "image/png");
					send(exchange, 200, placeholderPng());
				}
			});
			server.createContext("/upload", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					upload(exchange);
				}
			});
			// The server's thread takes the daemon state of the thread that starts it, so it is
			// started from a daemon thread and never keeps the VM alive.
			Thread starter = new Thread() {
				@Override
				public void run() {
					server.start();
				}
			};
			starter.setDaemon(true);
			starter.start();
			starter.join();
			sServer = server;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Takes the multipart field "photo" and answers {"server", "photo", "hash"}. */
	private static void upload(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] image = null;
		if (contentType != null) {
			image = multipartField(contentType, readAll(exchange.getRequestBody()), "photo");
		}
		if (image == null || image.length == 0) {
			send(exchange, 400, "{\"error\": \"no photo\"}".getBytes("UTF-8"));
			return;
		}
		String hash = md5(image);
		String photo = keepUpload(hash);
		try {
			JSONObject json = new JSONObject();
			json.put("server", exchange.getLocalAddress().getPort());
			json.put("photo", photo);
			json.put("hash", hash);
			send(exchange, 200, json.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The bytes of the named field of a multipart/form-data body; null if it has none. */
	private static byte[] multipartField(String contentType, byte[] body, String name) {
		int b = contentType.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String boundary = "--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
		// ISO-8859-1 keeps one char per byte, so text indices are byte indices.
		String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
		int start = text.indexOf(boundary);
		while (start >= 0) {
			int next = text.indexOf("\r\n" + boundary, start + boundary.length());
			int headersEnd = text.indexOf("\r\n\r\n", start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				return null;
			}
			if (text.substring(start, headersEnd).contains("name=\"" + name + "\"")) {
				return Arrays.copyOfRange(body, headersEnd + 4, next);
			}
			start = next + 2;
		}
		return null;
	}

	/** A 50x50 solid PNG. */
	private static byte[] placeholderPng() throws IOException {
		int side = 50;
		int stride = 1 + side * 3;
		byte[] raw = new byte[side * stride];
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				int p = y * stride + 1 + x * 3;
				raw[p] = (byte) 0x4a;
				raw[p + 1] = (byte) 0x76;
				raw[p + 2] = (byte) 0xa8;
			}
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(zipped);
		deflater.write(raw);
		deflater.close();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		// Width, height, 8 bits, truecolour, default compression, filter and no interlace.
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(side).putInt(side).put((byte) 8).put((byte) 2).array());
		chunk(png, "IDAT", zipped.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream out = new DataOutputStream(png);
		byte[] typeBytes = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeInt(data.length);
		out.write(typeBytes);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	private static String md5(byte[] bytes) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = is.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}
}
