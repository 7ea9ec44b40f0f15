/*
 * Builds a CHECK_PREDECESSOR message with an empty payload, so the type string alone carries its
 * meaning.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

public class CheckPredecessorMessage extends BasicMessage {
	
	public final static String CHECKPRED_MSG = "CHECK_PREDECESSOR";

	public CheckPredecessorMessage(){
		Payload payload = new Payload();
		setType(CHECKPRED_MSG);
		setPayload(payload);
	}
}
