// Stand-in for the app's own web services, which can't be had here: a small loopback HTTP server; see below.
package in.xplayer.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's web services (update check, server config, reports, and the Discover
 * API), which cannot be reached. A small HTTP server on loopback
 * (a free port) that answers each path with what the test or run put into it (404 otherwise) and
 * records every request. {@link #startForApp()} also sets the system property "xplayer.server",
 * which makes the app send its web-service requests here (cn.bralaro.core.utils.HttpUtils.serverUrl).
 */
public final class StubServer implements Closeable {
	public static final String SERVER_PROPERTY = "xplayer.server";

	/** One request as the server received it. */
	public static final class Recorded {
		public final String method, path, query;
		public final Map<String, List<String>> headers;
		public final byte[] body;

		Recorded(String method, String path, String query, Map<String, List<String>> headers, byte[] body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.headers = headers;
			this.body = body;
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
	private final List<Recorded> requests = new CopyOnWriteArrayList<>();
	private volatile boolean ranges = true;
	private final Map<String, CountDownLatch> gates = new ConcurrentHashMap<>();

	private StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server and points the app's web-service hosts at it until {@link #close()}. */
	public static StubServer startForApp() throws IOException {
		StubServer s = new StubServer();
		System.setProperty(SERVER_PROPERTY, s.url());
		return s;
	}

	/** Base URL, e.g. "http://127.0.0.1:40123". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Answers requests to path (no query) with the status and body. */
	public StubServer put(String path, int status, String body) {
		answers.put(path, new Object[] {status, body.getBytes(StandardCharsets.UTF_8)});
		return this;
	}

	public StubServer put(String path, String body) {
		return put(path, 200, body);
	}

	/** Serves a file's bytes at path with 200, or 206 and the tail for "Range: bytes=N-" while ranges are on. */
	public StubServer putFile(String path, byte[] body) {
		answers.put(path, new Object[] {200, body});
		return this;
	}

	/** Whether Range requests are honoured (the default) or ignored, as some file hosts do. */
	public StubServer ranges(boolean on) {
		ranges = on;
		return this;
	}

	/** Holds the answers to path until gate opens, as a slow host would. */
	public StubServer hold(String path, CountDownLatch gate) {
		gates.put(path, gate);
		return this;
	}

	public List<Recorded> requests() {
		return requests;
	}

	private void handle(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			in.transferTo(body);
		}
		String path = ex.getRequestURI().getRawPath();
		requests.add(new Recorded(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
				ex.getRequestHeaders(), body.toByteArray()));
		CountDownLatch gate = gates.get(path);
		try {
			if (gate != null) gate.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		Object[] answer = answers.get(path);
		byte[] out = answer == null ? new byte[0] : (byte[]) answer[1];
		int status = answer == null ? 404 : (Integer) answer[0];
		String range = ex.getRequestHeaders().getFirst("Range");
		if (ranges && status == 200) {
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			if (range != null && range.matches("bytes=\\d+-")) {
				int from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1)), out.length);
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (out.length - 1) + "/" + out.length);
				out = Arrays.copyOfRange(out, from, out.length);
				status = 206;
			}
		}
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	@Override
	public void close() {
		if (url().equals(System.getProperty(SERVER_PROPERTY))) {
			System.clearProperty(SERVER_PROPERTY);
		}
		server.stop(0);
		pool.shutdown();
	}
}
