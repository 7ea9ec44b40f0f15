/*
 * Keeps the peer's successor addresses as strings in list order, with index-based lookups and a
 * lookup of the entry after a given address.
 */
package it.solbevex.ce.dsg.s2pchord;

import java.util.ArrayList;

public class SuccessorList {
	
	ArrayList<String> successorList = new ArrayList<String>(0);
	
	
	/**
	 * Compares the last occurrence with the final index, so an absent address matches only when
	 * the list is empty, since both sides are then -1.
	 */
	public boolean last_position(String address){
		boolean is = false; 
		
		int lastIndex = successorList.lastIndexOf(address);
		if (lastIndex == successorList.size()-1){
			is = true;
		}
		
		return is;
	}
	
	
	public int position(String address){		
		int pos = -1;
		
		// controlla che esista e me lo ritorna altrimenti -1
		if (successorList.contains(address)){
			pos = successorList.indexOf(address);
		}
		return pos; 
	}
	
	/**
	 * Uses the first occurrence, and returns an empty string when the address is absent or already
	 * last.
	 */
	public String next_successor(String Succ){
		
		int last = position(Succ); 
		
		// controlla che l'elemento richiesto esista
		
		if (last != -1){
			
			// contrlla, prima di prendere l'elemento successivo, che sia ancora all'interno della lista 
			if (size_succList() > last+1){
				return get_element(last+1);
			} else {
				System.out.println("Non ci sono più elementi");
			}
		} else {
			System.out.println("Quell'indirizzo non era contenuto");
		}
		
		return ""; 
	}
	
	public void print_succList(){
		System.out.println("------------------------------");
		System.out.println("STAMPA SUCCESSOR LIST");
	
		for (int i=0; i<=successorList.size()-1; i++){
			System.out.println(i+"."+(successorList.get(i)));
		}
		System.out.println("------------------------------");
	}
	
	
	public int size_succList(){
		return successorList.size();
	}
	
	/**
	 * An out-of-range n throws IndexOutOfBoundsException from ArrayList.
	 */
	public String get_element(int n){
		return successorList.get(n);
	}
	
}
