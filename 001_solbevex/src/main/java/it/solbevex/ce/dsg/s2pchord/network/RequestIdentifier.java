/*
 * Pairs a requesting peer with a target id so that a lookup can be found again in a cache.
 * Equality and the hash use only the requester's key and the id, not the rest of its descriptor.
 */
package it.solbevex.ce.dsg.s2pchord.network;

import java.util.Objects;

/**
 * Key of the message routing cache: who asked, and for which id.
 */
public class RequestIdentifier {

	private NetPeerInfo requester;
	private String targetId;

	public RequestIdentifier(NetPeerInfo requester, String targetId) {
		this.requester = requester;
		this.targetId = targetId;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RequestIdentifier))
			return false;
		RequestIdentifier other = (RequestIdentifier) obj;
		// A null requester throws NullPointerException here and in hashCode.
		return Objects.equals(requester.getKey(), other.requester.getKey()) && Objects.equals(targetId, other.targetId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(requester.getKey(), targetId);
	}
}
