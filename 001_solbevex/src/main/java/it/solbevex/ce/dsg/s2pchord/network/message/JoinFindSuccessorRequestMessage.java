/*
 * Builds a JOIN_REQUEST_FINDSUCC_MSG message with a forwarding peer, the looked-up identifier
 * string and the requesting peer.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class JoinFindSuccessorRequestMessage extends BasicMessage {
	
	public final static String JOIN_REQUEST_FINDSUCC_MSG = "JOIN_REQUEST_FINDSUCC_MSG";

	public JoinFindSuccessorRequestMessage(NetPeerInfo fwPeerDescriptor, String reqForId, NetPeerInfo reqPeerDescriptor){
		Payload payload = new Payload();
		
		// These are the same three keys FindSuccessorRequestMessage uses, so a reader can extract
		// the fields the same way but must branch on the type string to tell a join lookup from an
		// ordinary one.
		payload.getParams().put("fwPeerDescriptor", fwPeerDescriptor);
		payload.getParams().put("reqForId", reqForId);
		payload.getParams().put("reqPeerDescriptor", reqPeerDescriptor);

		setType(JOIN_REQUEST_FINDSUCC_MSG);
		setPayload(payload);
	}
}
