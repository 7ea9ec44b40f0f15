package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.SuccessorList;

/**
 * The Class SuccessorListMessage.
 *
 */
public class SuccessorListMessage extends BasicMessage {

	/** The Constant MSG_ADJ. */
	public static final String MSG_ADJ = "succ_list";

	/**
	 * Instantiates a new successor list message.
	 *
	 * @param lista the successor list, one payload entry per index
	 */
	public SuccessorListMessage(SuccessorList lista) {

		super();
		this.setType(SuccessorListMessage.MSG_ADJ);

		// payload section
		Payload p = new Payload();
		// One parameter per entry, keyed by its index as a string. A list of 3 gives keys "0",
		// "1", "2"; an empty list gives an empty payload.
		for (int i = 0; i <= lista.size_succList() - 1; i++) {
			p.addParam(i + "", lista.get_element(i));
		}

		// message setting
		this.setPayload(p);
	}

}
