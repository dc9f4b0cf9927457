/*
 * Stand-in for the album's web backend, which can't be had here: the likes and comments service
 * (api.example, comments-host.example), the MP3 access key service (service.example, TLS) and the
 * social network's profile pictures (graph.facebook.com). The app reaches it by host name through
 * /etc/hosts lines that map those hosts to 127.0.0.1. It keeps everything in memory.
 */
package com.lanvorio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTP on 127.0.0.1:80 (like.php, comments.php, /&lt;id&gt;/picture) and HTTPS on 127.0.0.1:443
 * (requestAccessKey.php) with the key store stubs/server/server.p12 (system property
 * backend.keystore, password changeit).
 */
public class BackendServer
{
	private static final String[] COMMENT_FIELDS =
		{"ID", "NAME", "COMMENT", "OBJ_TYPE", "OBJ_ID", "PARENT_ID", "CHILD_COUNT", "USER_PHOTO", "DATA"};
	private static final Pattern PICTURE = Pattern.compile("/([^/]+)/picture");
	private static final Pattern MAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/**
	 * Robolectric can load this class in more than one class loader, so the servers and the memory
	 * hang on the system properties, in JDK types only: one server and one memory per JVM.
	 */
	@SuppressWarnings("unchecked")
	private static final Map<String, Object> STATE = (Map<String, Object>) System.getProperties()
		.computeIfAbsent(BackendServer.class.getName(), k -> new ConcurrentHashMap<String, Object>());

	public static void main(String[] args)
	{
		start();
		System.out.println("Backend stand-in on http://127.0.0.1:80 and https://127.0.0.1:443");
	}

	/** Starts both servers unless they already run in this JVM. */
	public static void start()
	{
		synchronized (STATE)
		{
			if (STATE.containsKey("http")) return;
			try {
				// Each server starts as soon as it is bound: stop only frees the port of a started one.
				SSLContext ssl = sslContext();
				InetAddress loopback = InetAddress.getByName("127.0.0.1");
				HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
				http.createContext("/", BackendServer::serveHttp);
				http.start();
				STATE.put("http", http);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				https.createContext("/", BackendServer::serveHttps);
				https.start();
				STATE.put("https", https);
			} catch (Exception e) {
				stop();
				throw new IllegalStateException("backend stand-in did not start", e);
			}
		}
	}

	/** Stops both servers; the memory stays until reset. */
	public static void stop()
	{
		HttpServer http;
		HttpServer https;
		synchronized (STATE)
		{
			http = (HttpServer) STATE.remove("http");
			https = (HttpServer) STATE.remove("https");
		}
		// Outside the lock: stop waits for a request in hand, which needs the lock to finish.
		if (http != null) http.stop(0);
		if (https != null) https.stop(0);
	}

	/** Forgets all likes, comments and access key requests. */
	public static void reset()
	{
		synchronized (STATE)
		{
			likes().clear();
			comments().clear();
			requests().clear();
		}
	}

	/** Like counts of the album by object id, in the order first liked. */
	public static Map<String, Integer> getLikes(String album)
	{
		synchronized (STATE)
		{
			Map<String, Integer> counts = likes().get(album);
			return counts == null ? new LinkedHashMap<String, Integer>() : new LinkedHashMap<String, Integer>(counts);
		}
	}

	/** Stored comments in posting order: ALBUM and the comment fields except CHILD_COUNT. */
	public static List<Map<String, String>> getComments()
	{
		synchronized (STATE)
		{
			return copy(comments());
		}
	}

