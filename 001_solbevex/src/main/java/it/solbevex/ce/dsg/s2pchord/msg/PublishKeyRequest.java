/*
 * Builds a peer_ciclo_publish message with three string parameters: the searched key, the ID_ciclo
 * value and the requesting node's address.
 */
package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

public class PublishKeyRequest extends BasicMessage {
	public static final String MSG_PEER_CICLA_PUB = "peer_ciclo_publish";

	public PublishKeyRequest(String ID_key, String ID_ciclo, String address_node_finder) {
		super();

		// payload section
		Payload p = new Payload();
		p.addParam("ID_key", ID_key);
		// The ID_ciclo argument is stored under "Chiave_nodo", not under its own name.
		p.addParam("Chiave_nodo", ID_ciclo);
		p.addParam("Nodo_richiedente", address_node_finder);
		setType(MSG_PEER_CICLA_PUB);
		setPayload(p);

	}
}
