/*
 * Describes a resource by a type and an ordered list of name/value parameters, together with an
 * owning peer and a distributed flag. generateResourceKey hashes the type and parameters into a
 * hex SHA-1 key. equals relies on that key, so generateResourceKey must run after the type and
 * parameters are set.
 */
package it.solbevex.dsg.s2pchord.resource;

import it.solbevex.ce.dsg.s2p.peer.PeerDescriptor;
import it.solbevex.ce.dsg.s2pchord.util.SHA1;

import java.util.ArrayList;

public class ResourceDescriptor {
	private String type = null;
	private String key = null;
	private ArrayList<ResourceParameter> parameterList = null;
	private PeerDescriptor resourceOwner = null;
	private boolean isDistributed=false;
	
	public ResourceDescriptor(){
		parameterList = new ArrayList<ResourceParameter>();
		resourceOwner=new PeerDescriptor();
	}
	public void addParameter(ResourceParameter rp){
		if (parameterList == null){
			parameterList = new ArrayList<ResourceParameter>();
		}
		parameterList.add(rp);
	}
	
	/**
	 * Concatenates the type with each parameter's name and value, with no separators, and stores
	 * the SHA-1 hex digest. For type "printer" and color=red, the hashed text is
	 * "printercolorred". On any exception the trace is printed and key is left unchanged.
	 */
	public void generateResourceKey(){
		try {
			String rawKey = type;
			for (int i=0; i<parameterList.size();i++){
				rawKey+= parameterList.get(i).getName()+parameterList.get(i).getValue();
			}
			key = SHA1.convertToHex(SHA1.calculateSHA1(rawKey));
			
		}
		catch(Exception ex) {
			ex.printStackTrace();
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
	
	/**
	 * For type "printer" with color=red, this returns "printer--> color:red".
	 */
	public String resourceDescriptorString(){
		String rawKey = type+"-->";
		for (int i=0; i<parameterList.size();i++){
			rawKey += " "+parameterList.get(i).getName()+":"+parameterList.get(i).getValue();
		}
		return rawKey;
	}
	
	public boolean isDistributed() {
		return isDistributed;
	}
	public void setDistributed(boolean isDistributed) {
		this.isDistributed = isDistributed;
	}
	/**
	 * Descriptors match only when their keys are equal and their parameters are equal pairwise, in
	 * the same order.
	 */
	@Override
	public boolean equals(Object obj) {
		ResourceDescriptor resObj = (ResourceDescriptor) obj;
		if (this.key.equals(resObj.getKey()) && this.parameterList.size() == resObj.getParameterList().size()){
			for (int i=0; i<this.parameterList.size(); i++){
				if (this.parameterList.get(i).equals(resObj.getParameterList().get(i)) == false ){
					return false;
				}
			}
			return true;
		}
		else {
			return false;
		}
		
	}
	/**
	 * A constant value keeps the hash consistent with equals.
	 */
	@Override
	public int hashCode() {
		return 0;
	}

}
