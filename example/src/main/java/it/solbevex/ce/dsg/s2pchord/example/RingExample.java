/*
 * Starts a bootstrap server and three peers in one JVM, joins them one at a time, then drives
 * stabilize, fixFinger and checkPredecessor by hand until the ring closes. It then builds a
 * descriptor from the command line, publishes it from peer0 and searches its key from peer1. The
 * process exits once the answer is printed or the wait runs out.
 */
package it.solbevex.ce.dsg.s2pchord.example;

import it.solbevex.ce.dsg.s2p.peer.BootstrapServer;
import it.solbevex.ce.dsg.s2p.peer.PeerDescriptor;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceDescriptor;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceParameter;
import it.solbevex.ce.dsg.s2pchord.eventlistener.ChordEventListener;
import it.solbevex.ce.dsg.s2pchord.network.NetPeer;
import it.solbevex.ce.dsg.util.SHA1.Key;
import it.solbevex.dsg.s2pchord.resource.Resource;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a ring of three peers on this machine, then publishes the resource given as arguments (a
 * type, then name=value parameters) from one peer and searches its key from another.
 */
public class RingExample {

	/**
	 * A relative path, so the program must run from the directory that holds 001_solbevex.
	 */
	private static final String CONFIG = "001_solbevex/config/netpeer.cfg";

	public static void main(String[] args) throws Exception {
		// Released by the first search result so that main can wait for it.
		CountDownLatch found = new CountDownLatch(1);
		ChordEventListener listener = new ChordEventListener() {
			public void searchResultEvent(String key, ResourceDescriptor resource, PeerDescriptor requester, PeerDescriptor possessor) {
				System.out.println("found " + key + " on " + requester.getName() + ": " + resource.resourceDescriptorToString() + ", owned by " + possessor.getName());
				found.countDown();
			}

			public void publishResultEvent(ResourceDescriptor resource, PeerDescriptor requester, PeerDescriptor possessor) {
				System.out.println("published " + resource.getKey() + " on " + requester.getName() + ", owned by " + possessor.getName());
			}
		};
		new BootstrapServer(CONFIG);
		NetPeer[] peers = new NetPeer[3];
		for (int i = 0; i < peers.length; i++) {
			String name = "peer" + i;
			// Each key is the mode-0 Key of the peer's name, and the ports run from 5081 to 5083.
			peers[i] = new NetPeer(CONFIG, new Key(name, 0).keyID, name, 5081 + i, 160);
			peers[i].setChordEventListener(listener);
			peers[i].getAccessToNetwork();
			// the next peer joins through the ring, so this one must be in it first
			while (peers[i].getSuccessor() == null)
				Thread.sleep(100);
		}
		// Repeats every 500 ms, with no time limit, until isClosed holds.
		while (!isClosed(peers)) {
			for (NetPeer peer : peers) {
				peer.stabilize();
				peer.fixFinger();
				peer.checkPredecessor();
			}
			Thread.sleep(500);
		}
		for (NetPeer peer : peers)
			System.out.println(peer.getMyNetPeerInfo().getName() + ": successor " + peer.getSuccessor().getName() + ", predecessor " + peer.getPredecessor().getName());

		ResourceDescriptor resource = new ResourceDescriptor();
		// args[0] must exist, and each later argument must contain '='; a split limit of 2 keeps
		// any further '=' in the value.
		resource.setType(args[0]);
		for (int i = 1; i < args.length; i++) {
			String[] parameter = args[i].split("=", 2);
			resource.addParameter(new ResourceParameter(parameter[0], parameter[1]));
		}
		// The key is generated only after all parameters are added.
		resource.generateResourceKey();
		resource.setResourceOwner(peers[0].getMyNetPeerInfo());
		peers[0].publishResource(new Resource(resource));
		// Gives the publish two seconds to reach the responsible peer before the search.
		Thread.sleep(2000);
		// A non-null result means peer1 itself stores the resource, and no event is awaited.
		ResourceDescriptor onCache = peers[1].searchResource(resource.getKey());
		if (onCache != null)
			System.out.println("found " + onCache.getKey() + " on peer1's own cache: " + onCache.resourceDescriptorToString());
		else if (!found.await(10, TimeUnit.SECONDS))
			System.out.println("not found: " + resource.getKey());
		// Exits the JVM explicitly instead of returning from main.
		System.exit(0);
	}

	// every successor names its peer as predecessor, and the successors are all different
	private static boolean isClosed(NetPeer[] peers) {
		// Three different successor ids, each successor naming its peer as predecessor, rule out
		// two peers pointing at the same successor.
		Set<String> successors = new HashSet<String>();
		for (NetPeer peer : peers) {
			if (peer.getSuccessor() == null)
				return false;
			successors.add(peer.getSuccessorId());
			for (NetPeer other : peers)
				if (other.getMyNetPeerInfo().equals(peer.getSuccessor()) && !peer.getMyNetPeerInfo().equals(other.getPredecessor()))
					return false;
		}
		return successors.size() == peers.length;
	}
}
