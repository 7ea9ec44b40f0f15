/*
 * Pairs a parameter name with its value, both fixed at construction. equals and hashCode agree on
 * both strings, so parameters compare by content in lists and maps.
 */
package it.solbevex.ce.dsg.s2pchord.Resource;

import java.util.Objects;

/**
 * A name and a value of a resource; equal when both are.
 */
public class ResourceParameter {
	private String name = null;
	private String value = null;

	public ResourceParameter(String name, String value){
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj){
		if (!(obj instanceof ResourceParameter))
			return false;
		ResourceParameter other = (ResourceParameter) obj;
		// Objects.equals lets nulls match, so two parameters whose name and value are both null
		// are equal.
		return Objects.equals(name, other.name) && Objects.equals(value, other.value);
	}

	@Override
	public int hashCode(){
		return Objects.hash(name, value);
	}
}
