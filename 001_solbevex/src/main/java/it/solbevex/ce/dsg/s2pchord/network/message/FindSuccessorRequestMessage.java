/*
 * Builds a REQUEST_FINDSUCC_MSG message with three payload entries: a forwarding peer, the
 * identifier being looked up as a string, and the requesting peer.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class FindSuccessorRequestMessage extends BasicMessage {
	
	public final static String REQUEST_FINDSUCC_MSG = "REQUEST_FINDSUCC_MSG";

	public FindSuccessorRequestMessage(NetPeerInfo fwPeerDescriptor, String reqForId, NetPeerInfo reqPeerDescriptor){
		Payload payload = new Payload();
		
		// These keys match those of JoinFindSuccessorRequestMessage, so only the type string tells
		// the two apart.
		payload.getParams().put("fwPeerDescriptor", fwPeerDescriptor);
		payload.getParams().put("reqForId", reqForId);
		payload.getParams().put("reqPeerDescriptor", reqPeerDescriptor);

		setType(REQUEST_FINDSUCC_MSG);
		setPayload(payload);
	}
}
