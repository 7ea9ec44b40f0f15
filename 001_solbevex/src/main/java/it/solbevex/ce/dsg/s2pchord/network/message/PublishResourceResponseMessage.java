/*
 * Builds the answer to a publish, typed PUBLISH_RESP_MSG. Its payload carries the resource under
 * "resourceDescriptor" and the peer that stored it under "responsiblePeer", the exact names a
 * reader must use.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceDescriptor;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class PublishResourceResponseMessage extends BasicMessage {
	
	public final static String PUBLISH_RESP_MSG = "PUBLISH_RESP_MSG";

	public PublishResourceResponseMessage(ResourceDescriptor resourceDescriptor, NetPeerInfo responsiblePeer){
		Payload payload = new Payload();
		payload.getParams().put("resourceDescriptor", resourceDescriptor);
		payload.getParams().put("responsiblePeer", responsiblePeer);

		setType(PUBLISH_RESP_MSG);
		setPayload(payload);
	}
}
