package it.solbevex.ce.dsg.s2pchord.network;

import java.util.HashMap;

/**
 * For each requesting peer's key, the id and the peer of the last answer to its lookup.
 */
public class NetSharedResource {

	private HashMap<String, String> peersId = new HashMap<String, String>();
	private HashMap<String, NetPeerInfo> peersInfo = new HashMap<String, NetPeerInfo>();

	public void saveInfo(String owner, NetPeerInfo info, String id) {
		peersId.put(owner, id);
		peersInfo.put(owner, info);
	}

	public HashMap<String, String> getPeersId() {
		return peersId;
	}

	public HashMap<String, NetPeerInfo> getPeersInfo() {
		return peersInfo;
	}
}
