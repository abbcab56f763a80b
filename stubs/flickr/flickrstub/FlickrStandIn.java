/*
 * Stand-in for Flickr's REST service and photo host, outside servers that can't be had here. JDK
 * only; it serves the photos of its own store (store/photos.txt and one image file each) on
 * loopback:
 *   java stubs/flickr/flickrstub/FlickrStandIn.java [port] [store folder]
 * then start the app with
 *   -Dflickr.api.url=http://127.0.0.1:PORT/services/rest/?
 *   -Dflickr.photo.url=http://127.0.0.1:PORT/photos/%s/%s/%s_%s.jpg
 * It answers flickr.photos.search (text, per_page, page) and flickr.photos.getSizes (photo_id) in
 * JSON, wrapped as jsonFlickrApi(...) unless nojsoncallback=1, and serves each photo's image at its
 * photo address and at each of its size sources, scaled to that size.
 */
package flickrstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public final class FlickrStandIn {
	/** Flickr's size labels, the suffix of each size's file name, and its longest side (0: as is). */
	private static final String[][] SIZES = {
			{"Square", "_s", "75"}, {"Thumbnail", "_t", "100"}, {"Small", "_m", "240"},
			{"Medium", "", "500"}, {"Medium 640", "_z", "640"}, {"Large", "_b", "1024"},
			{"Original", "_o", "0"}};

	private static final class Photo {
		String id, secret, server, farm, owner, title;
		BufferedImage image;
		byte[] bytes;
	}

	private final Map<String, Photo> photos = new LinkedHashMap<>();
	private final HttpServer server;

	private FlickrStandIn(int port, File store) throws IOException {
		for (String line : Files.readAllLines(new File(store, "photos.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+", 6);
			if (f.length < 6 || f[0].startsWith("#")) {
				continue;
			}
			Photo p = new Photo();
			p.id = f[0];
			p.secret = f[1];
			p.server = f[2];
			p.farm = f[3];
			p.owner = f[4];
			p.title = f[5];
			File file = new File(store, p.id + ".jpg");
			p.bytes = Files.readAllBytes(file.toPath());
			p.image = ImageIO.read(file);
			photos.put(p.id, p);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/services/rest", this::rest);
		server.createContext("/photos/", this::photo);
		server.start();
	}

	/** Starts the stand-in on loopback; port 0 takes a free one. */
	public static FlickrStandIn start(int port, File store) throws IOException {
		return new FlickrStandIn(port, store);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void rest(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		// The api_key argument is never read, so calls without a valid key succeed in this stub,
		// whereas Flickr answers them with a failure.
		String method = params.getOrDefault("method", "");
		String json;
		// Search treats the text only as a case-insensitive substring of each title and ignores
		// every other search argument, unlike Flickr, which also matches descriptions and tags and
		// applies its other search arguments.
		if (method.equals("flickr.photos.search")) {
			json = search(params.getOrDefault("text", ""), number(params.get("per_page"), 100),
					number(params.get("page"), 1));
		} else if (method.equals("flickr.photos.getSizes")) {
			json = sizes(photos.get(params.get("photo_id")), host(exchange));
		} else {
			json = fail(112, "Method \"" + method + "\" not found");
		}
		if (!"1".equals(params.get("nojsoncallback"))) {
			json = "jsonFlickrApi(" + json + ")";
		}
		send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private String search(String text, int perPage, int page) {
		List<Photo> found = new ArrayList<>();
		for (Photo p : photos.values()) {
			if (p.title.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))) {
				found.add(p);
			}
		}
		int pages = (found.size() + perPage - 1) / perPage;
		StringBuilder list = new StringBuilder();
		for (int i = (page - 1) * perPage; i >= 0 && i < Math.min(found.size(), page * perPage); i++) {
			Photo p = found.get(i);
			// Every result is reported as public and neither friend nor family, whatever the
			// photo, whereas Flickr gives each photo's own visibility.
			list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(quote(p.id))
					.append(",\"owner\":").append(quote(p.owner)).append(",\"secret\":").append(quote(p.secret))
					.append(",\"server\":").append(quote(p.server)).append(",\"farm\":").append(p.farm)
					.append(",\"title\":").append(quote(p.title))
					.append(",\"ispublic\":1,\"isfriend\":0,\"isfamily\":0}");
		}
		return "{\"photos\":{\"page\":" + page + ",\"pages\":" + pages + ",\"perpage\":" + perPage
				+ ",\"total\":" + found.size() + ",\"photo\":[" + list + "]},\"stat\":\"ok\"}";
	}

	private String sizes(Photo p, String host) {
		if (p == null) {
			return fail(1, "Photo not found");
		}
		int longest = Math.max(p.image.getWidth(), p.image.getHeight());
		StringBuilder list = new StringBuilder();
		for (String[] size : SIZES) {
			int side = Integer.parseInt(size[2]);
			if (side >= longest) {
				continue;
			}
			int[] wh = dimensions(p, size[1]);
			list.append(list.length() == 0 ? "" : ",").append("{\"label\":").append(quote(size[0]))
					.append(",\"width\":").append(wh[0]).append(",\"height\":").append(wh[1])
					.append(",\"source\":").append(quote("http://" + host + "/photos/" + p.farm + "/" + p.server
							+ "/" + p.id + "_" + p.secret + size[1] + ".jpg"))
					.append(",\"media\":\"photo\"}");
		}
		// The permission flags are fixed values in this stub, while Flickr reports them per photo.
		return "{\"sizes\":{\"canblog\":0,\"canprint\":0,\"candownload\":1,\"size\":[" + list + "]},\"stat\":\"ok\"}";
	}

	/** Width and height of a photo at the size with this suffix. */
	private static int[] dimensions(Photo p, String suffix) {
		int w = p.image.getWidth(), h = p.image.getHeight();
		for (String[] size : SIZES) {
			int side = Integer.parseInt(size[2]);
			if (!size[1].equals(suffix) || side == 0 || side >= Math.max(w, h)) {
				continue;
			}
			if (suffix.equals("_s")) {
				return new int[] {side, side};
			}
			return w >= h ? new int[] {side, Math.round((float) h * side / w)}
					: new int[] {Math.round((float) w * side / h), side};
		}
		return new int[] {w, h};
	}

	/** GET /photos/FARM/SERVER/ID_SECRET[_SUFFIX].jpg */
	private void photo(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String name = path[path.length - 1].replace(".jpg", "");
		String[] parts = name.split("_");
		Photo p = parts.length >= 2 ? photos.get(parts[0]) : null;
		if (p == null || !p.secret.equals(parts[1]) || !p.server.equals(path[path.length - 2])) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String suffix = parts.length > 2 ? "_" + parts[2] : "";
		int[] wh = dimensions(p, suffix);
		if (suffix.equals("_o") || (wh[0] == p.image.getWidth() && wh[1] == p.image.getHeight())) {
			send(exchange, 200, "image/jpeg", p.bytes);
			return;
		}
		BufferedImage scaled = new BufferedImage(wh[0], wh[1], BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if (suffix.equals("_s")) {
			int side = Math.min(p.image.getWidth(), p.image.getHeight());
			int x = (p.image.getWidth() - side) / 2, y = (p.image.getHeight() - side) / 2;
			g.drawImage(p.image, 0, 0, wh[0], wh[1], x, y, x + side, y + side, null);
		} else {
			g.drawImage(p.image, 0, 0, wh[0], wh[1], null);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(scaled, "jpg", out);
		send(exchange, 200, "image/jpeg", out.toByteArray());
	}

	private static String host(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		return host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort();
	}

	private static void parse(String query, Map<String, String> into) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static int number(String value, int fallback) {
		try {
			return value == null ? fallback : Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String fail(int code, String message) {
		return "{\"stat\":\"fail\",\"code\":" + code + ",\"message\":" + quote(message) + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File store = new File(args.length > 1 ? args[1] : "stubs/flickr/store");
		FlickrStandIn standIn = start(port, store);
		System.out.println("Flickr stand-in on http://127.0.0.1:" + standIn.port() + "/");
	}
}
