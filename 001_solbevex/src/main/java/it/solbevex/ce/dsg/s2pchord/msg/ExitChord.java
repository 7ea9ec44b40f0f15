/*
 * Builds an exit_request message whose payload carries the sender's key under "My_key" and its
 * address under "My_address"; receivers must read these exact names.
 */
package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

public class ExitChord extends BasicMessage {
	public static final String MSG_PEER_EXIT = "exit_request";

	public ExitChord(String key_node, String address_node) {
		super();

		// payload section
		Payload p = new Payload();
		p.addParam("My_key", key_node);
		p.addParam("My_address", address_node);
		setType(MSG_PEER_EXIT);

		setPayload(p);

	}

}
