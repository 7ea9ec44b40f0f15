/*
 * Builds a JOIN_RESPONSE_FINDSUCC_MSG message with only one peer descriptor under
 * "peerDescriptor". Unlike FindSuccessorResponseMessage, it carries no target identifier and no
 * requesting peer.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class JoinFindSuccessorResponseMessage extends BasicMessage {
	
	public final static String JOIN_RESPONSE_FINDSUCC_MSG = "JOIN_RESPONSE_FINDSUCC_MSG";

	public JoinFindSuccessorResponseMessage(NetPeerInfo peerDescriptor){
		Payload payload = new Payload();
		payload.getParams().put("peerDescriptor", peerDescriptor);

		setType(JOIN_RESPONSE_FINDSUCC_MSG);
		setPayload(payload);
	}
}
