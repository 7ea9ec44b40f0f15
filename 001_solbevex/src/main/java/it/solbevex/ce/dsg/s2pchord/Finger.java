package it.solbevex.ce.dsg.s2pchord;

import it.solbevex.ce.dsg.s2p.peer.PeerDescriptor;

import java.math.BigInteger;

/*
* la classe Finger ha il seguente significato:
* * per ogni posizione n, abbiamo un riferimento
*  al primo nodo Y che segue il nodo in posizione n.
*/

public class Finger{
	// la variabile m è importante per identificare i nodi nella Routing Table
	private int m = 160;
	private BigInteger modulo = BigInteger.TWO.pow(m);
	public BigInteger n;
	// è l'identificativo del nodo alfa (che possiede la finger Table)
	public String nodo_n;
	// è l'elemento alfa
	public BigInteger element;
	// rappresenta l'identificativo del successore ricevuto via findSuccessor(element.toString);
	public String node_ID;
	// rappresenta l'indirizzo ricevuto via findSuccessor(element.toString)
	public String Ip_port;
	
	/**
	 * Building a finger runs a remote successor lookup through the peer.
	 */
	public Finger(ChordPeer peer,String chiave, int i){
		nodo_n = chiave;			// (n + 2^ i-1) mod(2^m)
		// i+1-1 is i, so element = (n + 2^i) mod 2^160, with nodo_n read as hex; for n = 0x10 and
		// i = 3 it is 16 + 8 = 24.
		element = new BigInteger(nodo_n,16).add(BigInteger.TWO.pow(i+1-1)).mod(modulo);
		// The lookup key is the decimal form of element.
		PeerDescriptor successor = peer.findSuccessorMiddle(element.toString());
		node_ID = successor.getKey();
		Ip_port = successor.getAddress();
	}
	
	public void set_successor(String address, String key){
		node_ID = key; 
		Ip_port = address;
	}
	
	public String get_node_ID(){
		return node_ID;
	}
	
	public String get_Ip_port(){
		return Ip_port;
	}
	
	public String get_element(){
		return element.toString(); 
	}
}
