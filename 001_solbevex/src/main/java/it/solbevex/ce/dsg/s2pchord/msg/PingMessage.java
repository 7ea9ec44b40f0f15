package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2p.peer.PeerDescriptor;

/**
 * The Class PingMessage Messaggio inviato da un peer per confermare il suo stato sulla rete.
 *
 */
public class PingMessage extends BasicMessage {
	
	/** The Constant MSG_PEER_PING. */
	public static final String MSG_PEER_PING = "peer_ping";
	
	/**
	 * Instantiates a new ping message.
	 *
	 * @param peerDesc the peer desc
	 */
	public PingMessage(PeerDescriptor peerDesc) {
		// Same payload shape as JoinMessage, the sender's descriptor; only the type "peer_ping"
		// separates a ping from a join.
		super(MSG_PEER_PING, new Payload(peerDesc));
		
	}
}
