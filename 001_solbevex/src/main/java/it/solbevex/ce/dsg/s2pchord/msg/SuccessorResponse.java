/*
 * Builds a succ_back message whose single parameter is a successor address under "Successore", the
 * same name succ_check uses.
 */
package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

public class SuccessorResponse extends BasicMessage {

	public static final String MSG_SUCC_BACK = "succ_back";

	public SuccessorResponse(String succ_addres) {

		super();

		// payload section
		Payload p = new Payload();
		p.addParam("Successore", succ_addres);

		// message setting
		this.setType(MSG_SUCC_BACK);
		this.setPayload(p);
	}

}
