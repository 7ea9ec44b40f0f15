/*
 * Stand-in for the s2p library's message parser, which no registry serves: it reads a message's
 * JSON text with org.json.
 */
package it.solbevex.ce.dsg.s2p.message.parser;

import org.json.JSONObject;

public class JSONParser {

	public JSONParser(String format) {
	}

	public JSONObject unmarshal(String text) {
		return new JSONObject(text);
	}
}
