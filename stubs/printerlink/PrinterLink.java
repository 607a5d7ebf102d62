/*
 * Shared by the printer-SDK stand-ins in stubs/ (HPRTAndroidSDK, aneSDK, zqlabel): the
 * RFCOMM (SPP) socket to a printer, CPCL-style command lines (GBK, ended by "\r\n") and
 * bitmaps as "CG" pixel rows. Not any maker's code.
 */
package printerlink;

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

public class PrinterLink {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final Charset GBK = Charset.forName("GBK");

	private BluetoothSocket socket;

	/** The paired device at mac, or null when there is no adapter or the address is bad. */
	public static BluetoothDevice device(String mac) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac.toUpperCase())) {
			return null;
		}
		return adapter.getRemoteDevice(mac.toUpperCase());
	}

	/** Connects to the device; false when it can't. */
	public synchronized boolean open(BluetoothDevice device) {
		if (device == null) {
			return false;
		}
		BluetoothSocket s = null;
		try {
			s = device.createRfcommSocketToServiceRecord(SPP_UUID);
			if (s == socket && s.isConnected()) {
				return true;	// this very socket is open already
			}
			close();
			s.connect();
		} catch (Exception e) {
			if (s != null) {
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
			return false;
		}
		socket = s;
		return true;
	}

	public synchronized boolean close() {
		BluetoothSocket s = socket;
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	public synchronized boolean isOpen() {
		return socket != null && socket.isConnected();
	}

	/** Writes the bytes; false when no port is open or the write fails. */
	public synchronized boolean send(byte[] data) {
		if (!isOpen()) {
			return false;
		}
		try {
			OutputStream out = socket.getOutputStream();
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean command(String line) {
		return send((line + "\r\n").getBytes(GBK));
	}

	/** The bitmap's rows, one bit a dot (first dot in the high bit), black where grey < 128. */
	private static byte[] bits(Bitmap bmp) {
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
		return bits;
	}

	/** "CG widthBytes height x y " followed by the rows and "\r\n". */
	public boolean graphic(int x, int y, Bitmap bmp) {
		byte[] bits = bits(bmp);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] head = ("CG " + (bmp.getWidth() + 7) / 8 + " " + bmp.getHeight() + " " + x + " " + y
				+ " ").getBytes(GBK);
		out.write(head, 0, head.length);
		out.write(bits, 0, bits.length);
		out.write('\r');
		out.write('\n');
		return send(out.toByteArray());
	}
}
