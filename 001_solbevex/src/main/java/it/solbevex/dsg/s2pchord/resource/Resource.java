package it.solbevex.dsg.s2pchord.resource;

import it.solbevex.ce.dsg.s2pchord.Resource.ResourceDescriptor;

/**
 * A resource that a peer publishes, known by its descriptor.
 */
public class Resource {
	private ResourceDescriptor resourceDescriptor = null;

	public Resource(ResourceDescriptor resourceDescriptor) {
		this.resourceDescriptor = resourceDescriptor;
	}

	public ResourceDescriptor getResourceDescriptor() {
		return resourceDescriptor;
	}
}
