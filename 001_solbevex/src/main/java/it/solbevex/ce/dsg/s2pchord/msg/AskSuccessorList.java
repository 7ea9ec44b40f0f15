package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

/**
 * Carries no parameters: the type string "succ_list_ask" alone tells the receiver what is asked.
 */
public class AskSuccessorList extends BasicMessage {

	public static final String MSG_ASK = "succ_list_ask";
	
	/**
	 * Instantiates a new successor list request with an empty payload.
	 */
	public AskSuccessorList() {

		super();
		this.setType(AskSuccessorList.MSG_ASK);

		// payload section
		Payload p = new Payload();
		

		// message setting
		this.setPayload(p);
	}
}
