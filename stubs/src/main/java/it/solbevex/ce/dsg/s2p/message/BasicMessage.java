/*
 * Stand-in for the s2p library's message, which no registry serves: a type and a payload. The
 * sending peer adds "sender" and "receiver" when it puts the message on the wire.
 */
package it.solbevex.ce.dsg.s2p.message;

public class BasicMessage {

	private String type;
	private Payload payload;

	public BasicMessage() {
	}

	public BasicMessage(String type, Payload payload) {
		this.type = type;
		this.payload = payload;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPayload(Payload payload) {
		this.payload = payload;
	}
}
