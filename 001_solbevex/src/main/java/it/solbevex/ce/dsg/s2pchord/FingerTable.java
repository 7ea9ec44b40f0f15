package it.solbevex.ce.dsg.s2pchord;

import java.math.BigInteger;
import java.util.ArrayList;

public class FingerTable{
	
	// m ==  160 bit
	private BigInteger modulo = BigInteger.TWO.pow(160);
	// finger_table--porosiciona--->i-esimo finger
	ArrayList<Finger> finger_table = new ArrayList<Finger>(160);
	
	FingerTable(ChordPeer peer, String key)
	{
		// inizializzazione
		for(int j=0;j<160;j++){
			// Filled with nulls first so that set(i) below has a slot at every index 0..159.
			finger_table.add(j, null);
		}
		for (int i=0 ; i< 160 ; i++)
		{
			// This makes 160 successor lookups, one per finger.
			finger_table.set(i, new Finger(peer, key, i));
		}
	}
	
	
	public void print_routing_table(){
		
		System.out.println("----------------------");
		System.out.println("PRINTING_ROUTING_TABLE");
		String node = null;
		
		// Prints an entry only where the next one's address differs, and it always prints entry
		// 159.
		for (int i=1 ; i<160 ; i++)
		{
			node = finger_table.get(i).Ip_port;
		
			if (!node.equals(finger_table.get(i-1).Ip_port)){
				System.out.println( (i-1)+"."+finger_table.get(i-1).Ip_port);
			} 
			if (i == 159){
				System.out.println("159."+finger_table.get(i).Ip_port);
			}
		}
		System.out.println("-----------END--------");
	}
	
	/**
	 * Every entry needs a non-null Ip_port, or equals throws.
	 */
	public int first_position_peer(String address){
		// ritorna la prima posizione in cui l'indirizzo del peer viene trovato altrimenti -1
		int pos=-1;
		for (int i=0; i<=159; i++){
			if (finger_table.get(i).Ip_port.equals(address)){
				pos=i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * The scan starts at position itself and moves upward; 160, one past the last entry, is
	 * returned when no later entry differs.
	 */
	public int next_change_position_upper(int position){
		// ritorna la prossima posizione in cui cambia l'indirizzo ip ( se non esiste 160)
		String Successore = finger_table.get(position).Ip_port;
		String attuale;
		for (int i=position; i<=159; i++){
			attuale = finger_table.get(i).Ip_port;
			if (!attuale.equals(Successore)){
				return i;
			}
		}
		return 160;
	}
	
	/**
	 * This is the downward counterpart and returns 0 when nothing below differs.
	 */
	public int next_change_position_lower(int position){
		// ritorna la prossima posizione in cui cambia l'indirizzo ip ( se non esiste 0)
		String Successore = finger_table.get(position).Ip_port;
		String attuale;
		for (int i=position; i>=0; i--){
			attuale = finger_table.get(i).Ip_port;
			if (!attuale.equals(Successore)){
				return i;
			}
		}
		return 0;
	}
	
	
	
	/**
	 * Returns the differing address itself, or "" when every entry from position down to 0
	 * matches.
	 */
	public String next_change_address(int position){
		// ritorna il nuovo address in posizione "position"
		String Successore = finger_table.get(position).Ip_port;
		String attuale=null;
		for (int i=position; i>=0; i--){
			attuale = finger_table.get(i).Ip_port;
			if (!attuale.equals(Successore)){
				return attuale;
			}
		}
		return "";
	}
	
	
	public int ind_predecessor(int position){
		// ritorna il predecessore della posizione 
		String Successore = finger_table.get(position).Ip_port;
		System.out.println("Cerco il predecessore di : "+Successore);
		String attuale;
		// The loop stops before index 0, so 0 is never returned, and -1 means nothing in
		// 1..position differs.
		for (int i=position; i>0; i--){
			attuale = finger_table.get(i).Ip_port;
			if (!attuale.equals(Successore)){
				System.out.println(i+"---->"+attuale);
				return i;
			}
		}
		System.out.println("Restituisco me stesso perchè non ho trovato il predecessore.");
		return -1; // che sarebbe la mia posizione nella tabella
	}
}
