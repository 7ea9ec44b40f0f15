/*
 * Builds a CONNECT message carrying a single peer descriptor under the "peerDescriptor" key, which
 * readers of the payload must look up by that exact string.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class ConnectMessage extends BasicMessage {
	
	public final static String CONNECT_MSG = "CONNECT";

	public ConnectMessage(NetPeerInfo peerDescriptor){
		Payload payload = new Payload();
		payload.getParams().put("peerDescriptor", peerDescriptor);

		setType(CONNECT_MSG);
		setPayload(payload);
	}
}
