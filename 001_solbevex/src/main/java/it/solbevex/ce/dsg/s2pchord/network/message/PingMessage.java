/*
 * Builds a PING message with a single peer descriptor under "peerDescriptor". NOTIFY uses the same
 * layout, so only the type string distinguishes the two.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class PingMessage extends BasicMessage {
	
	public final static String PING_MSG = "PING";

	public PingMessage(NetPeerInfo peerDescriptor){
		Payload payload = new Payload();
		payload.getParams().put("peerDescriptor", peerDescriptor);

		setType(PING_MSG);
		setPayload(payload);
	}
}
