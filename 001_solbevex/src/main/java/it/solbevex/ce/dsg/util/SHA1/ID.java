/*
 * Holds a numeric identifier in the 2^160 space of a SHA-1 digest: string keys are parsed as
 * decimal, or else as hexadecimal, then reduced modulo 2^160, while BigInteger keys are stored
 * unreduced. Comparison and subtraction read keyNumber, so it must be set before they are called.
 */
package it.solbevex.ce.dsg.util.SHA1;

import java.math.BigInteger;

public class ID {

	public BigInteger keyNumber = null;

	private final BigInteger module = BigInteger.TWO.pow(160);

	// serve nel caso passiamo in input un stringa che segue un chiave univoca
	public ID(String key) {
		keyNumber = modBigInt(convertStringToBigInt(key));
	}

	public ID(BigInteger keyID) {
		keyNumber = keyID;
	}

	public ID() {
	}

	public void changeIDFromBigInt(BigInteger key) {
		this.keyNumber = key;
	}

	public void changeIDFromString(String key) {
		keyNumber = modBigInt(convertStringToBigInt(key));
	}

	public BigInteger convertStringToBigInt(String number) {
		BigInteger convToBigInt = null;
		try {
			convToBigInt = new BigInteger(number);
		} catch (java.lang.NumberFormatException e) {
			// For example, "a1" fails decimal parsing and is read as hex, giving 161; a string
			// that is valid in neither base still throws.
			convToBigInt = new BigInteger(number, 16);
		} 
		return convToBigInt;
	}

	public BigInteger modBigInt(BigInteger num) {
		// BigInteger.mod never returns a negative value, so -1 becomes 2^160 - 1.
		return (num.mod(module));
	}

	public int compareID(ID second) {
		return (this.keyNumber.compareTo(second.keyNumber));
	}

	public String IDtoString(ID number) {
		return number.keyNumber.toString();
	}

	public BigInteger IDsubtract(ID second) {
		return (this.keyNumber.subtract(second.keyNumber));
	}
}
