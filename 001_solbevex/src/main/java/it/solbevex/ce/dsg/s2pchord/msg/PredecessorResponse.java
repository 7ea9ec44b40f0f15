package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

public class PredecessorResponse extends BasicMessage {
	public static final String MSG_PRED_BACK = "pred_back";

	/**
	 * Instantiates a new predecessor response.
	 *
	 * @param indirizzoPred the indirizzo pred
	 */
	public PredecessorResponse(String indirizzoPred) {

		super();

		// payload section
		Payload p = new Payload();
		// Same "Predecessore" key as PredecessorRequest; the receiver must check the type to tell
		// request from reply.
		p.addParam("Predecessore", indirizzoPred);

		// message setting
		this.setType(MSG_PRED_BACK);
		this.setPayload(p);
	}
}
