/*
 * Builds a publish request typed PUBLISH_MSG. Its payload carries the publishing peer under
 * "peerDescriptor" and the resource under "resourceDescriptor", the exact names a receiver must
 * read.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceDescriptor;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class PublishResourceMessage extends BasicMessage {
	
	public final static String PUBLISH_MSG = "PUBLISH_MSG";

	public PublishResourceMessage(NetPeerInfo peerDescriptor, ResourceDescriptor resourceDescriptor){
		Payload payload = new Payload();
		payload.getParams().put("peerDescriptor", peerDescriptor);
		payload.getParams().put("resourceDescriptor", resourceDescriptor);

		setType(PUBLISH_MSG);
		setPayload(payload);
	}
}
