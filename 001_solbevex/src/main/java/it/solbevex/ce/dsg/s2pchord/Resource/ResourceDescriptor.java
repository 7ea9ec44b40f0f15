/*
 * Describes a resource by a type and an ordered list of name/value parameters, plus an owner peer,
 * a distributed flag and an attachment string. generateResourceKey joins the type and parameters
 * and hashes them with SHA-1 into a 40-character lowercase hex key, so a key exists only after
 * that call or setKey. equals then compares that key and the parameter lists position by position.
 */
package it.solbevex.ce.dsg.s2pchord.Resource;

import it.solbevex.ce.dsg.s2p.peer.PeerDescriptor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class ResourceDescriptor {
	// tipo di risorsa esteso ovvero lo sub type
	private String type = null;
	// hash SHA-1 della risorsa
	private String key = null;
	// tutti i parametri associati alla risorsa
	private ArrayList<ResourceParameter> parameterList = null;
	private PeerDescriptor resourceOwner = null;  //indirizzo del nodo che possiede la risorsa
	
	private boolean isDistributed=false; //per capire se memorizzata in CHORD
	
	private String attachment=null;

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public ResourceDescriptor(){
		parameterList = new ArrayList<ResourceParameter>();
		resourceOwner = new PeerDescriptor();
	}

	public void addParameter(ResourceParameter rp){
		if (this.parameterList == null)
			this.parameterList = new ArrayList<ResourceParameter>();
		this.parameterList.add(rp);
	}

	/**
	 * Builds the type followed by each name and value with no separators, so type disk with
	 * size=10 gives disksize10, and a null type adds the text null. Any exception is only printed
	 * and leaves the previous key in place.
	 */
	public void generateResourceKey(){
		try
		{
			String rawKey = this.type;
			for (int i = 0; i < this.parameterList.size(); i++)
				rawKey = rawKey+this.parameterList.get(i).getName()+this.parameterList.get(i).getValue();
			this.key = create_key(rawKey);	
		}
		catch(Exception e)
		{
			e.printStackTrace();	
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<ResourceParameter> getParameterList() {
		return parameterList;
	}

	public void setParameterList(ArrayList<ResourceParameter> parameterList) {
		this.parameterList = parameterList;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public PeerDescriptor getResourceOwner() {
		return resourceOwner;
	}

	public void setResourceOwner(PeerDescriptor resourceOwner) {
		this.resourceOwner = resourceOwner;
	}

	public String resourceDescriptorToString(){
		String rawKey = this.type+"-->";
		for (int i = 0; i < this.parameterList.size(); i++)
			rawKey = rawKey+ " "+this.parameterList.get(i).getName()+":"+this.parameterList.get(i).getValue();
		return rawKey;
	}

	public boolean isDistributed() {
		return isDistributed;
	}

	public void setDistributed(boolean isDistributed) {
		this.isDistributed = isDistributed;
	}
	@Override
	public boolean equals(Object obj){
		ResourceDescriptor resObj = (ResourceDescriptor)obj; // cast obj to a ResourceDescriptor object
		// Parameters must match in the same order, so equal keys with reordered parameters compare
		// unequal.
		if (this.key.equals(resObj.getKey()) && this.parameterList.size()==resObj.getParameterList().size()) {
		for (int i = 0; i < this.parameterList.size(); i++) 
		    // as soon as two parameters differ -> return false
		    if (!this.parameterList.get(i).equals(resObj.getParameterList().get(i)))
		    	return false;
		 return true;
		}
		return false; // return 'false' by default
	} 

	/**
	 * A constant hash keeps every pair of equal descriptors in the same bucket, since equals
	 * depends on the key and parameters.
	 */
	@Override
	public int hashCode(){
		return 0;
	}
	
	public String create_key(String key){
		 MessageDigest cript = null; 
		 try {
			 cript = MessageDigest.getInstance("SHA-1");
		 } catch (NoSuchAlgorithmException e) {
			 e.printStackTrace();
		 }
		 
     	 String ID_key = null; 
		 // getBytes uses the platform default charset, so non-ASCII text can hash differently on
		 // different machines.
		 byte[] encodeName = key.getBytes();
		 ID_key = convert(cript.digest(encodeName));
		 return ID_key;	
	}
	
	/**
	 * Each byte becomes exactly two lowercase hex digits: -1 masks to 255 and gives ff, and 10
	 * gives 0a, so a SHA-1 digest of 20 bytes yields 40 characters.
	 */
	public static String convert(byte[] b){
		
		String key_conv = new String();
		for (int i=0; i<b.length; i++){
			
			// ogni byte diventa sempre 2 cifre esadecimali: se ne ha una sola, davanti gli metto uno 0.
			int v = b[i] & 0xff;		
			if (v < 16){
				key_conv = key_conv + "0";
			}				
			key_conv = key_conv + Integer.toHexString(v); // conversione in hexadecimal;				
		}
		return key_conv;	
	}
	
	
}
