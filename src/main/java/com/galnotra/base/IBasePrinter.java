package com.galnotra.base;

import android.graphics.Bitmap;

/**
 * What every printer driver offers the label layouts: page, text, line, code and picture
 * drawing in printer dots, and the size of text in a given font.
 */
public interface IBasePrinter {

	/** AMEPrinter sends the ordinal, so the order is the printer's. */
	enum PRotate {
		Rotate_0, Rotate_90, Rotate_180, Rotate_270
	}

	enum PAlign {
		START, CENTER, END
	}

	enum PBarcodeType {
		CODABAR, CODE128, CODE39, CODE93, JAN8_EAN8, JAN3_EAN13, UPC_A, UPC_E, ITF
	}

	/** BD is the make that answers "Zebra" to the text query. */
	enum PrintManufacturer {
		JQ, SP, ZP, HY, AME, BD
	}

	/** Posts 5172 with the Boolean outcome to the printer handler. */
	void connect(String name, String address);

	void disconnect();

	boolean isConnected();

	void print() throws Exception;

	void print(PRotate rotate) throws Exception;

	void feed();

	void pageSetup(int x, int y, int pageWidth, int pageHeight) throws Exception;

	void drawBorder(int lineWidth, int top_left_x, int top_left_y, int bottom_right_x,
			int bottom_right_y) throws Exception;

	void drawLine(int lineWidth, int start_x, int start_y, int end_x, int end_y) throws Exception;

	void drawText(int text_x, int text_y, String text, int fontSize, int bold, int reverse,
			int underline, int deleteline, PRotate rotate) throws Exception;

	void drawText(int area_start_x, int area_start_y, int area_end_x, int area_end_y,
			PAlign xAlign, PAlign yAlign, int text_x, int text_y, String text, int fontSize,
			int bold, int reverse, int underline, int deleteline, PRotate rotate) throws Exception;

	void drawTextRese(int area_start_x, int area_start_y, int area_end_x, int area_end_y,
			PAlign xAlign, PAlign yAlign, int text_x, int text_y, String text, int fontSize,
			int bold, int reverse, int underline, int deleteline, PRotate rotate) throws Exception;

	void drawBarCode(int start_x, int start_y, String text, PBarcodeType type, int linewidth,
			int height, PRotate rotate) throws Exception;

	void drawBarCode(int area_start_x, int area_start_y, int area_end_x, int area_end_y,
			PAlign xAlign, PAlign yAlign, int start_x, int start_y, String text,
			PBarcodeType type, int linewidth, int height, PRotate rotate) throws Exception;

	void drawQrCode(int start_x, int start_y, String text, PRotate rotate, int ver, int level)
			throws Exception;

	void drawQrCode(int area_start_x, int area_start_y, int area_end_x, int area_end_y,
			PAlign xAlign, PAlign yAlign, int start_x, int start_y, String text, PRotate rotate,
			int ver, int level) throws Exception;

	void drawGraphic(int start_x, int start_y, int bmp_size_x, int bmp_size_y, Bitmap bmp)
			throws Exception;

	void drawGraphic(int area_start_x, int area_start_y, int area_end_x, int area_end_y,
			PAlign xAlign, PAlign yAlign, int start_x, int start_y, int bmp_size_x,
			int bmp_size_y, Bitmap bmp) throws Exception;

	String printerStatus();

	String getFontNameBySize(int fontSize);

	int getFontSizeBySize(int fontSize);

	int calcStringWidth(String text, int fontSize);

	int calcStringHeight(String text, int fontSize);
}
