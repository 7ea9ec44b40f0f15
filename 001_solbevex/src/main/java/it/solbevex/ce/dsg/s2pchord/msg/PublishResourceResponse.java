/*
 * Builds a resource_assign message that carries a whole ResourceDescriptor object instead of
 * string parameters.
 */
package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceDescriptor;

public class PublishResourceResponse extends BasicMessage {
	public static final String MSG_ASS_RESOURCE = "resource_assign";


	public PublishResourceResponse(ResourceDescriptor rd) {
		super();

		// payload section
		Payload p = new Payload();
		// Put straight into the parameter map under "resourceDescriptor", the name a receiver must
		// use to read it back.
		p.getParams().put("resourceDescriptor", rd);
		setType(MSG_ASS_RESOURCE);
		setPayload(p);
	}

}
