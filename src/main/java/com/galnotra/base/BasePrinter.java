package com.galnotra.base;

import android.app.Activity;
import android.os.Handler;

/**
 * Shared part of the drivers: the screen they print for, the handler they post 5171/5172 to,
 * and line splitting and placement by the driver's own text measures.
 */
public abstract class BasePrinter implements IBasePrinter {

	protected Activity activity;
	protected Handler printerHandler;

	public BasePrinter(Activity activity, Handler printerHandler) {
		this.activity = activity;
		this.printerHandler = printerHandler;
	}

	/** CJK ideographs and CJK punctuation take a full font width. */
	protected boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION;
	}

	/**
	 * Index of the first character that no longer fits between startX and endX, or -1 when the
	 * whole text fits.
	 */
	protected int getNextLineIndex(String text, int startX, int endX, int size) {
		int width = endX - startX;
		for (int i = 1; i <= text.length(); i++) {
			if (calcStringWidth(text.substring(0, i), size) > width) {
				return i - 1;
			}
		}
		return -1;
	}

	protected int calcX(int start, int end, int size, String text, PAlign align) {
		return place(start, end, calcStringWidth(text, size), align);
	}

	protected int calcY(int start, int end, int size, String text, PAlign align) {
		return place(start, end, calcStringHeight(text, size), align);
	}

	/** Where a length starts within start..end for the alignment. */
	protected static int place(int start, int end, int length, PAlign align) {
		switch (align) {
		case CENTER:
			return start + (end - start - length) / 2;
		case END:
			return end - length;
		default:
			return start;
		}
	}
}
