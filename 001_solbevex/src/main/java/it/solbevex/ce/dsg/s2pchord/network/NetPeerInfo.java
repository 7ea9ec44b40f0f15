package it.solbevex.ce.dsg.s2pchord.network;

import it.solbevex.ce.dsg.s2p.peer.PeerDescriptor;

/**
 * What a peer knows of another peer. Every field of the empty one is null: it answers "no
 * predecessor" and "you are the first". Two infos are equal when their keys are.
 */
public class NetPeerInfo extends PeerDescriptor {

	public NetPeerInfo() {
		super();
	}

	public NetPeerInfo(PeerDescriptor peerDescriptor) {
		super(peerDescriptor.getName(), peerDescriptor.getAddress(), peerDescriptor.getKey(), peerDescriptor.getContactAddress());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof NetPeerInfo && java.util.Objects.equals(getKey(), ((NetPeerInfo) obj).getKey());
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hashCode(getKey());
	}
}
