package it.solbevex.ce.dsg.s2pchord;

import java.io.IOException;

/**
 * One-shot task that rebuilds the fingers that pointed at a departed peer, then updates the
 * successor.
 */
public class StabilizeRunnable implements Runnable{
	
	// qui devo o più semplicemente voglio assegnare ad ogni posizione della finger table il valore che non è cambiato.
	ChordPeer peer = null;
	String deleting = null;
	String key_peer = null;
	String address_peer = null;
	
	public StabilizeRunnable(ChordPeer peer, String peer_key, String peer_address,String address)	
	{
		this.peer = peer;	
		deleting = address;
		key_peer = peer_key;
		address_peer = peer_address;
    } 
	  
	
	/**
	 * If old_peer first appears at 5 and the address changes at 10, entries 5 to 9 are rebuilt
	 * with fresh lookups.
	 */
	public void refreshingFingerTable(FingerTable old_table, String old_peer){
		//  crea la nuova routing table considerando il successore del peer che abbiamo eliminato.
		int pos = old_table.first_position_peer(old_peer);
		
		// caso base : mai stato peer in questa routing table
		if (pos != -1){	 
			int pos2 = old_table.next_change_position_upper(pos);
			System.out.println("Li devo sostituire "+" da "+pos+" a "+(pos2-1));
			for (int i=pos; i<pos2; i++) {
				old_table.finger_table.set(i, new Finger(peer, key_peer, i));
			}
		} else {
			System.out.println(old_peer+" non era contenuto in questa Routing Table");
		}
	}
	

	public void refreshingSuccPred(){
		// Finger 0 targets n+1, the immediate successor; when it moves, the address, key, numeric
		// form and head of the successor list follow it.
		if (!peer.routingTable.finger_table.get(0).Ip_port.equals(peer.successorAddress)){	
			
			peer.successorAddress = peer.routingTable.finger_table.get(0).Ip_port;			
			peer.successorKey.keyID = peer.routingTable.finger_table.get(0).node_ID;
			peer.assignBigIntSuccessor();
			
			// The successor list must be non-empty, since set(0) on an empty list throws.
			peer.successorList.successorList.set(0, peer.successorAddress);			
			System.out.println("Il nuovo successore è : "+peer.successorAddress);
			System.out.println("---------------------------------------------");
			try
			{
			peer.sendPredecessorMessage(peer.successorAddress, key_peer, address_peer);
			}
			catch(IOException ex)
			{
			ex.printStackTrace();
			}
		}
		
		
	}
	
	
		
	@Override
	public void run() {
		// The table is rebuilt first so that refreshingSuccPred reads an up-to-date finger 0.
		refreshingFingerTable(peer.routingTable,deleting);
		peer.routingTable.print_routing_table();
		// devo cambiare il successore se è necessario.
		refreshingSuccPred();
		System.out.println("------------------------");		
	}

}
