/*
 * Builds a key_toPublish message pairing a key with the possessor's address under "Key" and
 * "Address_possessor", the same names key_advise uses, so only the type separates them.
 */
package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

public class PublishResourceRequest extends BasicMessage {
	
	public static final String MSG_PUB_REQ = "key_toPublish";

	public PublishResourceRequest(String key, String possessor) {
		super();

		// payload section
		Payload p = new Payload();
		p.addParam("Key", key);
		p.addParam("Address_possessor", possessor);
		setType(MSG_PUB_REQ);
		setPayload(p);
	}

}
