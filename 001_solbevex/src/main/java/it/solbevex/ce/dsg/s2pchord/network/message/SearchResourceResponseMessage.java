/*
 * Builds a SEARCH_RESP_MSG message carrying a resource key string, a resource descriptor and the
 * responsible peer in its payload.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceDescriptor;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class SearchResourceResponseMessage extends BasicMessage {

	/**
	 * These fields are stored outside the payload and the constructor sets neither, so both stay
	 * null until their setters run, regardless of the resourceKey argument.
	 */
	private String key;
	private String ownerId;

	public final static String SEARCH_RESPONSE_MSG = "SEARCH_RESP_MSG";

	public SearchResourceResponseMessage(String resourceKey, ResourceDescriptor resourceDescr, NetPeerInfo responsiblePeer){
		Payload payload = new Payload();

		// The keys are "resourceKey", "resourceDescr" and "responsiblePeer", and any reader of the
		// payload must look up these exact strings.
		payload.getParams().put("resourceKey", resourceKey);
		payload.getParams().put("resourceDescr", resourceDescr);
		payload.getParams().put("responsiblePeer", responsiblePeer);

		setType(SEARCH_RESPONSE_MSG);
		setPayload(payload);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}


}
