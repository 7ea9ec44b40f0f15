/*
 * Stand-in for the s2p library's transport address, which no registry serves. An address reads
 * "name@host:port".
 */
package it.solbevex.ce.dsg.s2p.sip;

public class Address {

	private String url;

	public Address(String url) {
		this.url = url;
	}

	public String getURL() {
		return url;
	}
}
