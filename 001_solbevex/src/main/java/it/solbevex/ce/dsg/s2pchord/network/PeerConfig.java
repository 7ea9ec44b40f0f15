package it.solbevex.ce.dsg.s2pchord.network;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/**
 * The peer's config file, plain key=value lines; bootstrap_peer is the bootstrap server's address.
 */
public class PeerConfig {

	public String bootstrap_peer = null;

	public PeerConfig(String path) {
		Properties config = new Properties();
		try (FileReader in = new FileReader(path)) {
			config.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		bootstrap_peer = config.getProperty("bootstrap_peer");
	}
}
