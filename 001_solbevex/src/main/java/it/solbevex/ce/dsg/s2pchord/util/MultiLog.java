package it.solbevex.ce.dsg.s2pchord.util;

/**
 * Plain log lines, on standard error.
 */
public class MultiLog {

	public static void println(String name, String text) {
		System.err.println(name + ": " + text);
	}
}
