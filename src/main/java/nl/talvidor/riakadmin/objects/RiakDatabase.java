/*
 * Thin client for the Riak HTTP interface at a base URL. Each call opens a fresh
 * HttpURLConnection, reads the whole body as UTF-8 and maps the JSON or headers into plain Java
 * collections or a RiakStoreObject. Reads go through getResponse, which returns null instead of
 * throwing, and getJSONResponse parses that text with org.json. store and fetch open their own
 * connections: store sends a body with PUT, and fetch also collects the Link and other response
 * headers.
 */
package nl.talvidor.riakadmin.objects;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiakDatabase {

	private String _url;

	public RiakDatabase(String url) throws Exception {
		_url = url;
	}

	public String getURL() {
		return _url;
	}

	public Map<String, String> getStats() {
		Map<String, String> stats = new LinkedHashMap<String, String>();
		JSONObject response = getJSONResponse(_url, "stats");

		// Each top-level stats field becomes one entry in JSONObject key-iteration order; nested
		// objects and arrays become their JSON text through toString.
		Iterator<String> rit = response.keySet().iterator();
		while (rit.hasNext()) {
			String key = rit.next();
			stats.put(key, response.get(key).toString());
		}

		return stats;
	}

	public List<String> listBuckets() {
		List<String> buckets = new ArrayList<String>();
		// Expects a JSON object whose "buckets" array holds plain strings; getJSONArray and
		// getString throw otherwise.
		JSONObject response = getJSONResponse(_url, "buckets?buckets=true");
		JSONArray rbuckets = response.getJSONArray("buckets");

		for (int i = 0; i < rbuckets.length(); i++) {
			buckets.add(rbuckets.getString(i));
		}

		return buckets;
	}
	
	public List<String> getKeyList(String bucket) {
		List<String> keys = new ArrayList<String>();
		// Bucket and key are placed in the path as given, so they must already be valid URL path
		// segments.
		JSONObject response = getJSONResponse(_url, "buckets/"+bucket+"/keys?keys=true");
		JSONArray rkeys = response.getJSONArray("keys");

		for (int i = 0; i < rkeys.length(); i++) {
			keys.add(rkeys.getString(i));
		}

		return keys;
		
	}
	
	public String getValue(String bucket, String key) {
		// Returns the raw body text, or null when the GET fails, which BucketContentPanel uses to
		// leave the key out.
		return getResponse(_url, "buckets/"+bucket+"/keys/"+key);
	}

	public void delete(String bucket, String key) throws Exception {
		// getResponse catches its own errors and returns null, so null is the only failure signal
		// turned into an exception here.
		if (getResponse(_url, "buckets/"+bucket+"/keys/"+key, "DELETE") == null) {
			throw new Exception("Could not delete '" + key + "' from bucket '" + bucket + "'.");
		}
	}
	
	/**
	 * Throws when the request fails or Riak answers with an error status.
	 */
	public void store(String bucket, RiakStoreObject rso) throws Exception {
		try {
			URL url = new URL(_url + "buckets/"+bucket+"/keys/"+rso.getKey()+"?returnbody=true");
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			connection.setRequestMethod("PUT");
			connection.setDoOutput(true);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("Content-Type", rso.getContentType());
			connection.setRequestProperty("Accept", rso.getContentType());
						
			// The value is sent as UTF-8 and the object's content type goes out as both
			// Content-Type and Accept; afterwards only the status code is checked.
			OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), "utf8");
			out.write(rso.getValue());
			out.flush();
			out.close();

			int responseCode = connection.getResponseCode();
			connection.disconnect();
			// Any 4xx or 5xx status, e.g. 404 or 500, counts as a failure; 2xx and 3xx pass, since
			// redirects are not followed.
			if (responseCode >= 400) {
				throw new Exception("Storing '" + rso.getKey() + "' failed with HTTP status " + responseCode + ".");
			}
		} catch (Exception e) {
			// The exception is logged and rethrown, so callers still see it.
			e.printStackTrace();
			throw e;
		}
	}
	
	public RiakStoreObject fetch(String bucket, String key) {
		RiakStoreObject rso = new RiakStoreObject();
		
		try {
			URL url = new URL(_url + "buckets/"+bucket+"/keys/"+key);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			connection.setRequestMethod("GET");
			connection.setInstanceFollowRedirects(false);
			connection.connect();

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf8"));
			StringBuilder builder = new StringBuilder();

			// Read char by char, so the value keeps its line breaks exactly as stored.
			int inputChar;
			while ((inputChar = reader.read()) != -1) {
				builder.append((char) inputChar);
			}

			reader.close();
			connection.disconnect();

			String allLinks = connection.getHeaderField("Link");
			// Link header entries are split on ", " and each entry on "; ". The first part becomes
			// the map key, the second (empty when missing) the value; e.g. "</riak/b/k>;
			// riaktag=\"t\"" gives key "</riak/b/k>". Without a Link header there are no links.
			String[] links = allLinks != null ? allLinks.split(", ") : new String[0];
			for (String link : links) {
				String[] linkParts = link.split("; ");
				rso.addLink(linkParts[0], linkParts.length > 1 ? linkParts[1] : "");
			}

			// Each header contributes only its first value; HashMap accepts the null key that
			// HttpURLConnection uses for the status line.
			Map<String, List<String>> headers = connection.getHeaderFields();
			Iterator<Entry<String, List<String>>> hit = headers.entrySet().iterator();
			while(hit.hasNext()) {
				Entry<String, List<String>> entry = hit.next();
				rso.addMeta(entry.getKey(), entry.getValue().get(0));
			}
			
			rso.setContentType(connection.getContentType());
			rso.setKey(key);
			rso.setValue(builder.toString());
			
			return rso;
		} catch (Exception e) {
			// Any failure is printed and ends in a null return, so callers must check for null.
			e.printStackTrace();
		}
		
		return null;
	}

	private JSONObject getJSONResponse(String baseUrl, String location) {
		String response = getResponse(baseUrl, location);
		// The whole body must be a single JSON object.
		return new JSONObject(response);
	}

	private String getResponse(String baseUrl, String location) {
		return getResponse(baseUrl, location, "GET");
	}
	
	/**
	 * Returns the whole body as one string, line breaks kept, or null when the request or read
	 * fails.
	 */
	private String getResponse(String baseUrl, String location, String method) {
		try {
			URL url = new URL(baseUrl + location);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();

			// The method string is passed through unchanged, so the same reader serves GET and
			// DELETE.
			connection.setRequestMethod(method);
			connection.setInstanceFollowRedirects(false);
			connection.connect();

			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf8"));
			StringBuilder builder = new StringBuilder();

			// Reading single chars instead of readLine keeps every line break of the body.
			int inputChar;
			while ((inputChar = reader.read()) != -1) {
				builder.append((char) inputChar);
			}

			reader.close();
			connection.disconnect();

			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
