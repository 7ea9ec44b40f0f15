package it.solbevex.ce.dsg.util.SHA1;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Key {

/**
 * La classe in questione serve a creare un identificatore unico per ogni nodo, 
 * configurare il nodo $p$ con identificatore $m=160$ bit.
 * 
 *
 */

	public String keyID = null;

	public Key(String chiave, int type) {
		// Only type 0 hashes; any other type keeps the text as given.
		if (type == 0) {
			keyID = createKey(chiave);
		} else {
			keyID = chiave;
		}
	}

	public Key() {
	}

	public void changeKey(String newKey, int type) {
		if (type == 0) {
			keyID = createKey(newKey);
		} else {
			keyID = newKey;
		}
	}

	public String createKey(String text) {

		MessageDigest cript = null;
		try {
			cript = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// ritorna un array di byte
		byte[] encodeName = text.getBytes();
		String key = convertByteToHex(cript.digest(encodeName));

		return key;
	}

	public String convertByteToHex (byte [] b){
		String key_conv = new String();
		
		for (int i=0; i<b.length; i++) {
		// Masking turns the signed byte -1 into 255.
		int v = b[i] & 0xFF;
		// Pads each byte to two hex digits, so 0x0A gives "0a" and a 20-byte SHA-1 digest always
		// gives 40 characters.
		if (v < 16) {  
			key_conv+= "0";
		}
		key_conv += Integer.toHexString(v);
		}
		return key_conv;
	}
	
	// Funzione che convert una chiave in una Stringa
	public String KeyToString() {
		return keyID.toString();
	}
}