	/** Access key requests in order: id, album, mail and the key made for it. */
	public static List<Map<String, String>> getAccessKeyRequests()
	{
		synchronized (STATE)
		{
			return copy(requests());
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, Integer>> likes()
	{
		return (Map<String, Map<String, Integer>>) STATE.computeIfAbsent("likes", k -> new HashMap<String, Map<String, Integer>>());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> comments()
	{
		return (List<Map<String, String>>) STATE.computeIfAbsent("comments", k -> new ArrayList<Map<String, String>>());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> requests()
	{
		return (List<Map<String, String>>) STATE.computeIfAbsent("requests", k -> new ArrayList<Map<String, String>>());
	}

	private static List<Map<String, String>> copy(List<Map<String, String>> list)
	{
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, String> map : list) result.add(new LinkedHashMap<String, String>(map));
		return result;
	}

	private static void serveHttp(HttpExchange exchange) throws IOException
	{
		String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		Matcher picture = PICTURE.matcher(exchange.getRequestURI().getPath());
		synchronized (STATE)
		{
			if (route.equals("GET /projects/3plet/like.php"))
			{
				like(exchange, query);
			} else if (route.equals("GET /projects/3plet/comments.php"))
			{
				listComments(exchange, query);
			} else if (route.equals("POST /projects/comments.php"))
			{
				postComment(exchange, parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			} else if (exchange.getRequestMethod().equals("GET") && picture.matches())
			{
				// Answers with a 50x50 PNG of a single colour, taken from the low 24 bits of the
				// id's hash code, and ignores any query parameters. The Graph API's picture
				// endpoint instead redirects to the person's real photo, sized by its type, width
				// and height parameters.
				send(exchange, 200, "image/png", png(picture.group(1).hashCode() & 0xFFFFFF));
			} else
			{
				sendText(exchange, 404, "not found");
			}
		}
	}

	private static void serveHttps(HttpExchange exchange) throws IOException
	{
		String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		synchronized (STATE)
		{
			if (!route.equals("GET /requestAccessKey.php"))
			{
				sendText(exchange, 404, "not found");
			} else if (empty(query.get("mail")) || !MAIL.matcher(query.get("mail")).matches())
			{
				sendText(exchange, 400, "mail missing or malformed");
			} else
			{
				byte[] bytes = new byte[16];
				new SecureRandom().nextBytes(bytes);
				StringBuilder key = new StringBuilder();
				for (byte b : bytes) key.append(String.format("%02x", b));

				Map<String, String> request = new LinkedHashMap<String, String>();
				request.put("id", query.get("id"));
				request.put("album", query.get("album"));
				request.put("mail", query.get("mail"));
				request.put("key", key.toString());
				requests().add(request);

				Map<String, Object> answer = new LinkedHashMap<String, Object>();
				answer.put("key", key.toString());
				sendJson(exchange, answer);
			}
		}
	}

	/** With obj_id, counts one like and answers the new count; else lists the album's counts. */
	private static void like(HttpExchange exchange, Map<String, String> query) throws IOException
	{
		String album = query.get("album");
		if (empty(album))
		{
			sendText(exchange, 400, "album missing");
			return;
		}
		Map<String, Integer> counts = likes().computeIfAbsent(album, k -> new LinkedHashMap<String, Integer>());
		String objId = query.get("obj_id");
		if (!empty(objId))
		{
			int count = counts.getOrDefault(objId, 0) + 1;
			counts.put(objId, count);
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("result", count);
			sendJson(exchange, answer);
		} else
		{
			List<Object> array = new ArrayList<Object>();
			for (Map.Entry<String, Integer> entry : counts.entrySet())
			{
				Map<String, Object> item = new LinkedHashMap<String, Object>();
				item.put("OBJ_ID", entry.getKey());
				item.put("COUNT", entry.getValue());
				array.add(item);
			}
			sendJson(exchange, array);
		}
	}

	/** An object's top-level comments (obj_id), a comment's replies (parent_id) or counts (count). */
	private static void listComments(HttpExchange exchange, Map<String, String> query) throws IOException
	{
		String album = query.get("album");
		String objId = query.get("obj_id");
		String parentId = query.get("parent_id");
		if (empty(album) || (empty(objId) && empty(parentId) && query.get("count") == null))
		{
			sendText(exchange, 400, "album and obj_id, parent_id or count needed");
			return;
		}
		if (empty(objId) && empty(parentId))
		{
			Map<String, Object> counts = new LinkedHashMap<String, Object>();
			for (Map<String, String> comment : comments())
			{
				if (!album.equals(comment.get("ALBUM"))) continue;
				Integer count = (Integer) counts.get(comment.get("OBJ_ID"));
				counts.put(comment.get("OBJ_ID"), count == null ? 1 : count + 1);
			}
			sendJson(exchange, counts);
			return;
		}
		List<Object> array = new ArrayList<Object>();
		for (Map<String, String> comment : comments())
		{
			boolean match = empty(objId)
				? parentId.equals(comment.get("PARENT_ID"))
				: objId.equals(comment.get("OBJ_ID")) && comment.get("PARENT_ID").isEmpty();
			if (!match || !album.equals(comment.get("ALBUM"))) continue;
			int children = 0;
			for (Map<String, String> reply : comments())
			{
				if (comment.get("ID").equals(reply.get("PARENT_ID"))) children++;
			}
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			for (String field : COMMENT_FIELDS)
			{
				item.put(field, field.equals("CHILD_COUNT") ? String.valueOf(children) : comment.get(field));
			}
			array.add(item);
		}
		sendJson(exchange, array);
	}

	private static void postComment(HttpExchange exchange, Map<String, String> form) throws IOException
	{
		if (empty(form.get("album")) || empty(form.get("obj_id")) || empty(form.get("comment")))
		{
			sendText(exchange, 400, "album, obj_id and comment needed");
			return;
		}
		Map<String, String> comment = new LinkedHashMap<String, String>();
		comment.put("ALBUM", form.get("album"));
		comment.put("ID", String.valueOf(comments().size() + 1));
		comment.put("NAME", form.getOrDefault("username", ""));
		comment.put("COMMENT", form.get("comment"));
		comment.put("OBJ_TYPE", form.getOrDefault("obj_type", ""));
		comment.put("OBJ_ID", form.get("obj_id"));
		comment.put("PARENT_ID", form.getOrDefault("parent_id", ""));
		comment.put("USER_PHOTO", form.getOrDefault("user_photo", ""));
		comment.put("DATA", LocalDateTime.now().format(DATE));
		comments().add(comment);

		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("ID", comment.get("ID"));
		sendJson(exchange, answer);
	}

	private static boolean empty(String s)
	{
		return s == null || s.isEmpty();
	}

	/** Decodes a query string or form body (UTF-8, "+" as space); a repeated name keeps the last. */
	private static Map<String, String> parse(String raw)
	{
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null || raw.isEmpty()) return map;
		for (String pair : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static void sendText(HttpExchange exchange, int status, String text) throws IOException
	{
		send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendJson(HttpExchange exchange, Object value) throws IOException
	{
		StringBuilder out = new StringBuilder();
		json(out, value);
		send(exchange, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody())
		{
			os.write(body);
		}
	}

	/** Writes maps as objects, lists as arrays, numbers as they are and the rest as strings. */
	private static void json(StringBuilder out, Object value)
	{
		if (value instanceof Map)
		{
			out.append('{');
			String sep = "";
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
			{
				out.append(sep);
				json(out, String.valueOf(entry.getKey()));
				out.append(':');
				json(out, entry.getValue());
				sep = ",";
			}
			out.append('}');
		} else if (value instanceof List)
		{
			out.append('[');
			String sep = "";
			for (Object item : (List<?>) value)
			{
				out.append(sep);
				json(out, item);
				sep = ",";
			}
			out.append(']');
		} else if (value instanceof Number)
		{
			out.append(value);
		} else
		{
			out.append('"');
			for (char c : String.valueOf(value).toCharArray())
			{
				if (c == '"' || c == '\\') out.append('\\').append(c);
				else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
				else out.append(c);
			}
			out.append('"');
		}
	}

	/** A 50x50 PNG of one colour (RGB, 8 bits a channel). */
	private static byte[] png(int rgb)
	{
		BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 50; y++)
		{
			for (int x = 0; x < 50; x++) image.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try
		{
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return png.toByteArray();
	}

	private static SSLContext sslContext() throws Exception
	{
		char[] password = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "stubs/server/server.p12")))
		{
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}
}
