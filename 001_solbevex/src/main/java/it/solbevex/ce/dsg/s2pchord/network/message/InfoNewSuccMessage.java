/*
 * Builds an INFONEWSUCC message with two peer descriptors under "peerDescriptor" and
 * "succPeerDescriptor". Apart from that second key and the type string, it matches
 * InfoNewPredMessage.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class InfoNewSuccMessage extends BasicMessage {
	
	public final static String INFONEWSUCC_MSG = "INFONEWSUCC";

	public InfoNewSuccMessage(NetPeerInfo peerDescriptor, NetPeerInfo succPeerDescriptor){
		Payload payload = new Payload();
		payload.getParams().put("peerDescriptor", peerDescriptor);
		payload.getParams().put("succPeerDescriptor", succPeerDescriptor);

		setType(INFONEWSUCC_MSG);
		setPayload(payload);
	}	

}
