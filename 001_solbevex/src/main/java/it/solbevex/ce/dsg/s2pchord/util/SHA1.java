package it.solbevex.ce.dsg.s2pchord.util;

import java.math.BigInteger;

public class SHA1 {

	/**
	 * Ids are hex strings; one that is not, such as "null", throws NumberFormatException.
	 */
	public static BigInteger convertFromStringToBig(String id) {
		return new BigInteger(id, 16);
	}
}
