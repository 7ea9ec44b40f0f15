/*
 * Builds a RESPONSE_FINDSUCC_MSG message holding a peer descriptor, a target identifier string and
 * the requesting peer, keyed "peerDescriptor", "targetId" and "reqPeerDescriptor".
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class FindSuccessorResponseMessage extends BasicMessage {
	
	public final static String RESPONSE_FINDSUCC_MSG = "RESPONSE_FINDSUCC_MSG";

	public FindSuccessorResponseMessage(NetPeerInfo peerDescriptor, String targetId, NetPeerInfo reqPeerDescriptor){
		Payload payload = new Payload();
		// The request puts its identifier under "reqForId" but the response uses "targetId", so
		// code reading both must use the right key for each.
		payload.getParams().put("peerDescriptor", peerDescriptor);
		payload.getParams().put("targetId", targetId);
		payload.getParams().put("reqPeerDescriptor", reqPeerDescriptor);

		setType(RESPONSE_FINDSUCC_MSG);
		setPayload(payload);
	}
}
