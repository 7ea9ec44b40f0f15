/*
 * Stand-in for org.zoolu.tools.Random of the SIP stack the s2p library is built on, which no
 * registry serves. Only the member this project calls: it hands on to java.util.Random.
 */
package org.zoolu.tools;

public class Random {

	private static final java.util.Random RANDOM = new java.util.Random();

	public static int nextInt() {
		return RANDOM.nextInt();
	}
}
