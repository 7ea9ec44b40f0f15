/*
 * Runs as an endless background loop that probes the addresses in the peer's successor list,
 * sending CheckSuccessor and PredecessorRequest messages through peer.send. Each cycle reads the
 * peer's shared R value and its plus_succ_list and minus_succ_list flags, and waits 15, 15 and
 * then 10 seconds between phases. When minus_succ_list is set, it drops the last list entry and
 * clears that flag.
 */
package it.solbevex.ce.dsg.s2pchord;

import it.solbevex.ce.dsg.s2p.sip.Address;
import it.solbevex.ce.dsg.s2pchord.msg.CheckSuccessor;
import it.solbevex.ce.dsg.s2pchord.msg.PredecessorRequest;

public class CheckSuccessorListRunnable implements Runnable{
	ChordPeer peer = null;
	CheckSuccessor msg = null;
	public CheckSuccessorListRunnable(ChordPeer peer) { 
		this.peer = peer;	 
        } 
	
	public void sendSuccessorCheck(String address) {			
		 CheckSuccessor msg = new CheckSuccessor(address);
			peer.send(new Address(address), msg);
	}	
	
	public void sendPredecessorCheck(String address) {
		 PredecessorRequest msg = new PredecessorRequest(address);
		peer.send(new Address(address), msg);
	}	

	/**
	 * Maps a count to a list index: n of 1 or more sends CheckSuccessor to entry n-1 (n=3 probes
	 * entry 2), while 0 or below sends a PredecessorRequest to entry 0.
	 */
	public void checkSuccessor(int n){
		// condizione per controllare il successore in funzione di quanti ci sono		
		if (n >= 1) {
				sendSuccessorCheck(peer.successorList.get_element(n-1));
			}
		else if(n <= 0) { 				
				sendPredecessorCheck(peer.successorList.get_element(0));
			}			
	}
	
		
	@Override
	public void run() {
		//inizializzati sia il successore che il predecessore si comincia
		while (true) {
			if (peer.plus_succ_list && peer.R > 1.0) {				
				System.out.println("Chiedo il successore a "+peer.successorList.get_element((int) peer.R-2));
				checkSuccessor((int)peer.R-1);				
			}
			// An interrupt is only printed, so the loop keeps running.
			try
			{
				Thread.sleep(15000);
			}
			catch(InterruptedException ex)
			{
				ex.printStackTrace();
			}
			if (peer.successorList.size_succList() > 1) {
					// i=0 yields a predecessor request to entry 0, and i from 1 up to R-2 probes
					// entries 0 to R-3.
					for (int i=0; i<=(int) peer.R-2; i++){
				 		checkSuccessor(i);
			 		}
					sendSuccessorCheck(peer.successorList.get_element(0));
		}
       
		try
		{
			Thread.sleep(15000);
		}
		catch(InterruptedException ex)
		{
			ex.printStackTrace();
		}// se la dimesione è > 0 chiedo il predecessore in altrimenti no
		if (peer.successorList.size_succList() > 0) {			
			checkSuccessor(0);
		}
		try
		{
			Thread.sleep(10000);
		}
		catch(InterruptedException ex)
		{
			ex.printStackTrace();
		}

		if (peer.minus_succ_list){
			System.out.println("Devo gestire la diminuizione del numero di elementi");
			if (peer.successorList.size_succList() > 0){
				peer.successorList.successorList.remove(peer.successorList.size_succList()-1);
			}
			peer.minus_succ_list = false;
		} 
		}
	}
}
