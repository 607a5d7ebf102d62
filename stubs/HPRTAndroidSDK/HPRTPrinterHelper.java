/*
 * Stand-in for the HPRT printer SDK: opens an RFCOMM (SPP) socket to the printer named in
 * PortOpen and turns each call into one CPCL-style command line, GBK-encoded and ended by
 * "\r\n". Only the members the plug-in calls. Not the maker's code.
 */
package HPRTAndroidSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class HPRTPrinterHelper {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// Command words the callers pass back in as the first argument of Text, Barcode and PrintQR.
	public static final String TEXT = "TEXT";
	public static final String TEXT90 = "TEXT90";
	public static final String TEXT180 = "TEXT180";
	public static final String TEXT270 = "TEXT270";
	public static final String TEXT_Anti_White = "TEXT";
	public static final String BARCODE = "BARCODE";
	public static final String VBARCODE = "VBARCODE";
	public static final String code128 = "128";

	private static BluetoothSocket socket;

	public HPRTPrinterHelper() {
	}

	/**
	 * Opens "Bluetooth,<mac>". Returns 0 when connected, -1 for another port kind,
	 * -2 when there is no adapter or the address is bad, -3 when the connection fails.
	 */
	public static synchronized int PortOpen(String portSetting) throws Exception {
		if (portSetting == null) {
			return -1;
		}
		int comma = portSetting.indexOf(',');
		if (comma < 0 || !portSetting.substring(0, comma).trim().equalsIgnoreCase("Bluetooth")) {
			return -1;
		}
		String mac = portSetting.substring(comma + 1).trim().toUpperCase();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
			return -2;
		}
		BluetoothDevice device = adapter.getRemoteDevice(mac);
		BluetoothSocket s = null;
		try {
			s = device.createRfcommSocketToServiceRecord(SPP_UUID);
			if (s == socket && s.isConnected()) {
				return 0;	// this very socket is open already
			}
			try {
				PortClose();
			} catch (IOException ignored) {
			}
			s.connect();
		} catch (Exception e) {
			if (s != null) {
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
			return -3;
		}
		socket = s;
		return 0;
	}

	public static synchronized void PortClose() throws Exception {
		BluetoothSocket s = socket;
		socket = null;
		if (s != null) {
			s.close();
		}
	}

	public static synchronized boolean IsOpened() {
		return socket != null && socket.isConnected();
	}

	/** Sends the bytes as they are. */
	public static synchronized void WriteData(byte[] data) throws Exception {
		if (!IsOpened()) {
			throw new IOException("printer port is not open");
		}
		OutputStream out = socket.getOutputStream();
		out.write(data);
		out.flush();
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
	 * Sends the bitmap's pixels at (x, y), one bit a dot, black where the grey level is under
	 * 128: type 0 as "CG widthBytes height x y " followed by the binary rows, any other type
	 * as "EG widthBytes height x y " followed by the rows in hex.
	 */
	public static void Expanded(String x, String y, Bitmap bmp, int type) throws Exception {
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int widthBytes = (w + 7) / 8;
		byte[] bits = new byte[widthBytes * h];
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int c = bmp.getPixel(col, row);
				int grey = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				if (Color.alpha(c) >= 128 && grey < 128) {
					bits[row * widthBytes + col / 8] |= (byte) (0x80 >> (col % 8));
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String head = widthBytes + " " + h + " " + x + " " + y + " ";
		if (type == 0) {
			out.write(("CG " + head).getBytes("GBK"));
			out.write(bits);
		} else {
			StringBuilder hex = new StringBuilder();
			for (byte b : bits) {
				hex.append(String.format("%02X", b & 0xff));
			}
			out.write(("EG " + head + hex).getBytes("GBK"));
		}
		out.write("\r\n".getBytes("GBK"));
		WriteData(out.toByteArray());
	}
}
