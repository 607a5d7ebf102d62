/*
 * Stand-in for the label-printer SDK behind aneSDK.anSDK.aneSDk (the ZP printers'
 * library used by com.galnotra.zp.zicoxMste): zpOpen connects an RFCOMM (SPP) socket to
 * the given device, and each page or drawing call sends one CPCL-style command line,
 * GBK-encoded and ended by "\r\n". Only the members the plug-in calls. Not the maker's code.
 */
package aneSDK.anSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import printerlink.PrinterLink;

public class aneSDk {

	/** Barcode kinds, each with the name its command line uses. */
	public enum BARCODE_TYPE {
		BARCODE_CODE128("128"),
		BARCODE_CODABAR("CODABAR"),
		BARCODE_CODE39("39"),
		BARCODE_CODE93("93"),
		BARCODE_EAN8("EAN8"),
		BARCODE_EAN13("EAN13"),
		BARCODE_UPC("UPCA");

		private final String command;

		BARCODE_TYPE(String command) {
			this.command = command;
		}

		public String command() {
			return command;
		}
	}

	private static final PrinterLink link = new PrinterLink();

	public aneSDk() {
	}

	/** Connects to the device; false when it can't. */
	public static boolean zpOpen(BluetoothAdapter adapter, BluetoothDevice device) {
		return link.open(device);
	}

	public static void zpClose() {
		link.close();
	}

	/** False when no port is open or the write fails. */
	private static boolean command(String line) {
		return link.command(line);
	}

	/** "! 0 200 200 height 1": starts a page (the CPCL page header has no width field). */
	public static boolean zpPageCcreate(int height, int width) {
		return command("! 0 200 200 " + height + " 1");
	}

	public static boolean zpPagePrint() {
		return command("PRINT");
	}

	public static boolean zpLine(int x0, int y0, int x1, int y1, int width) {
		return command("LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width);
	}

	public static boolean zpInverseLine(int x0, int y0, int x1, int y1, int width) {
		return command("INVERSE-LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width);
	}

	public static boolean zpSetMag(int width, int height) {
		return command("SETMAG " + width + " " + height);
	}

	public static boolean zpText(int font, int size, int x, int y, String text) {
		return command("TEXT " + font + " " + size + " " + x + " " + y + " " + text);
	}

	/**
	 * "BARCODE type width 1 height x y data", VBARCODE when rotate is not 0; the drivers pass
	 * the direction third (zicoxMste's area form) and a mode last, which is not sent.
	 */
	public static boolean zpBarcode(BARCODE_TYPE type, int width, int rotate, int height, int x,
			int y, String data, int mode) {
		String word = rotate == 0 ? "BARCODE" : "VBARCODE";
		return command(word + " " + type.command() + " " + width + " 1 " + height + " " + x + " "
				+ y + " " + data);
	}

	public static boolean zpBarcodePDF(int x, int y, int xd, int yd, int columns, int security,
			String data) {
		return command("BARCODE PDF-417 " + x + " " + y + " XD " + xd + " YD " + yd + " C "
				+ columns + " S " + security + " " + data);
	}

	public static boolean zpBarcode2(int x, int y, int model, int unit, String data) {
		return command("BARCODE QR " + x + " " + y + " M " + model + " U " + unit + " " + data);
	}

	/**
	 * "CG widthBytes height x y " followed by the rows, one bit a dot, black where the grey
	 * level is under 128. A width or height above 0 scales the bitmap to it first.
	 */
	public static boolean graphics(int x, int y, int width, int height, Bitmap bmp) {
		if (bmp == null) {
			return false;
		}
		if (width > 0 || height > 0) {
			bmp = Bitmap.createScaledBitmap(bmp, width > 0 ? width : bmp.getWidth(),
					height > 0 ? height : bmp.getHeight(), false);
		}
		return link.graphic(x, y, bmp);
	}
}
