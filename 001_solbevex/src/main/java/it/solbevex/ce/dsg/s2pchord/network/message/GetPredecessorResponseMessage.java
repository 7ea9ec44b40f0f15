package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class GetPredecessorResponseMessage extends BasicMessage {
	
	/**
	 * Same constant name as in GetPredecessorMessage but a different value, so the two types never
	 * compare equal.
	 */
	public final static String GET_PRED_MSG = "GETPRED_RESPONSE";

	public GetPredecessorResponseMessage(NetPeerInfo peerDescriptor){
		Payload payload = new Payload();
		payload.getParams().put("peerDescriptor", peerDescriptor);

		setType(GET_PRED_MSG);
		setPayload(payload);
	}
}
