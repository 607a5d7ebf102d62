/*
 * Stand-in for the HPRT printer SDK: the Bluetooth settings class, holding only what
 * com.galnotra.hy.hyHelp sets. Not the maker's code.
 */
package HPRTAndroidSDK;

public class BTOperator {

	/**
	 * Whether the open call should wait for a handshake reply from the printer.
	 * hyHelp turns it off before PortOpen; this stand-in never waits for a reply.
	 */
	public static boolean isShake = false;
}
