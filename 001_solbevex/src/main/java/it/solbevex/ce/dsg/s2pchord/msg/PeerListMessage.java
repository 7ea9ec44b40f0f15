package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2p.peer.PeerListManager;

/**
 * The Class PeerListMessage Messaggio del server con la lista di peer.
 *
 */
public class PeerListMessage extends BasicMessage {

	/** The Constant MSG_PEER_LIST. */
	public static final String MSG_PEER_LIST = "peer_list";

	/**
	 * Instantiates a new peer list message.
	 *
	 * @param peerList the peer list
	 */
	public PeerListMessage(PeerListManager peerList) {
		// The whole PeerListManager becomes the payload, rather than the named string parameters
		// used by most messages here.
		super(MSG_PEER_LIST, new Payload(peerList));

	}
}
