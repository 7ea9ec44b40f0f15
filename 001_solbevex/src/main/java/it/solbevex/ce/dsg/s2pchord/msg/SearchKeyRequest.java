/*
 * Builds a peer_ciclo message with the searched key, the ID_ciclo value and the finder's address;
 * its parameter names match peer_ciclo_publish exactly.
 */
package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

public class SearchKeyRequest extends BasicMessage {
	public static final String MSG_PEER_CICLA = "peer_ciclo";

	public SearchKeyRequest(String ID_key, String ID_ciclo, String address_node_finder) {
		super();

		// payload section
		Payload p = new Payload();
		p.addParam("ID_key", ID_key);
		// ID_ciclo is stored under "Chiave_nodo".
		p.addParam("Chiave_nodo", ID_ciclo);
		p.addParam("Nodo_richiedente", address_node_finder);

		setType(MSG_PEER_CICLA);
		setPayload(p);
	}

}
