/*
 * Builds an INFOPEER message carrying two peer descriptors, one under "peerDescriptor" and one
 * under "otherPeerDescriptor". This is the same two-descriptor shape the INFONEWPRED and
 * INFONEWSUCC messages use.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class InfoPeerMessage extends BasicMessage {
	
	public final static String INFOPEER_MSG = "INFOPEER";

	public InfoPeerMessage(NetPeerInfo peerDescriptor, NetPeerInfo otherPeerDescriptor){
		Payload payload = new Payload();
		payload.getParams().put("peerDescriptor", peerDescriptor);
		payload.getParams().put("otherPeerDescriptor", otherPeerDescriptor);

		setType(INFOPEER_MSG);
		setPayload(payload);
	}	

}
