/*
 * Declares one callback method that receives a resource descriptor and an application string.
 */
package it.solbevex.ce.dsg.s2pchord.Resource;

public interface ResourceListener {
	public void onReceivedResource(ResourceDescriptor res, String app);
}
