/*
 * Builds a NOTIFY message holding one peer descriptor under "peerDescriptor". The payload layout
 * is identical to PING, CONNECT and GETPRED, so only the type string differs.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class NotifyMessage extends BasicMessage {
	
	public final static String NOTIFY_MSG = "NOTIFY";

	public NotifyMessage(NetPeerInfo peerDescriptor){
		Payload payload = new Payload();
		payload.getParams().put("peerDescriptor", peerDescriptor);

		setType(NOTIFY_MSG);
		setPayload(payload);
	}
}
