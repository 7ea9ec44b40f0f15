/*
 * Builds a succ_request message carrying the sender's key and address under "My_key" and
 * "My_address", the same payload names exit_request uses.
 */
package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

public class SuccessorRequest extends BasicMessage {
	public static final String MSG_SUCC_REQUEST = "succ_request";

	public SuccessorRequest(String key_node, String address_node) {
		super();

		// payload section
		Payload p = new Payload();
		p.addParam("My_key", key_node);
		p.addParam("My_address", address_node);
		setType(MSG_SUCC_REQUEST);
		setPayload(p);

	}

}
