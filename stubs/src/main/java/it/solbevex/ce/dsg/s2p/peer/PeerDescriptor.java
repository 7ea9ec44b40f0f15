/*
 * Stand-in for the s2p library's peer descriptor, which no registry serves. On the wire it reads
 * {"name", "address", "key", "contactAddress"}; a field that is not set travels as null.
 */
package it.solbevex.ce.dsg.s2p.peer;

public class PeerDescriptor {

	private String name;
	private String address;
	private String key;
	private String contactAddress;

	public PeerDescriptor() {
	}

	public PeerDescriptor(String name, String address, String key, String contactAddress) {
		this.name = name;
		this.address = address;
		this.key = key;
		this.contactAddress = contactAddress;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getKey() {
		return key;
	}

	public String getContactAddress() {
		return contactAddress;
	}
}
