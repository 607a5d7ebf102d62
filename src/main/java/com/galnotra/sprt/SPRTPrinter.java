package com.galnotra.sprt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;

import com.galnotra.base.BasePrinter;
import com.galnotra.base.IBasePrinter;
import com.galnotra.jq.Barcode;
import com.galnotra.jq.Port;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * SP printers take CPCL-style text lines, GBK-encoded and ended by CR LF. A page is kept in the
 * port's package from pageSetup and goes out whole at print().
 */
public class SPRTPrinter extends BasePrinter {
	private static final Charset GBK = Charset.forName("GBK");
	/** QR module size in dots; the printer picks the QR version from the data. */
	private static final int QR_UNIT = 4;
	private final Port port = new Port();

	public SPRTPrinter(Activity activity, Handler printerHandler) {
		super(activity, printerHandler);
	}

	@Override
	public void connect(String name, String address) {
		port.Init(address);
		boolean connected = port.open();
		printerHandler.obtainMessage(5172, Boolean.valueOf(connected)).sendToTarget();
	}

	@Override
	public void disconnect() {
		port.close();
	}

	@Override
	public boolean isConnected() {
		return port.isOpen;
	}

	@Override
	public void print() {
		line("FORM");
		line("PRINT");
		port.packageSend();
		port.setPackageFlag(false);
	}

	@Override
	public void print(IBasePrinter.PRotate rotate) {
		// The page is laid out in its printing direction already.
		print();
	}

	@Override
	public void pageSetup(int x, int y, int pageWidth, int pageHeight) {
		port.setPackageFlag(true);
		// "! offset 200dpi 200dpi height quantity"; the page has no y offset.
		line("! " + x + " 200 200 " + pageHeight + " 1");
		line("PAGE-WIDTH " + pageWidth);
	}

	@Override
	public void drawBorder(int lineWidth, int top_left_x, int top_left_y, int bottom_right_x, int bottom_right_y) {
		line("BOX " + top_left_x + " " + top_left_y + " " + bottom_right_x + " " + bottom_right_y + " " + lineWidth);
	}

	@Override
	public void drawLine(int lineWidth, int start_x, int start_y, int end_x, int end_y) {
		line("LINE " + start_x + " " + start_y + " " + end_x + " " + end_y + " " + lineWidth);
	}

	/** Font 55 has 16-dot glyphs, font 24 has 24-dot glyphs (both with Chinese). */
	@Override
	public String getFontNameBySize(int fontSize) {
		return fontSize < 20 ? "55" : "24";
	}

	/** Printed glyph height in dots: below 20 gives 16, below 36 gives 24, else 24 doubled. */
	@Override
	public int getFontSizeBySize(int fontSize) {
		if (fontSize < 20) {
			return 16;
		}
		return fontSize < 36 ? 24 : 48;
	}

	@Override
	public void drawText(int text_x, int text_y, String text, int fontSize, int bold, int reverse, int underline, int deleteline, IBasePrinter.PRotate rotate) {
		String font = getFontNameBySize(fontSize);
		int height = getFontSizeBySize(fontSize);
		int mag = height / ("55".equals(font) ? 16 : 24);
		String cmd = "TEXT";
		if (rotate == IBasePrinter.PRotate.Rotate_90) {
			cmd = "TEXT90";
		} else if (rotate == IBasePrinter.PRotate.Rotate_180) {
			cmd = "TEXT180";
		} else if (rotate == IBasePrinter.PRotate.Rotate_270) {
			cmd = "TEXT270";
		}
		text = text == null ? "" : text.replace('\r', ' ').replace('\n', ' ');
		if (bold > 0) line("SETBOLD 1");
		if (underline > 0) line("UNDERLINE ON");
		if (mag > 1) line("SETMAG " + mag + " " + mag);
		line(cmd + " " + font + " 0 " + text_x + " " + text_y + " " + text);
		if (mag > 1) line("SETMAG 0 0");
		if (underline > 0) line("UNDERLINE OFF");
		if (bold > 0) line("SETBOLD 0");
		int width = calcStringWidth(text, fontSize);
		if (deleteline > 0) {
			line("LINE " + text_x + " " + (text_y + height / 2) + " " + (text_x + width) + " " + (text_y + height / 2) + " 2");
		}
		if (reverse > 0) {
			// An inverse line of the text's height turns the text white on black.
			line("INVERSE-LINE " + text_x + " " + text_y + " " + (text_x + width) + " " + text_y + " " + height);
		}
	}

