/*
 * Stand-in for the HPRT printer SDK: opens an RFCOMM (SPP) socket to the printer named in
 * PortOpen and turns each call into one CPCL-style command line, GBK-encoded and ended by
 * "\r\n". Only the members the plug-in calls. Not the maker's code.
 */
package HPRTAndroidSDK;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import java.io.IOException;

import printerlink.PrinterLink;

public class HPRTPrinterHelper {

	// Command words the callers pass back in as the first argument of Text, Barcode and PrintQR.
	public static final String TEXT = "TEXT";
	public static final String TEXT90 = "TEXT90";
	public static final String TEXT180 = "TEXT180";
	public static final String TEXT270 = "TEXT270";
	public static final String TEXT_Anti_White = "TEXT";
	public static final String BARCODE = "BARCODE";
	public static final String VBARCODE = "VBARCODE";
	public static final String code128 = "128";

	private static final PrinterLink link = new PrinterLink();

	public HPRTPrinterHelper() {
	}

	/**
	 * Opens "Bluetooth,<mac>". Returns 0 when connected, -1 for another port kind,
	 * -2 when there is no adapter or the address is bad, -3 when the connection fails.
	 */
	public static int PortOpen(String portSetting) throws Exception {
		if (portSetting == null) {
			return -1;
		}
		int comma = portSetting.indexOf(',');
		if (comma < 0 || !portSetting.substring(0, comma).trim().equalsIgnoreCase("Bluetooth")) {
			return -1;
		}
		BluetoothDevice device = PrinterLink.device(portSetting.substring(comma + 1).trim());
		if (device == null) {
			return -2;
		}
		return link.open(device) ? 0 : -3;
	}

	public static void PortClose() throws Exception {
		link.close();
	}

	public static boolean IsOpened() {
		return link.isOpen();
	}

	/** Sends the bytes as they are; throws when no port is open or the write fails. */
	public static void WriteData(byte[] data) throws Exception {
		if (!link.send(data)) {
			throw new IOException("printer port is not open");
		}
	}

	private static void command(String line) throws Exception {
		WriteData((line + "\r\n").getBytes("GBK"));
	}

	/** "! offset hres vres height qty": starts a label page. */
	public static void printAreaSize(String offset, String horizontalRes, String verticalRes,
			String height, String qty) throws Exception {
		command("! " + offset + " " + horizontalRes + " " + verticalRes + " " + height + " " + qty);
	}

	public static void Text(String command, String font, String size, String x, String y,
			String text) throws Exception {
		command(command + " " + font + " " + size + " " + x + " " + y + " " + text);
	}

	public static void Line(String x0, String y0, String x1, String y1, String width) throws Exception {
		command("LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width);
	}

	public static void Box(String x0, String y0, String x1, String y1, String width) throws Exception {
		command("BOX " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width);
	}

	public static void InverseLine(String x0, String y0, String x1, String y1, String width)
			throws Exception {
		command("INVERSE-LINE " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width);
	}

	/**
	 * "BARCODE 128 width ratio height x y data" (or VBARCODE). The caption settings
	 * (showText, font, size, offset) are not part of that line and are not sent.
	 */
	public static void Barcode(String command, String type, String width, String ratio,
			String height, String x, String y, boolean showText, String font, String size,
			String offset, String data) throws Exception {
		command(command + " " + type + " " + width + " " + ratio + " " + height + " " + x + " " + y
				+ " " + data);
	}

	/** "BARCODE QR x y L level U unit data" (or VBARCODE). */
	public static void PrintQR(String command, String x, String y, String level, String unit,
			String data) throws Exception {
		command(command + " QR " + x + " " + y + " L " + level + " U " + unit + " " + data);
	}

	public static void SetBold(String level) throws Exception {
		command("SETBOLD " + level);
	}

	public static void SetMag(String width, String height) throws Exception {
		command("SETMAG " + width + " " + height);
	}

	public static void SetSp(String spacing) throws Exception {
		command("SETSP " + spacing);
	}

	public static void Form() throws Exception {
		command("FORM");
	}

	public static void Print() throws Exception {
		command("PRINT");
	}

	/**
	 * Sends the bitmap's pixels at (x, y) as "CG widthBytes height x y " followed by the rows,
	 * one bit a dot, black where the grey level is under 128. The callers send type 0 only.
	 */
	public static void Expanded(String x, String y, Bitmap bmp, int type) throws Exception {
		if (!link.graphic(Integer.parseInt(x), Integer.parseInt(y), bmp)) {
			throw new IOException("printer port is not open");
		}
	}
}
