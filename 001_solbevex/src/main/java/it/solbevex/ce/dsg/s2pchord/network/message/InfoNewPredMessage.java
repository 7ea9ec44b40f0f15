/*
 * Builds an INFONEWPRED message with two peer descriptors under "peerDescriptor" and
 * "predPeerDescriptor". InfoNewSuccMessage has the same shape and differs only in its type string
 * and second key.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class InfoNewPredMessage extends BasicMessage {
	
	public final static String INFONEWPRED_MSG = "INFONEWPRED";

	public InfoNewPredMessage(NetPeerInfo peerDescriptor, NetPeerInfo predPeerDescriptor){
		Payload payload = new Payload();
		payload.getParams().put("peerDescriptor", peerDescriptor);
		payload.getParams().put("predPeerDescriptor", predPeerDescriptor);

		setType(INFONEWPRED_MSG);
		setPayload(payload);
	}	

}
