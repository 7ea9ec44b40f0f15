package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

/**
 * The Class SetSuccessor.
 *
 */
public class SetSuccessor extends BasicMessage {

	/** The Constant MSG_PEER_SUCC. */
	public static final String MSG_PEER_SUCC = "peer_succ";

	/**
	 * Instantiates a new set successor message.
	 *
	 * @param key_peer the key peer
	 * @param ind_succ the ind succ
	 * @param key_succ the key succ
	 */
	public SetSuccessor(String key_peer, String ind_succ, String key_succ) {
		super();

		// payload section
		Payload p = new Payload();
		// The keys are identical to UpdateFingerTable. "Chiave_richiedente" holds the requesting
		// peer's key, and the other two describe its successor. Only the type differs.
		p.addParam("Chiave_richiedente", key_peer);
		p.addParam("Indirizzo_successore", ind_succ);
		p.addParam("Chiave_successore", key_succ);
		setType(MSG_PEER_SUCC);
		setPayload(p);
	}

}
