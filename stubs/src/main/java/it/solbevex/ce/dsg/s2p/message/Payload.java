/*
 * Stand-in for the s2p library's message payload, which no registry serves: a content object and
 * a map of named parameters, sent as {"content", "params"}.
 */
package it.solbevex.ce.dsg.s2p.message;

import java.util.LinkedHashMap;
import java.util.Map;

public class Payload {

	private Object content;
	private Map<String, Object> params = new LinkedHashMap<String, Object>();

	public Payload() {
	}

	public Payload(Object content) {
		this.content = content;
	}

	public void addParam(String name, Object value) {
		params.put(name, value);
	}

	public Map<String, Object> getParams() {
		return params;
	}
}
