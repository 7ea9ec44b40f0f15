/*
 * Stand-in for the s2p library's list of known peers, which no registry serves. This project only
 * sends it as a payload.
 */
package it.solbevex.ce.dsg.s2p.peer;

import java.util.ArrayList;

public class PeerListManager extends ArrayList<PeerDescriptor> {
}
