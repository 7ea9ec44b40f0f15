/*
 * Builds a GETRESOURCE message whose payload carries a peer descriptor and a resource identifier
 * under "peerDescriptor" and "resId".
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class GetResourceMessage extends BasicMessage {
	
	public final static String GETRESOURCE_MSG = "GETRESOURCE";
	
	/**
	 * Held apart from the payload: the constructor does not fill it, so it stays null until
	 * setResourceId is called, whatever resId was passed.
	 */
	private String resourceId = null;

	public GetResourceMessage(NetPeerInfo peerDescriptor, String resId){
		Payload payload = new Payload();
		payload.getParams().put("peerDescriptor", peerDescriptor);
		payload.getParams().put("resId", resId);

		setType(GETRESOURCE_MSG);
		setPayload(payload);
		
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resId) {
		this.resourceId = resId;
	}
	
	
}
