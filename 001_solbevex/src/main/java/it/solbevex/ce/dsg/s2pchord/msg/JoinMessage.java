package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2p.peer.PeerDescriptor;

/**
 * The Class JoinMessage Messaggio inviato da un peer per effettuare il join.
 *
 */
public class JoinMessage extends BasicMessage {

	/** The Constant MSG_PEER_JOIN. */
	public static final String MSG_PEER_JOIN = "peer_join";
	
	/**
	 * Kept as a plain field, not a payload parameter, so it stays 0 unless setNumPeerList is
	 * called. The constructor puts only the descriptor in the payload.
	 */
	private int numPeerList;

	/**
	 * Instantiates a new join message.
	 *
	 * @param peerDesc the peer desc
	 */
	public JoinMessage(PeerDescriptor peerDesc) {
		super(MSG_PEER_JOIN, new Payload(peerDesc));
	}

	/**
	 * Gets the num peer list.
	 *
	 * @return the numPeerList
	 */
	public int getNumPeerList() {
		return numPeerList;
	}

	/**
	 * Sets the num peer list.
	 *
	 * @param numpeerList the numPeerList to set
	 */
	public void setNumPeerList(int numpeerList) {
		this.numPeerList = numpeerList;
	}
}