	@Override
	public void drawTextRese(int area_start_x, int area_start_y, int area_end_x, int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign, int text_x, int text_y, String text, int fontSize, int bold, int reverse, int underline, int deleteline, IBasePrinter.PRotate rotate) {
		drawText(area_start_x, area_start_y, area_end_x, area_end_y, xAlign, yAlign, text_x, text_y, text, fontSize, bold, reverse, underline, deleteline, rotate);
	}

	/**
	 * Wraps the text into as many lines as the area's width (less text_x on each side) needs,
	 * places each line by xAlign and the block of lines by yAlign (less text_y top and bottom).
	 * reverse inverts the whole area.
	 */
	@Override
	public void drawText(int area_start_x, int area_start_y, int area_end_x, int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign, int text_x, int text_y, String text, int fontSize, int bold, int reverse, int underline, int deleteline, IBasePrinter.PRotate rotate) {
		int sx = area_start_x + text_x;
		int ex = area_end_x - text_x;
		List<String> lines = new ArrayList<String>();
		String rest = text == null ? "" : text;
		int next;
		while ((next = getNextLineIndex(rest, sx, ex, fontSize)) >= 0) {
			// At least one character a line, even when a single one is too wide.
			next = Math.max(next, 1);
			lines.add(rest.substring(0, next));
			rest = rest.substring(next);
		}
		lines.add(rest);
		int step = calcStringHeight(rest, fontSize);
		// calcY on an area shortened by the other lines places the whole block.
		int y = calcY(area_start_y + text_y, area_end_y - text_y - (lines.size() - 1) * step, fontSize, rest, yAlign);
		for (String s : lines) {
			drawText(calcX(sx, ex, fontSize, s, xAlign), y, s, fontSize, bold, 0, underline, deleteline, rotate);
			y += step;
		}
		if (reverse > 0) {
			line("INVERSE-LINE " + area_start_x + " " + area_start_y + " " + area_end_x + " " + area_start_y + " " + (area_end_y - area_start_y));
		}
	}

	@Override
	public void drawBarCode(int start_x, int start_y, String text, IBasePrinter.PBarcodeType type, int linewidth, int height, IBasePrinter.PRotate rotate) {
		// CPCL draws codes across or up the page only, so 180 prints as 0 and 270 as 90.
		String cmd = (rotate == IBasePrinter.PRotate.Rotate_90 || rotate == IBasePrinter.PRotate.Rotate_270) ? "VBARCODE" : "BARCODE";
		line(cmd + " " + barcodeName(type) + " " + Math.max(linewidth, 1) + " 1 " + height + " " + start_x + " " + start_y + " " + text);
	}

	private static String barcodeName(IBasePrinter.PBarcodeType type) {
		switch (type) {
		case CODABAR:
			return "CODABAR";
		case CODE39:
			return "39";
		case CODE93:
			return "93";
		case JAN8_EAN8:
			return "EAN8";
		case JAN3_EAN13:
			return "EAN13";
		case UPC_A:
			return "UPCA";
		case UPC_E:
			return "UPCE";
		case ITF:
			return "I2OF5";
		default:
			return "128";
		}
	}

	/**
	 * start_y is the code's top on the page. A Code 128 code is placed in the area by xAlign from
	 * its width (module count times linewidth); other types start at area_start_x + start_x.
	 */
	@Override
	public void drawBarCode(int area_start_x, int area_start_y, int area_end_x, int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign, int start_x, int start_y, String text, IBasePrinter.PBarcodeType type, int linewidth, int height, IBasePrinter.PRotate rotate) {
		int x = area_start_x + start_x;
		if (type == IBasePrinter.PBarcodeType.CODE128 && rotate != IBasePrinter.PRotate.Rotate_90 && rotate != IBasePrinter.PRotate.Rotate_270) {
			x = Math.max(place(x, area_end_x, Barcode.code128Modules(text) * Math.max(linewidth, 1), xAlign), x);
		}
		drawBarCode(x, start_y, text, type, linewidth, height, rotate);
	}

