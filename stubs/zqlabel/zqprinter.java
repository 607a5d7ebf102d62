/*
 * Stand-in for the zqlabel printer SDK (used by com.galnotra.ame.AMEPrinter): prn_Connect
 * connects an RFCOMM (SPP) socket to the printer's address, and each page or drawing call
 * sends one CPCL-style command line, GBK-encoded and ended by "\r\n". Only the members the
 * plug-in calls. Not the maker's code.
 */
package zqlabel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

public class zqprinter {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final Charset GBK = Charset.forName("GBK");

	/** Barcode type codes for prn_DrawBarcode. */
	public static final int BARCODE_128 = 4;
	public static final int BARCODE_QR = 19;

	private static final String[] TEXT_WORDS = {"TEXT", "TEXT90", "TEXT180", "TEXT270"};

	private BluetoothSocket socket;

	public zqprinter() {
	}

	/**
	 * Connects to the printer at mac. Returns 0 when connected, -1 when there is no
	 * adapter or the address is bad, -2 when the connection fails.
	 */
	public synchronized int prn_Connect(String mac) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac.toUpperCase())) {
			return -1;
		}
		BluetoothDevice device = adapter.getRemoteDevice(mac.toUpperCase());
		BluetoothSocket s = null;
		try {
			s = device.createRfcommSocketToServiceRecord(SPP_UUID);
			if (s == socket && s.isConnected()) {
				return 0;	// this very socket is open already
			}
			prn_DisConnect();
			s.connect();
		} catch (Exception e) {
			if (s != null) {
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
			return -2;
		}
		socket = s;
		return 0;
	}

	public synchronized void prn_DisConnect() {
		BluetoothSocket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Writes the bytes; 0 when sent, -1 when no port is open, -2 when the write fails. */
	private synchronized int send(byte[] data) {
		if (socket == null || !socket.isConnected()) {
			return -1;
		}
		try {
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
			return 0;
		} catch (IOException e) {
			return -2;
		}
	}

	private int command(String line) {
		return send((line + "\r\n").getBytes(GBK));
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

	/**
	 * "CG widthBytes height x y " followed by the rows, one bit a dot, black where the grey
	 * level is under 128.
	 */
	public int prn_PrintBitmap(int x, int y, Bitmap bmp) {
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
		byte[] head = ("CG " + widthBytes + " " + h + " " + x + " " + y + " ").getBytes(GBK);
		out.write(head, 0, head.length);
		out.write(bits, 0, bits.length);
		out.write('\r');
		out.write('\n');
		return send(out.toByteArray());
	}
}
