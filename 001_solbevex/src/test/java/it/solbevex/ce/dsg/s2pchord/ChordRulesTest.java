/*
 * Checks single peers without a running ring: NetPeer's successor lookup against hand-set
 * successors and fingers, how a resource descriptor's key and equality are formed, and the older
 * Key, ID and SuccessorList helpers. Ids are 40 hex digits built by key, so they order by their
 * first digit.
 */
package it.solbevex.ce.dsg.s2pchord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.solbevex.ce.dsg.s2p.peer.PeerDescriptor;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceDescriptor;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceParameter;
import it.solbevex.ce.dsg.s2pchord.network.NetPeer;
import it.solbevex.ce.dsg.s2pchord.network.NetPeerInfo;
import it.solbevex.ce.dsg.util.SHA1.ID;
import it.solbevex.ce.dsg.util.SHA1.Key;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ChordRulesTest {

	/**
	 * The given hex digit followed by 39 zeros; ids made this way compare by that first digit
	 * alone.
	 */
	static String key(char first) {
		return first + "0".repeat(39);
	}

	@Test
	void findSuccessorAnswersWithTheSuccessorForIdsUpToItWrapAroundIncluded() {
		NetPeer peer = new NetPeer("config/netpeer.cfg", key('c'), "rules", 5185, 160);
		NetPeerInfo me = peer.getMyNetPeerInfo();
		NetPeerInfo succ = new NetPeerInfo(new PeerDescriptor("s", "s@127.0.0.1:5186", key('e'), "s@127.0.0.1:5186"));
		peer.setSuccessor(succ);
		peer.setSuccessorId(succ.getKey());
		// With successor e, both d and e lie in (c, e] with the upper end included, so the
		// successor answers; f lies beyond it.
		assertSame(succ, peer.findSuccessor(key('d'), me));
		assertSame(succ, peer.findSuccessor(key('e'), me));
		assertSame(me, peer.findSuccessor(key('f'), me)); // no finger precedes it: this peer answers

		// A successor with a smaller key makes the interval wrap past the top: (c, 2] holds f and
		// 1 but neither 5 nor c itself.
		succ = new NetPeerInfo(new PeerDescriptor("s", "s@127.0.0.1:5186", key('2'), "s@127.0.0.1:5186"));
		peer.setSuccessor(succ);
		peer.setSuccessorId(succ.getKey());
		assertSame(succ, peer.findSuccessor(key('f'), me));
		assertSame(succ, peer.findSuccessor(key('1'), me));
		assertSame(me, peer.findSuccessor(key('5'), me));
		assertSame(me, peer.findSuccessor(key('c'), me));
	}

	@Test
	void findSuccessorAsksNobodyThroughAPeerItCannotReachOrThroughItself() throws Exception {
		NetPeer peer = new NetPeer("config/netpeer.cfg", key('c'), "lookup", 5187, 160);
		NetPeerInfo me = peer.getMyNetPeerInfo();
		NetPeerInfo succ = new NetPeerInfo(new PeerDescriptor("s", "s@127.0.0.1:5186", key('e'), "s@127.0.0.1:5186"));
		peer.setSuccessor(succ);
		peer.setSuccessorId(succ.getKey());
		peer.setFingerEntry(new ArrayList<String>(List.of(key('f'), key('3'))));
		assertNull(peer.findSuccessor(key('3'), me)); // through f, in no table, with no predecessor yet
		assertNull(peer.findSuccessor(key('5'), me)); // through 3, which the last lookup left to this peer
		// Gives any message the lookups might have sent time to arrive before the cache is
		// checked.
		Thread.sleep(1000);
		assertTrue(peer.getMessageRoutingCache().isEmpty()); // no request came to this peer from itself
	}

	/**
	 * A printer on the given floor in the given color. The key is generated only after both
	 * parameters are added, since a different floor gives a different key.
	 */
	static ResourceDescriptor printer(String floor, String color) {
		ResourceDescriptor rd = new ResourceDescriptor();
		rd.setType("printer");
		rd.addParameter(new ResourceParameter("floor", floor));
		rd.addParameter(new ResourceParameter("color", color));
		rd.generateResourceKey();
		return rd;
	}

	@Test
	void resourceKeyHashesTypeNamesAndValuesAndEqualsWantsKeyAndParametersInOrder() {
		ResourceDescriptor rd = printer("2", "red");
		assertEquals("520eefd53993137ab2f74c1ce93332f1b928a801", rd.getKey());
		assertEquals(rd, printer("2", "red"));
		assertNotEquals(rd.getKey(), printer("3", "red").getKey());

		// Same key and the same two parameters in swapped order, with no type set; equality fails.
		ResourceDescriptor reordered = new ResourceDescriptor();
		reordered.setKey(rd.getKey());
		reordered.addParameter(rd.getParameterList().get(1));
		reordered.addParameter(rd.getParameterList().get(0));
		assertNotEquals(rd, reordered);
	}

	@Test
	void olderHelpersKeyIdAndSuccessorList() {
		// Mode 0 turns the text into a 40-hex-digit id; mode 1 keeps the text itself as the id.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", new Key("abc", 0).keyID);
		assertEquals("abc", new Key("abc", 1).keyID);

		// ID reads "10" as decimal ten yet "ff" as hex 255; a number 7 above 2^160 becomes 7,
		// reduced modulo 2^160.
		assertEquals(BigInteger.valueOf(10), new ID("10").keyNumber);
		assertEquals(BigInteger.valueOf(255), new ID("ff").keyNumber);
		assertEquals(BigInteger.valueOf(7), new ID("1461501637330902918203684832716283019655932542983").keyNumber);

		SuccessorList list = new SuccessorList();
		list.successorList.addAll(List.of("x", "y", "z"));
		// next_successor gives the entry after the given one, and an empty string at the end of
		// the list or for an absent entry.
		assertEquals("y", list.next_successor("x"));
		assertEquals("", list.next_successor("z"));
		assertEquals("", list.next_successor("w"));
		assertTrue(list.last_position("z"));
		assertFalse(list.last_position("y"));
	}
}
