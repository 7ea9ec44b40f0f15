/*
 * Drives a real ring through join, finger repair, publish, search and failure recovery. The tests
 * share static peers and run in their @Order numbers, each relying on the ring the earlier ones
 * left; test 6 rewires a and b and waits for the ring to heal before test 7 adds a fourth peer.
 * Instead of background timers, settle calls stabilize and checkPredecessor on every peer until a
 * condition holds.
 */
package it.solbevex.ce.dsg.s2pchord.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.solbevex.ce.dsg.s2p.peer.BootstrapServer;
import it.solbevex.ce.dsg.s2p.peer.PeerDescriptor;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceDescriptor;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceParameter;
import it.solbevex.ce.dsg.s2pchord.eventlistener.ChordEventListener;
import it.solbevex.dsg.s2pchord.resource.Resource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * One ring of three peers on loopback, keys 2..., 6... and a..., joined through the bootstrap
 * stand-in; a gone peer is a descriptor whose port nobody listens on.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NetPeerRingTest {

	static final String CONFIG = "config/netpeer.cfg";
	/**
	 * Every peer that settle drives; join and test 7 add to it.
	 */
	static final List<NetPeer> ring = new ArrayList<NetPeer>();
	static NetPeer a, b, c;

	static String key(char first) {
		return first + "0".repeat(39);
	}

	static NetPeerInfo gone(char first, int port) {
		String address = "gone@127.0.0.1:" + port;
		return new NetPeerInfo(new PeerDescriptor("gone", address, key(first), address));
	}

	@BeforeAll
	static void joinRing() throws Exception {
		new BootstrapServer(CONFIG);
		a = join("a", '2', 5181);
		b = join("b", '6', 5182);
		c = join("c", 'a', 5183);
	}

	/**
	 * Joins through the bootstrap server and settles until the new peer has a successor. The
	 * listener is set before the join.
	 */
	static NetPeer join(String name, char first, int port) throws Exception {
		NetPeer peer = new NetPeer(CONFIG, key(first), name, port, 160);
		peer.setChordEventListener(new Events());
		peer.getAccessToNetwork();
		ring.add(peer);
		settle(() -> peer.getSuccessor() != null);
		return peer;
	}

	// the caller's periodic calls, until done
	static void settle(BooleanSupplier done) throws Exception {
		// Sixty-second limit; each round runs every peer once, then waits 200 ms.
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			for (NetPeer peer : ring) {
				peer.stabilize();
				peer.checkPredecessor();
			}
			Thread.sleep(200);
		}
	}

	static boolean linked(NetPeer peer, NetPeer next) {
		// Checks both directions: next must be peer's successor and peer must be next's
		// predecessor, compared by key through NetPeerInfo.equals.
		return next.getMyNetPeerInfo().equals(peer.getSuccessor()) && peer.getMyNetPeerInfo().equals(next.getPredecessor());
	}

	/**
	 * Uses a chosen key rather than a generated one, so the test controls which peer is
	 * responsible: key 4 falls to b (key 6).
	 */
	static ResourceDescriptor resource(char first, NetPeer owner) {
		ResourceDescriptor rd = new ResourceDescriptor();
		rd.setType("printer");
		rd.addParameter(new ResourceParameter("floor", "2"));
		rd.setKey(key(first));
		rd.setResourceOwner(owner.getMyNetPeerInfo());
		return rd;
	}

	/**
	 * Queues each callback as {key, resource, requester, possessor}; next takes them in arrival
	 * order.
	 */
	static class Events implements ChordEventListener {
		final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();

		public void searchResultEvent(String key, ResourceDescriptor resource, PeerDescriptor requester, PeerDescriptor possessor) {
			queue.add(new Object[] { key, resource, requester, possessor });
		}

		public void publishResultEvent(ResourceDescriptor resource, PeerDescriptor requester, PeerDescriptor possessor) {
			queue.add(new Object[] { resource.getKey(), resource, requester, possessor });
		}
	}

	static Object[] next(NetPeer peer) throws Exception {
		// Waits up to 15 seconds for the peer's next event.
		Object[] event = ((Events) peer.getChordEventListener()).queue.poll(15, TimeUnit.SECONDS);
		assertNotNull(event, "no event");
		return event;
	}

	@Test
	@Order(1)
	void firstPeerCreatesTheRingAndTheOthersJoinInKeyOrder() throws Exception {
		settle(() -> linked(a, b) && linked(b, c) && linked(c, a));
		// Keys 2, 6 and a order the ring as a → b → c → a, each successor the next larger key,
		// with c wrapping to a.
		assertEquals(key('6'), a.getSuccessorId());
		assertEquals(key('a'), b.getSuccessorId());
		assertEquals(key('2'), c.getSuccessorId());
		assertEquals(key('a'), a.getPredecessor().getKey());
	}

	@Test
	@Order(2)
	void fixFingerFillsTheNextEntryWithTheSuccessorOrWithThePeerAnotherPeerFinds() throws Exception {
		// On b and c, one fixFinger call leaves exactly one finger entry, the successor's id,
		// mapped in the table to the successor itself.
		for (NetPeer peer : List.of(b, c)) {
			peer.fixFinger();
			assertEquals(List.of(peer.getSuccessorId()), peer.getFingerEntry());
			assertEquals(peer.getSuccessor(), peer.getFingerTable().get(peer.getSuccessorId()));
		}
		// a's last finger aims at a's key + 2^159, c's key: beyond a's successor b, so b answers
		a.setFingerEntry(new ArrayList<String>(Collections.nCopies(159, key('6'))));
		a.setNext(159);
		a.fixFinger();
		// The answer arrives by message, so the entry appears later; settle waits for it.
		settle(() -> a.getFingerTable().containsKey(key('a')));
		assertEquals(key('a'), a.getFingerEntry().get(159));
		assertEquals(c.getAddress().getURL(), a.getFingerTable().get(key('a')).getAddress());
	}

	@Test
	@Order(3)
	void publishStoresOnTheResponsiblePeerAndTellsThePublisher() throws Exception {
		// Key 4 lies in (2, 6], so b must store it, not the publisher a.
		a.publishResource(new Resource(resource('4', a)));
		Object[] event = next(a);
		assertEquals(key('4'), event[0]);
		// The third event slot holds b's key, the peer that stored the resource.
		assertEquals(key('6'), ((PeerDescriptor) event[2]).getKey());
		assertTrue(b.getResourceOnCache().containsKey(key('4')));
		assertFalse(a.getResourceOnCache().containsKey(key('4')));
	}

	@Test
	@Order(4)
	void searchFindsTheResourceFromTheSuccessorFromFurtherOnAndOnTheOwnCache() throws Exception {
		for (NetPeer searcher : List.of(a, c)) { // b is a's successor, and two hops from c
			// A peer that does not hold the resource itself returns null and reports the result
			// through searchResultEvent.
			assertNull(searcher.searchResource(key('4')));
			Object[] event = next(searcher);
			ResourceDescriptor found = (ResourceDescriptor) event[1];
			assertEquals(key('4'), event[0]);
			assertEquals("printer", found.getType());
			assertEquals(List.of(new ResourceParameter("floor", "2")), found.getParameterList());
			// The possessor is a, the owner set on the descriptor, not b, which stores it.
			assertEquals(key('2'), ((PeerDescriptor) event[3]).getKey());
		}
		// b stores the resource, so its own search returns an equal descriptor directly.
		assertEquals(resource('4', a), b.searchResource(key('4')));

		// Nothing was published under key 5: the event carries an empty parameter list and a
		// requester whose key is the text "null".
		assertNull(a.searchResource(key('5')));
		Object[] event = next(a);
		assertEquals(key('5'), event[0]);
		assertTrue(((ResourceDescriptor) event[1]).getParameterList().isEmpty());
		assertEquals("null", ((PeerDescriptor) event[2]).getKey());
	}

	@Test
	@Order(5)
	void checkPredecessorForgetsAPredecessorThatIsGone() throws Exception {
		// A peer that never joins, so nothing else can reset its predecessor during the test.
		NetPeer peer = new NetPeer(CONFIG, key('e'), "alone", 5184, 160);
		peer.setPredecessor(gone('d', 5190));
		peer.checkPredecessor();
		// The predecessor is cleared some time after checkPredecessor returns, so it is polled for
		// up to five seconds.
		long end = System.currentTimeMillis() + 5000;
		while (peer.getPredecessor() != null && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertNull(peer.getPredecessor());
	}

	@Test
	@Order(6)
	void aLostSuccessorIsReplacedByAnotherFingerAndTheRingCloses() throws Exception {
		// a's successor becomes an unreachable peer at key 4, and b's predecessor points to it
		// too; a's only working finger is b.
		NetPeerInfo lost = gone('4', 5191);
		NetPeerInfo bFinger = new NetPeerInfo(b.getMyNetPeerInfo());
		a.setSuccessor(lost);
		a.setSuccessorId(lost.getKey());
		a.setFingerEntry(new ArrayList<String>(List.of(lost.getKey(), key('6'))));
		a.setFingerTable(new ConcurrentHashMap<String, NetPeerInfo>(Map.of(lost.getKey(), lost, key('6'), bFinger)));
		b.setPredecessor(lost);
		b.setPredecessorId(lost.getKey());
		// Uses identity, not equals: only the copy placed in a's finger table satisfies it, so the
		// replacement must come from there.
		settle(() -> a.getSuccessor() == bFinger);
		settle(() -> linked(a, b) && linked(b, c) && linked(c, a));
	}

	@Test
	@Order(7)
	void aPeerNamedByTheConfigFileJoinsAndFixesItsFirstFinger() throws Exception {
		// The two-argument constructor, with key 8, which belongs between b (6) and c (a).
		NetPeer d = new NetPeer(CONFIG, key('8'));
		d.getAccessToNetwork();
		ring.add(d);
		settle(() -> linked(b, d) && linked(d, c));
		// fixFinger must return within five seconds; its first entry is then c's key, the
		// successor of 8.
		assertTimeoutPreemptively(Duration.ofSeconds(5), d::fixFinger);
		assertEquals(List.of(key('a')), d.getFingerEntry());
	}
}
