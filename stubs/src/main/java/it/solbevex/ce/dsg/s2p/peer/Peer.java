/*
 * Stand-in for the peer of the s2p peer-to-peer library, which no registry serves, written from
 * this project's callers. A peer listens on TCP at host:port, the host taken from its config file
 * (key=value lines: host, and name and port for the two-argument constructor); its address reads
 * "name@host:port". Each connection carries one JSON message {"sender", "receiver", "type",
 * "payload": {"content", "params"}}, null fields included. What arrives goes to onReceivedJSONMsg
 * on one thread, in arrival order. send() returns at once; on that same thread it then reports
 * onDeliveryMsgSuccess when the receiver took the message, or onDeliveryMsgFailure when nobody
 * listens there.
 */
package it.solbevex.ce.dsg.s2p.peer;

import it.solbevex.ce.dsg.s2p.message.BasicMessage;
import it.solbevex.ce.dsg.s2p.sip.Address;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class Peer {

	private static final String CONTENT_TYPE = "application/json";
	private static final Gson GSON = new GsonBuilder().serializeNulls().create();

	protected PeerDescriptor peerDescriptor;
	private final Address address;
	private final ExecutorService events = Executors.newSingleThreadExecutor(Peer::daemon);
	private final ExecutorService outbox = Executors.newSingleThreadExecutor(Peer::daemon);

	public Peer(String pathConfig, String key) {
		this(pathConfig, key, config(pathConfig).getProperty("name"), Integer.parseInt(config(pathConfig).getProperty("port")));
	}

	public Peer(String pathConfig, String key, String peerName, int peerPort) {
		String host = config(pathConfig).getProperty("host");
		address = new Address(peerName + "@" + host + ":" + peerPort);
		peerDescriptor = new PeerDescriptor(peerName, address.getURL(), key, address.getURL());
		try {
			ServerSocket server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(host, peerPort));
			daemon(() -> listen(server)).start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public Address getAddress() {
		return address;
	}

	public void send(NeighborPeerDescriptor peer, BasicMessage msg) {
		send(new Address(peer.getAddress()), msg);
	}

	public void send(Address receiver, BasicMessage msg) {
		JsonObject json = GSON.toJsonTree(msg, BasicMessage.class).getAsJsonObject();
		json.addProperty("sender", address.getURL());
		json.addProperty("receiver", receiver.getURL());
		String text = GSON.toJson(json);
		outbox.execute(() -> {
			boolean delivered = deliver(receiver, text);
			events.execute(() -> {
				if (delivered)
					onDeliveryMsgSuccess(text, receiver, CONTENT_TYPE);
				else
					onDeliveryMsgFailure(text, receiver, CONTENT_TYPE);
			});
		});
	}

	protected void onReceivedJSONMsg(JSONObject msg, Address sender) {
	}

	protected void onDeliveryMsgSuccess(String peerMsg, Address receiver, String contentType) {
	}

	protected void onDeliveryMsgFailure(String peerMsg, Address receiver, String contentType) {
	}

	private void listen(ServerSocket server) {
		while (true) {
			try (Socket socket = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				JSONObject msg = new JSONObject(in.readLine());
				events.execute(() -> onReceivedJSONMsg(msg, new Address(msg.getString("sender"))));
			} catch (IOException | JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean deliver(Address receiver, String text) {
		try (Socket socket = new Socket(host(receiver), port(receiver));
				Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8)) {
			out.write(text + "\n");
			return true;
		} catch (IOException | RuntimeException e) {
			// nobody listens there, or the address reads no host:port (a peer with null fields)
			return false;
		}
	}

	static String host(Address address) {
		String url = address.getURL();
		return url.substring(url.indexOf('@') + 1, url.lastIndexOf(':'));
	}

	static int port(Address address) {
		String url = address.getURL();
		return Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
	}

	static Properties config(String pathConfig) {
		Properties config = new Properties();
		try (Reader in = new FileReader(pathConfig)) {
			config.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return config;
	}

	private static Thread daemon(Runnable task) {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		return thread;
	}
}
