/*
 * Stand-in for the zqlabel printer SDK (used by com.galnotra.ame.AMEPrinter): prn_Connect
 * connects an RFCOMM (SPP) socket to the printer's address, and each page or drawing call
 * sends one CPCL-style command line, GBK-encoded and ended by "\r\n". Only the members the
 * plug-in calls. Not the maker's code.
 */
package zqlabel;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import printerlink.PrinterLink;

public class zqprinter {

	/** Barcode type codes for prn_DrawBarcode. */
	private static final int BARCODE_128 = 4;
	private static final int BARCODE_QR = 19;

	private static final String[] TEXT_WORDS = {"TEXT", "TEXT90", "TEXT180", "TEXT270"};

	private final PrinterLink link = new PrinterLink();

	public zqprinter() {
	}

	/**
	 * Connects to the printer at mac. Returns 0 when connected, -1 when there is no
	 * adapter or the address is bad, -2 when the connection fails.
	 */
	public int prn_Connect(String mac) {
		BluetoothDevice device = PrinterLink.device(mac);
		if (device == null) {
			return -1;
		}
		return link.open(device) ? 0 : -2;
	}

	public void prn_DisConnect() {
		link.close();
	}

	/** 0 when sent, -1 when no port is open or the write fails. */
	private int command(String line) {
		return link.command(line) ? 0 : -1;
	}

	/** "! 0 200 200 height 1": starts a page (the CPCL page header has no width field). */
	public int prn_PageSetup(int height, int width) {
		return command("! 0 200 200 " + height + " 1");
	}

	/** "PRINT", or "POPRINT" (the page turned round) when rotate is not 0. */
	public int prn_PagePrint(int rotate) {
		return command(rotate == 0 ? "PRINT" : "POPRINT");
	}

	public int prn_DrawLine(int width, int x0, int y0, int x1, int y1) {
		return command("LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width);
	}

	/** Inverts the box (x0, y0)-(x1, y1) as one band "INVERSE-LINE x0 y0 x1 y0 height". */
	public int prn_DrawInverseLine(int x0, int y0, int x1, int y1) {
		return command("INVERSE-LINE " + x0 + " " + y0 + " " + x1 + " " + y0 + " " + (y1 - y0));
	}

	/**
	 * "TEXT font size x y text", TEXT90/TEXT180/TEXT270 for rotate 1 to 3. Bold, underline
	 * and reverse are not part of that line and are not sent.
	 */
	public int prn_DrawText(int x, int y, String text, String font, int size, int rotate,
			int bold, int underline, int reverse) {
		String word = TEXT_WORDS[((rotate % 4) + 4) % 4];
		return command(word + " " + font + " " + size + " " + x + " " + y + " " + text);
	}

	/**
	 * Type 4: "BARCODE 128 width 1 height x y data" (VBARCODE when rotate is odd);
	 * type 19: "BARCODE QR x y M width U height data". Other types give -3 and send nothing.
	 */
	public int prn_DrawBarcode(int x, int y, String data, int type, int rotate, int width,
			int height) {
		if (type == BARCODE_128) {
			String word = rotate % 2 == 0 ? "BARCODE" : "VBARCODE";
			return command(word + " 128 " + width + " 1 " + height + " " + x + " " + y + " " + data);
		}
		if (type == BARCODE_QR) {
			return command("BARCODE QR " + x + " " + y + " M " + width + " U " + height + " " + data);
		}
		return -3;
	}

	/** The bitmap's pixels at (x, y) as a "CG" line. */
	public int prn_PrintBitmap(int x, int y, Bitmap bmp) {
		return link.graphic(x, y, bmp) ? 0 : -1;
	}
}
