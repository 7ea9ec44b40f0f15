/*
 * Builds a message of type FIRSTSUCC_MSG whose payload carries one peer descriptor under the key
 * "peerDescriptor". The type string differs from both the class name and the constant name.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class BootstrapSuccessorRequestMessage extends BasicMessage {
	
	public final static String BOOTSTRAP_SUCC_MSG = "FIRSTSUCC_MSG";

	public BootstrapSuccessorRequestMessage(NetPeerInfo peerDescriptor){
		Payload payload = new Payload();
		payload.getParams().put("peerDescriptor", peerDescriptor);

		setType(BOOTSTRAP_SUCC_MSG);
		setPayload(payload);
	}
}
