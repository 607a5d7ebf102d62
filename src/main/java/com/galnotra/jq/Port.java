package com.galnotra.jq;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

//Bluetooth SPP link to the printer; while the package flag is on, writes are kept until packageSend
public class Port {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final Charset GBK = Charset.forName("GBK");

	private String address;
	private BluetoothSocket socket;
	private OutputStream out;
	private boolean packageFlag = false;
	private final ByteArrayOutputStream packageData = new ByteArrayOutputStream();

	public boolean isOpen = false;

	//keep the Bluetooth address for open()
	public void Init(String address) {
		this.address = address;
	}

	public boolean open() {
		if (isOpen) {
			return true;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || address == null) {
			return false;
		}
		BluetoothSocket s = null;
		try {
			s = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
			s.connect();
			out = s.getOutputStream();
			socket = s;
			isOpen = true;
		} catch (IOException | RuntimeException e) {
			// RuntimeException: a malformed address or a missing Bluetooth permission
			out = null;
			if (s != null) {
				try {
					s.close();
				} catch (IOException ignored) {
				}
			}
		}
		return isOpen;
	}

	public boolean close() {
		boolean result = true;
		isOpen = false;
		out = null;
		packageData.reset();
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				result = false;
			}
			socket = null;
		}
		return result;
	}

	public void setPackageFlag(boolean isPackage) {
		this.packageFlag = isPackage;
	}

	//send now, or keep in the package while the package flag is on
	public boolean write(byte[] data, int offset, int count) {
		if (!packageFlag) {
			return write_direct(data, offset, count);
		}
		if (!isOpen || !inRange(data, offset, count)) {
			return false;
		}
		packageData.write(data, offset, count);
		return true;
	}

	//text goes out GBK-encoded and ended by a 0 byte
	public boolean write(String text) {
		if (text == null) {
			return false;
		}
		byte[] bytes = text.getBytes(GBK);
		byte[] data = new byte[bytes.length + 1];
		System.arraycopy(bytes, 0, data, 0, bytes.length);
		return write(data, 0, data.length);
	}

	//send now, whatever the package flag
	public boolean write_direct(byte[] data, int offset, int count) {
		if (!isOpen || out == null || !inRange(data, offset, count)) {
			return false;
		}
		try {
			out.write(data, offset, count);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	//send the kept package; it is emptied even when sending fails
	public boolean packageSend() {
		byte[] data = packageData.toByteArray();
		packageData.reset();
		return write_direct(data, 0, data.length);
	}

	private static boolean inRange(byte[] data, int offset, int count) {
		return data != null && offset >= 0 && count >= 0 && offset + count <= data.length;
	}
}
