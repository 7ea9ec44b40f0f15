/*
 * Callback contract for search and publish results, each reporting the resource descriptor plus
 * the requester and possessor peer descriptors.
 */
package it.solbevex.ce.dsg.s2pchord.eventlistener;

import it.solbevex.ce.dsg.s2p.peer.PeerDescriptor;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceDescriptor;

public interface ChordEventListener {
	
	public void searchResultEvent(String key, ResourceDescriptor resource, PeerDescriptor requester, PeerDescriptor possessor);
	public void publishResultEvent(ResourceDescriptor resource, PeerDescriptor requester, PeerDescriptor possessor);

}
