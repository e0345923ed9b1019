/*
 * Stand-in for a Riak node: a small in-memory server for the part of Riak's HTTP interface that
 * RiakDatabase calls (stats, bucket and key lists, and storing, fetching and deleting objects).
 * It listens on 127.0.0.1 on the port given as its argument, 8098 by default.
 */
package riak;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class RiakStandIn {

	private static final String NODE_NAME = "riak@127.0.0.1";

	/** Bucket name to key to stored object; a bucket is listed while it holds a key. */
	private final Map<String, Map<String, StoredObject>> _buckets = new TreeMap<String, Map<String, StoredObject>>();
	private final HttpServer _server;
	private int _gets;
	private int _puts;

	public RiakStandIn(int port) throws IOException {
		// Answers go out at once rather than waiting on the client's delayed acknowledgement.
		System.setProperty("sun.net.httpserver.nodelay", "true");
		_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		_server.createContext("/stats", this::stats);
		_server.createContext("/buckets", this::buckets);
		_server.start();
	}

	public static void main(String[] args) throws IOException {
		RiakStandIn node = new RiakStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8098);
		System.out.println("Riak stand-in listening on http://127.0.0.1:" + node.getPort() + "/");
	}

	public int getPort() {
		return _server.getAddress().getPort();
	}

	public void stop() {
		_server.stop(0);
	}

	/**
	 * Reports only the node name, ring members and the get and put counts, where a Riak node's
	 * /stats lists many more figures.
	 */
	private synchronized void stats(HttpExchange exchange) throws IOException {
		JSONObject stats = new JSONObject();
		stats.put("nodename", NODE_NAME);
		stats.put("ring_members", new JSONArray().put(NODE_NAME));
		stats.put("node_gets", _gets);
		stats.put("node_puts", _puts);
		send(exchange, 200, "application/json", stats.toString().getBytes("UTF-8"));
	}

	private synchronized void buckets(HttpExchange exchange) throws IOException {
		// "", "buckets", bucket, "keys", key
		String[] path = exchange.getRequestURI().getPath().split("/");
		String method = exchange.getRequestMethod();
		if (path.length == 2) {
			JSONArray names = new JSONArray();
			for (Map.Entry<String, Map<String, StoredObject>> bucket : _buckets.entrySet()) {
				if (!bucket.getValue().isEmpty()) {
					names.put(bucket.getKey());
				}
			}
			send(exchange, 200, "application/json", new JSONObject().put("buckets", names).toString().getBytes("UTF-8"));
			return;
		}
		if (path.length < 4 || !path[3].equals("keys")) {
			send(exchange, 400, "text/plain", "Unknown path".getBytes("UTF-8"));
			return;
		}
		Map<String, StoredObject> bucket = _buckets.computeIfAbsent(path[2], name -> new TreeMap<String, StoredObject>());
		if (path.length == 4) {
			JSONObject keys = new JSONObject().put("keys", new JSONArray(bucket.keySet()));
			send(exchange, 200, "application/json", keys.toString().getBytes("UTF-8"));
			return;
		}

		String key = path[4];
		// Answers 200 with the stored body, whereas Riak sends the body only when returnbody=true
		// is asked and otherwise answers 204.
		if (method.equals("PUT")) {
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			StoredObject object = new StoredObject(contentType != null ? contentType : "application/octet-stream",
					exchange.getRequestBody().readAllBytes());
			bucket.put(key, object);
			_puts++;
			send(exchange, 200, object.contentType, object.value);
		} else if (!bucket.containsKey(key)) {
			send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		} else if (method.equals("DELETE")) {
			bucket.remove(key);
			send(exchange, 204, null, null);
		} else {
			StoredObject object = bucket.get(key);
			_gets++;
			exchange.getResponseHeaders().add("Link", "</buckets/" + path[2] + ">; rel=\"up\"");
			send(exchange, 200, object.contentType, object.value);
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		if (contentType != null) {
			exchange.getResponseHeaders().add("Content-Type", contentType);
		}
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	private static class StoredObject {
		private final String contentType;
		private final byte[] value;

		StoredObject(String contentType, byte[] value) {
			this.contentType = contentType;
			this.value = value;
		}
	}
}
