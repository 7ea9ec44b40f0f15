/*
 * Builds a lookup request typed SEARCH_MSG. Its payload holds the asking peer as "requestingPeer"
 * and the searched key as "resKey", the names a receiver reads back.
 */
package it.solbevex.ce.dsg.s2pchord.network.message;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;

public class SearchResourceMessage extends BasicMessage {
	
	public final static String SEARCH_MSG = "SEARCH_MSG";

	public SearchResourceMessage(NetPeerInfo requestingPeer, String resKey){
		Payload payload = new Payload();
		payload.getParams().put("requestingPeer", requestingPeer);
		payload.getParams().put("resKey", resKey);

		setType(SEARCH_MSG);
		setPayload(payload);
	}
}
