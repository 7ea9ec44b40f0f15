/*
 * Stand-in for the bootstrap server that NetPeer.getAccessToNetwork reaches at the address in its
 * config's bootstrap_peer ("name@host:port"); no registry serves one. It answers each CONNECT with
 * FIRSTSUCC_MSG carrying a peer that connected before and is not the asker, or a descriptor with
 * every field null when there is none, and remembers each asker.
 */
package it.solbevex.ce.dsg.s2p.peer;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.message.Payload;
import it.solbevex.ce.dsg.s2p.sip.Address;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BootstrapServer extends Peer {

	private final Map<String, PeerDescriptor> peers = new LinkedHashMap<String, PeerDescriptor>();

	public BootstrapServer(String pathConfig) {
		this(pathConfig, new Address(config(pathConfig).getProperty("bootstrap_peer")));
	}

	private BootstrapServer(String pathConfig, Address address) {
		super(pathConfig, null, address.getURL().substring(0, address.getURL().indexOf('@')), port(address));
	}

	@Override
	protected void onReceivedJSONMsg(JSONObject msg, Address sender) {
		if (!msg.getString("type").equals("CONNECT"))
			return;
		JSONObject asker = msg.getJSONObject("payload").getJSONObject("params").getJSONObject("peerDescriptor");
		String askerKey = asker.getString("key");
		PeerDescriptor known = new PeerDescriptor();
		for (PeerDescriptor peer : peers.values()) {
			if (!peer.getKey().equals(askerKey)) {
				known = peer;
				break;
			}
		}
		peers.putIfAbsent(askerKey, new PeerDescriptor(asker.getString("name"), asker.getString("address"), askerKey, asker.getString("contactAddress")));
		Payload payload = new Payload();
		payload.addParam("peerDescriptor", known);
		send(sender, new BasicMessage("FIRSTSUCC_MSG", payload));
	}
}
