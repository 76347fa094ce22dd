/*
 * Stand-in, not part of the app: one small HTTP server on 127.0.0.1:80 in the place of the app's
 * servers that can't be had here (survey, notification, count, bug report, update and download
 * hosts; stubs/hosts points their names at this machine). It answers with what a test put into
 * it, or the user into the folder target/server, under a file name (getMYByTime.php,
 * getMYnotification.php, the update server's version.json, an apk ...), and keeps what the app sends: the read/receive counts of
 * addMYnotificationcount.php per id and type, and the reports posted to bugreport.php.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {
	/** Served bodies by file name, as put by a test or the user. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	/** Counts sent to addMYnotificationcount.php, by "id type" (e.g. "5 read"). */
	public final Map<String, Integer> counts = new ConcurrentHashMap<String, Integer>();
	/** Bodies posted to bugreport.php. */
	public final List<String> bugReports = new CopyOnWriteArrayList<String>();

	private HttpServer http;

	public static StandInServer start() {
		StandInServer server = new StandInServer();
		try {
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.http.createContext("/", server::handle);
		server.http.start();
		return server;
	}

	public void put(String name, String body) {
		files.put(name, body.getBytes(StandardCharsets.UTF_8));
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = files.get(name);
		if (body == null && Files.isRegularFile(Paths.get("target/server", name))) {
			body = Files.readAllBytes(Paths.get("target/server", name));
		}
		if (name.equals("addMYnotificationcount.php")) {
			Map<String, String> query = new java.util.HashMap<String, String>();
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
			}
			counts.merge(query.get("id") + " " + query.get("type"), 1, Integer::sum);
			body = new byte[0];
		} else if (name.equals("bugreport.php")) {
			bugReports.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
			body = new byte[0];
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
