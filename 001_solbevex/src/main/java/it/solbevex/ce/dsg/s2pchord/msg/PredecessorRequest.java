package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

/**
 * The Class PredecessorRequest.
 *
 */
public class PredecessorRequest extends BasicMessage {

	/** The Constant MSG_CHECK. */
	public static final String MSG_CHECK = "pred_check";

	/**
	 * Instantiates a new predecessor request.
	 *
	 * @param indPeer the ind peer
	 */
	public PredecessorRequest(String indPeer) {

		super();
		// MSG_CHECK here is "pred_check", while CheckSuccessor.MSG_CHECK is "succ_check", so
		// always qualify the constant with its class.
		this.setType(PredecessorRequest.MSG_CHECK);

		// payload section
		Payload p = new Payload();
		p.addParam("Predecessore", indPeer);

		// message setting
		this.setPayload(p);
	}
}
