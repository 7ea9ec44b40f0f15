/*
 * Builds a GETPRED message whose payload holds one peer descriptor under "peerDescriptor".
 * GetPredecessorResponseMessage uses the same key with a different type string.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class GetPredecessorMessage extends BasicMessage {
	
	public final static String GET_PRED_MSG = "GETPRED";

	public GetPredecessorMessage(NetPeerInfo peerDescriptor){
		Payload payload = new Payload();
		payload.getParams().put("peerDescriptor", peerDescriptor);
		
		setType(GET_PRED_MSG);
		setPayload(payload);
	}
}
