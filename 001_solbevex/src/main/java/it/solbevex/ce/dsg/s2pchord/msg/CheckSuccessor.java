package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

/**
 * The Class CheckSuccessor.
 *
 */
public class CheckSuccessor extends BasicMessage {

	/** The Constant MSG_CHECK. */
	public static final String MSG_CHECK = "succ_check";

	/**
	 * Instantiates a new check successor.
	 *
	 * @param indPeer the ind peer
	 */
	public CheckSuccessor(String indPeer) {

		super();
		this.setType(CheckSuccessor.MSG_CHECK);

		// payload section
		Payload p = new Payload();
		// Receivers read the address under "Successore". SuccessorResponse uses the same key, so
		// only the message type separates them.
		p.addParam("Successore", indPeer);

		// message setting
		this.setPayload(p);
	}
}
