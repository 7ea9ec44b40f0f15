package it.solbevex.ce.dsg.s2p.centralized.interfaces;

import com.google.gson.JsonObject;

import it.solbevex.dsg.s2pchord.resource.Resource;

/**
 * The interface of a listener for resource-related events. Implementing 
 * classes can be invoked by an event dispatcher as callback through its
 * methods in order to notify them about such events. 
 *
 */
public interface IEventListener {
	
	/**
	 * Method invoked when the current peer become the responsible peer for
	 * a resource.
	 * 
	 * @param resource The resource the peer is responsible for.
	 */
	void onReceivedResourceToBeResponsible(Resource resource);
	
	/**
	 * Method invoked when a searched resource has been found.
	 * 
	 * @param resource The found resource.
	 */
	void onFoundSearchedResource(Resource resource);
	
	
	/**
	 * Method invoked when the current peer receives a message.
	 * 
	 * @param msg The received message.
	 */
	void onReceivedMessage(JsonObject msg);
}
