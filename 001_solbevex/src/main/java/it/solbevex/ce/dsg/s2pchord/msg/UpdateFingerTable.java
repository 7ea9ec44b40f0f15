package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

/**
 * The Class UpdateFingerTable.
 *
 */
public class UpdateFingerTable extends BasicMessage {

	/** The Constant MSG_TABLE_UPDATE. */
	public static final String MSG_TABLE_UPDATE = "table_update";

	/**
	 * Instantiates a new table update.
	 *
	 * @param key_peer       the key peer
	 * @param ind_succ       the ind succ
	 * @param key_succ       the key successor
	 */
	public UpdateFingerTable(String key_peer, String ind_succ, String key_succ) {
		super();

		// payload section
		Payload p = new Payload();
		// Same three keys and argument order as SetSuccessor. A receiver handling both must switch
		// on "table_update" versus "peer_succ" before reading them.
		p.addParam("Chiave_richiedente", key_peer);
		p.addParam("Indirizzo_successore", ind_succ);
		p.addParam("Chiave_successore", key_succ);
		setType(MSG_TABLE_UPDATE);
		setPayload(p);
	}

}
