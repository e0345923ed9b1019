/*
 * Mutable holder for one Riak object: its key, content type and value text, the response headers
 * as meta and the Link entries as links.
 */
package nl.talvidor.riakadmin.objects;

import java.util.HashMap;
import java.util.Map;

public class RiakStoreObject {
	
	private String contentType;
	private String value;
	private String key;
	/**
	 * Both maps stay null until the first addMeta or addLink call, so getMeta and getLinks return
	 * null for an object that never got any; a repeated key replaces the earlier value.
	 */
	private Map<String, String> meta;
	private Map<String, String> links;
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public String getContentType() {
		return contentType;
	}
	
	public String getValue() {
		return value;
	}
	
	public String getKey() {
		return key;
	}
	
	public Map<String, String> getMeta() {
		return meta;
	}
	
	public Map<String, String> getLinks() {
		return links;
	}
	
	public void addMeta(String key, String value) {
		if (meta == null) {
			meta = new HashMap<String, String>();
		}
		meta.put(key, value);
	}
	
	public void addLink(String key, String value) {
		if (links == null) {
			links = new HashMap<String, String>();
		}
		links.put(key, value);
	}
}
