/*
 * Builds a key_advise message carrying a key under "Key" and the possessor's address under
 * "Address_possessor", both as string parameters.
 */
package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;

public class ResourceAdvisor extends BasicMessage {

	public static final String MSG_ADV_KEY = "key_advise";

	public ResourceAdvisor(String key, String possessor) {

		super();

		// payload section
		Payload p = new Payload();
		p.addParam("Key", key);
		p.addParam("Address_possessor", possessor);

		this.setType(ResourceAdvisor.MSG_ADV_KEY);
		this.setPayload(p);
	}
}
