/*
 * Stand-in for the s2p library's neighbour descriptor, which no registry serves: a peer to send to.
 */
package it.solbevex.ce.dsg.s2p.peer;

public class NeighborPeerDescriptor extends PeerDescriptor {

	public NeighborPeerDescriptor(PeerDescriptor peer) {
		super(peer.getName(), peer.getAddress(), peer.getKey(), peer.getContactAddress());
	}
}
