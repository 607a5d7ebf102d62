package com.galnotra.jq;

//Barcode commands: 0x1a, command, sub-command, 16-bit little-endian numbers, then the text ended by 0
public class Barcode {
	private Port port = null;

	private byte[] cmd = new byte[16];

	public enum BAR_ROTATE {
		ANGLE_0, ANGLE_90, ANGLE_180, ANGLE_270,
	}

	//module width in dots is the ordinal plus one
	public enum BAR_UNIT {
		x1, x2, x3, x4, x5, x6, x7,
	}

	public enum QRCODE_ECC {
		LEVEL_L, LEVEL_M, LEVEL_Q, LEVEL_H,
	}

	public void setPort(Port port) {
		this.port = port;
	}

	public boolean code128(int x, int y, int height, BAR_UNIT unit, BAR_ROTATE rotate, String text) {
		if (port == null || text == null) {
			return false;
		}
		cmd[0] = 0x1a;
		cmd[1] = 0x30;
		cmd[2] = 0x00;
		put(3, x);
		put(5, y);
		put(7, height);
		put(9, unit.ordinal() + 1);
		put(11, rotate.ordinal());
		return port.write(cmd, 0, 13) && port.write(text);
	}

	//place the code left, centre or right of startX..endX; a code wider than that starts at startX
	public boolean code128(JQPrinter.ALIGN align, int startX, int endX, int y, int height, BAR_UNIT unit,
			BAR_ROTATE rotate, String text) {
		if (text == null) {
			return false;
		}
		// A code turned by 90 or 270 spans its height along x.
		int span = (rotate == BAR_ROTATE.ANGLE_90 || rotate == BAR_ROTATE.ANGLE_270)
				? height : code128Modules(text) * (unit.ordinal() + 1);
		int x = startX;
		if (span < endX - startX) {
			if (align == JQPrinter.ALIGN.CENTER) {
				x = startX + (endX - startX - span) / 2;
			} else if (align == JQPrinter.ALIGN.RIGHT) {
				x = endX - span;
			}
		}
		return code128(x, y, height, unit, rotate, text);
	}

	public boolean QRCode(int x, int y, int version, QRCODE_ECC ecc, BAR_UNIT unit, JQPrinter.ROTATE rotate,
			String text) {
		if (port == null || text == null) {
			return false;
		}
		cmd[0] = 0x1a;
		cmd[1] = 0x31;
		cmd[2] = 0x00;
		put(3, x);
		put(5, y);
		put(7, version);
		put(9, ecc.ordinal());
		put(11, unit.ordinal() + 1);
		put(13, rotate.value());
		return port.write(cmd, 0, 15) && port.write(text);
	}

	/**
	 * Width of the Code 128 symbol for text in modules, quiet zones excluded: 11 per symbol
	 * (start, data, code set changes, check) and 13 for stop. Digit runs go in code set C, two
	 * digits a symbol, when they fill the whole text (2 or more digits), begin or end it (4 or
	 * more) or sit inside it (6 or more); all else goes in code set B, one character a symbol.
	 * "ABC" gives 68, "1234567890" gives 90.
	 */
	public static int code128Modules(String text) {
		int n = text.length();
		int symbols = 2; // start and check
		char set = 0; // code set in use; 0 until the start symbol
		int i = 0;
		while (i < n) {
			int run = digits(text, i);
			boolean first = i == 0;
			boolean last = i + run == n;
			if (run >= 2 && ((first && last) || run >= ((first || last) ? 4 : 6))) {
				if (run % 2 == 1 && last && !first) {
					// The odd digit of a run that ends the text stays in B, before the change to C.
					symbols++;
					i++;
					run--;
				}
				if (set != 0) {
					symbols++;
				}
				symbols += run / 2;
				set = 'C';
				if (run % 2 == 1) {
					// The odd digit left at the end goes in B.
					symbols += 2;
					set = 'B';
				}
				i += run;
			} else {
				if (set == 'C') {
					symbols++;
				}
				set = 'B';
				int j = i + run;
				while (j < n && digits(text, j) == 0) {
					j++;
				}
				symbols += j - i;
				i = j;
			}
		}
		return symbols * 11 + 13;
	}

	private static int digits(String text, int from) {
		int i = from;
		while (i < text.length() && text.charAt(i) >= '0' && text.charAt(i) <= '9') {
			i++;
		}
		return i - from;
	}

	private void put(int index, int value) {
		cmd[index] = (byte) value;
		cmd[index + 1] = (byte) (value >> 8);
	}
}
