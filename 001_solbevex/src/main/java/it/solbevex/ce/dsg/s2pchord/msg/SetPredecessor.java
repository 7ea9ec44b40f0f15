package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

/**
 * The Class SetPredecessor.
 *
 */
public class SetPredecessor extends BasicMessage {

	/** The Constant MSG_PEER_PRED. */
	public static final String MSG_PEER_PRED = "peer_predecessor";

	/**
	 * Instantiates a new set predecessor message.
	 *
	 * @param key        the key predecessor
	 * @param address        the address predecessor
	 */
	public SetPredecessor(String key, String address) {
		super();

		// payload section
		Payload p = new Payload();
		// PredecessorRequest and PredecessorResponse send only an address under "Predecessore";
		// this carries both key and address under lowercase keys.
		p.addParam("key_predecessor", key);
		p.addParam("address_predecessor", address);
		setType(MSG_PEER_PRED);
		setPayload(p);
	}
}
