/*
 * Builds a send_resource message holding a ResourceDescriptor object; its payload layout matches
 * resource_assign, so only the type tells them apart.
 */
package it.solbevex.ce.dsg.s2pchord.msg;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2pchord.Resource.ResourceDescriptor;

public class SearchResourceResponse extends BasicMessage {

	public static final String MSG_SEND_RES = "send_resource";


	public SearchResourceResponse(ResourceDescriptor rd) {
		super();

		// payload section
		Payload p = new Payload();
		// Stored directly in the parameter map under "resourceDescriptor".
		p.getParams().put("resourceDescriptor", rd);
		setType(MSG_SEND_RES);
		setPayload(p);
	}

}