	/** level 0..3 picks error correction L, M, Q, H (others M); ver is left to the printer. */
	@Override
	public void drawQrCode(int start_x, int start_y, String text, IBasePrinter.PRotate rotate, int ver, int level) {
		String ecc = level >= 0 && level <= 3 ? "LMQH".substring(level, level + 1) : "M";
		line("B QR " + start_x + " " + start_y + " M 2 U " + QR_UNIT);
		line(ecc + "A," + text);
		line("ENDQR");
	}

	@Override
	public void drawQrCode(int area_start_x, int area_start_y, int area_end_x, int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign, int start_x, int start_y, String text, IBasePrinter.PRotate rotate, int ver, int level) {
		drawQrCode(area_start_x + start_x, area_start_y + start_y, text, rotate, ver, level);
	}

	/** bmp_size_x and bmp_size_y above 0 scale the picture to that size. */
	@Override
	public void drawGraphic(int start_x, int start_y, int bmp_size_x, int bmp_size_y, Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		if (bmp_size_x > 0 && bmp_size_y > 0 && (bmp_size_x != bmp.getWidth() || bmp_size_y != bmp.getHeight())) {
			bmp = Bitmap.createScaledBitmap(bmp, bmp_size_x, bmp_size_y, true);
		}
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int widthBytes = (w + 7) / 8;
		// One bit a dot, 1 black, leftmost dot in the high bit; each row padded to whole bytes.
		byte[] data = new byte[widthBytes * h];
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int p = bmp.getPixel(col, row);
				int grey = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
				if (Color.alpha(p) >= 128 && grey < 128) {
					data[row * widthBytes + col / 8] |= (byte) (0x80 >> (col % 8));
				}
			}
		}
		byte[] head = ("CG " + widthBytes + " " + h + " " + start_x + " " + start_y + " ").getBytes(GBK);
		port.write(head, 0, head.length);
		port.write(data, 0, data.length);
		line("");
	}

	@Override
	public void drawGraphic(int area_start_x, int area_start_y, int area_end_x, int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign, int start_x, int start_y, int bmp_size_x, int bmp_size_y, Bitmap bmp) {
		if (bmp == null) {
			return;
		}
		int w = bmp_size_x > 0 && bmp_size_y > 0 ? bmp_size_x : bmp.getWidth();
		int h = bmp_size_x > 0 && bmp_size_y > 0 ? bmp_size_y : bmp.getHeight();
		int x = place(area_start_x + start_x, area_end_x - start_x, w, xAlign);
		int y = place(area_start_y + start_y, area_end_y - start_y, h, yAlign);
		drawGraphic(x, y, bmp_size_x, bmp_size_y, bmp);
	}

	@Override
	public String printerStatus() {
		return "";
	}

	@Override
	public void feed() {
		// An empty label: FORM moves the paper to the next label's top.
		byte[] data = "! 0 200 200 0 1\r\nFORM\r\nPRINT\r\n".getBytes(GBK);
		port.write_direct(data, 0, data.length);
	}

	/** Chinese characters take the full glyph height in width, others half. */
	@Override
	public int calcStringWidth(String text, int fontSize) {
		int size = getFontSizeBySize(fontSize);
		int full = 0;
		int half = 0;
		for (int i = 0; i < text.length(); i++) {
			if (isChinese(text.charAt(i))) {
				full++;
			} else {
				half++;
			}
		}
		return full * size + half * size / 2;
	}

	@Override
	public int calcStringHeight(String text, int fontSize) {
		return getFontSizeBySize(fontSize);
	}

	/** One command line, GBK, ended by CR LF; kept in the page while one is open. */
	private void line(String command) {
		byte[] data = (command + "\r\n").getBytes(GBK);
		port.write(data, 0, data.length);
	}
}
