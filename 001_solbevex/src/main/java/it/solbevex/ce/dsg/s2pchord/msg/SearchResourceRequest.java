/*
 * Builds a req_resource message carrying the searched key under "Key" and the searching peer's
 * address under "Address_finder".
 */
package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

public class SearchResourceRequest extends BasicMessage {

	public static final String MSG_REQ_RES = "req_resource";

	public SearchResourceRequest(String key, String finder) {
		super();

		// payload section
		Payload p = new Payload();
		p.addParam("Key", key);
		p.addParam("Address_finder", finder);

		setType(MSG_REQ_RES);
		setPayload(p);

	}

}
