/*
 * Adapts the BasePrinter drawing calls to a zqprinter driver object created in the constructor.
 * Connection state is a flag that connect sets from the driver's result and disconnect clears, and
 * connect also posts its result to the handler. Most drawing methods shift caller coordinates by
 * fixed page offsets before passing them to the driver. The box-based variants place content with
 * the inherited calcX and calcY and can split text into two rows. The font tables map a text size
 * to a family code and a size byte, which both drawText and the two measuring methods use.
 */
package com.galnotra.ame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.galnotra.base.BasePrinter;
import com.galnotra.base.IBasePrinter;

import zqlabel.zqprinter;

public class AMEPrinter extends BasePrinter {

	/**
	 * Created in the constructor; every printer operation in this class goes through it.
	 */
	private zqprinter prn = null;
	/**
	 * Subtracted from caller x and y before most drawing calls, so a caller point (24, 32) reaches
	 * the driver as (0, 0).
	 */
	private static final int PAGE_OFFSET = 24;
	private static final int PAGE_OFFSET_Y = 32;
	/**
	 * Set from the result of prn_Connect and cleared by disconnect; isConnected returns this flag
	 * and does not query the driver.
	 */
	private boolean connected = false;
	public AMEPrinter(Activity context,Handler printerHandler){
		super(context, printerHandler);
		prn = new zqprinter();
	}

	/**
	 * Connects on the calling thread and ignores name. A driver return of 0 counts as success and
	 * anything else as failure. In either case the handler receives message 5172 carrying the
	 * Boolean result.
	 */
	@Override
	public void connect(String name, String address) {
		int nret = prn.prn_Connect(address);
		if(nret == 0)
		{
			connected = true;
		}
		else
		{
			connected = false;
		}
		printerHandler.obtainMessage(5172, connected).sendToTarget();
	
	}
	
	private class ConnectThread extends Thread{
		private String deviceName;
		private String deviceMac;
		public ConnectThread(String name,String mac){
			deviceName = name;
			deviceMac = mac;
		}
		@Override
		public void run() {
			printerHandler.obtainMessage(5171).sendToTarget();
			int nret = prn.prn_Connect(deviceMac);
			if(nret == 0)
			{
				connected = true;
			}
			else
			{
				connected = false;
			}
			printerHandler.obtainMessage(5172, connected).sendToTarget();
		}
	}
	
	/**
	 * Closes the driver link and clears the flag without posting any handler message.
	 */
	@Override
	public void disconnect() {
		prn.prn_DisConnect();
		connected = false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	/**
	 * Passes 0 to prn_PagePrint, while the rotated variant below passes 1.
	 */
	@Override
	public void print() {
		prn.prn_PagePrint(0);
	}

	/**
	 * Passes 1 whatever rotation is given; r is not read.
	 */
	@Override
	public void print(IBasePrinter.PRotate r) {
		prn.prn_PagePrint(1);
	}

	@Override
	public void feed() {
		
	}

	/**
	 * The driver receives height before width; x and y are not used.
	 */
	@Override
	public void pageSetup(int x, int y, int width, int height) {
		prn.prn_PageSetup(height, width);
	}

	/**
	 * Draws the rectangle as four separate lines (top, right, bottom, left) after shifting both
	 * corners by the page offsets.
	 */
	@Override
	public void drawBorder(int width, int sx, int sy, int ex, int ey) {
		sx = sx - PAGE_OFFSET;
		ex = ex - PAGE_OFFSET;
		sy = sy - PAGE_OFFSET_Y;
		ey = ey - PAGE_OFFSET_Y;
		prn.prn_DrawLine(width, sx, sy, ex, sy);
		prn.prn_DrawLine(width, ex, sy, ex, ey);
		prn.prn_DrawLine(width, sx, ey, ex, ey);
		prn.prn_DrawLine(width, sx, sy, sx, ey);
	}

	@Override
	public void drawLine(int width, int sx, int sy, int ex, int ey) {
		sx = sx - PAGE_OFFSET;
		ex = ex - PAGE_OFFSET;
		sy = sy - PAGE_OFFSET_Y;
		ey = ey - PAGE_OFFSET_Y;
		prn.prn_DrawLine(width, sx, sy, ex, ey);
		
	}

	@Override
	public void drawText(int x, int y, String text, int textSize, int bold,
			int reverse, int underline, int deleteline, IBasePrinter.PRotate r) {
		// The rotation's enum position becomes the driver direction, so the order of the PRotate
		// constants matters.
		int dir = r.ordinal();
		// Family code and size byte come from the same tables the measuring methods use, so
		// measured and printed text agree.
		String fontfamily = getFontNameBySize(textSize);
		int fontbyte = getFontSizeBySize(textSize);
		x = x - PAGE_OFFSET;
		y = y - PAGE_OFFSET_Y;
		prn.prn_DrawText(x, y, text, fontfamily, fontbyte, dir, bold, underline, reverse);
	}


	/**
	 * Lays text out inside the box (sx,sy)-(ex,ey) with margins dsbx and dsby. A negative index
	 * from getNextLineIndex keeps the text on one row. Otherwise the text is cut at that index,
	 * with the first part aligned in the top half of the box and the rest in the bottom half.
	 */
	@Override
	public void drawText(int sx, int sy, int ex, int ey, IBasePrinter.PAlign pHAlign, IBasePrinter.PAlign pVAlign, int dsbx, int dsby, 
			String text, int textSize, 
			int bold, int reverse, int underline, int deleteline, IBasePrinter.PRotate r) {
		int nNextLineIndex = getNextLineIndex(text, sx, ex, textSize);
		if(nNextLineIndex < 0)
		{
			int dex = ex - dsbx;
			int dey = ey - dsby;

			int nx = calcX(sx + dsbx, dex, textSize, text, pHAlign);
			int ny = calcY(sy + dsby, dey, textSize, text, pVAlign);
			// Text is drawn with reverse=0, then the whole box is inverted, so the inverse covers the
			// text.
			if(reverse > 0){
				drawText(nx, ny, text, textSize, bold, 0, underline, deleteline, r);
				// The inverse area is the whole box shifted by the page offsets, not just the
				// extent of the text.
				prn.prn_DrawInverseLine(sx - PAGE_OFFSET, sy - PAGE_OFFSET_Y, ex - PAGE_OFFSET, ey - PAGE_OFFSET_Y);
			}
			else
				drawText(nx, ny, text, textSize, bold, reverse, underline, deleteline, r);
		}
		else
		{
			String strTmp1 = text.substring(0, nNextLineIndex);
			String strTmp2 = text.substring(nNextLineIndex);

			// For example, sy 100 and ey 200 give a split row of 150. The first row aligns within
			// 100+dsby..150-dsby and the second within 150+dsby..200-dsby.
			int nSplitY = sy + (ey - sy) / 2;
			int dex = ex - dsbx;
			int dey1 = nSplitY - dsby;
			int dey2 = ey - dsby;

			int nx1 = calcX(sx + dsbx, dex, textSize, strTmp1, pHAlign);
			int ny1 = calcY(sy + dsby, dey1, textSize, strTmp1, pVAlign);
			int nx2 = calcX(sx + dsbx, dex, textSize, strTmp2, pHAlign);
			int ny2 = calcY(nSplitY + dsby, dey2, textSize, strTmp2, pVAlign);
			
			// In the two-row case, reverse goes unchanged to the point drawText, which forwards it
			// to the driver as a flag rather than inverting the box.
			drawText(nx1, ny1, strTmp1, textSize, bold, reverse, underline, deleteline, r);
			drawText(nx2, ny2, strTmp2, textSize, bold, reverse, underline, deleteline, r);
		}
	}
	


	/**
	 * Follows the same steps as the box-based drawText above.
	 */
	@Override
	public void drawTextRese(int sx, int sy, int ex, int ey, IBasePrinter.PAlign pHAlign,
			IBasePrinter.PAlign pVAlign, int dsbx, int dsby, String text, int textSize,
			int bold, int reverse, int underline, int deleteline, IBasePrinter.PRotate r) {
		int nNextLineIndex = getNextLineIndex(text, sx, ex, textSize);
		if(nNextLineIndex < 0)
		{
			int dex = ex - dsbx;
			int dey = ey - dsby;

			int nx = calcX(sx + dsbx, dex, textSize, text, pHAlign);
			int ny = calcY(sy + dsby, dey, textSize, text, pVAlign);
			if(reverse > 0){
				drawText(nx, ny, text, textSize, bold, 0, underline, deleteline, r);
				prn.prn_DrawInverseLine(sx - PAGE_OFFSET, sy - PAGE_OFFSET_Y, ex - PAGE_OFFSET, ey - PAGE_OFFSET_Y);
			}
			else
				drawText(nx, ny, text, textSize, bold, reverse, underline, deleteline, r);
		}
		else
		{
			String strTmp1 = text.substring(0, nNextLineIndex);
			String strTmp2 = text.substring(nNextLineIndex);

			int nSplitY = sy + (ey - sy) / 2;
			int dex = ex - dsbx;
			int dey1 = nSplitY - dsby;
			int dey2 = ey - dsby;

			int nx1 = calcX(sx + dsbx, dex, textSize, strTmp1, pHAlign);
			int ny1 = calcY(sy + dsby, dey1, textSize, strTmp1, pVAlign);
			int nx2 = calcX(sx + dsbx, dex, textSize, strTmp2, pHAlign);
			int ny2 = calcY(nSplitY + dsby, dey2, textSize, strTmp2, pVAlign);
			
			drawText(nx1, ny1, strTmp1, textSize, bold, reverse, underline, deleteline, r);
			drawText(nx2, ny2, strTmp2, textSize, bold, reverse, underline, deleteline, r);
		}
	}

	@Override
	public void drawBarCode(int x, int y, String sdata, IBasePrinter.PBarcodeType barcodeType, int width, int height, IBasePrinter.PRotate r) {
		int dir = r.ordinal();
		// The symbology code is fixed at 4 whatever barcodeType is given.
		int type = 4;
		x = x - PAGE_OFFSET;
		y = y - PAGE_OFFSET_Y;
		prn.prn_DrawBarcode(x, y, sdata, type, dir, width, height);
		
	}

	@Override
	public void drawBarCode(int sx, int sy, int ex, int ey, IBasePrinter.PAlign pHAlign,
			IBasePrinter.PAlign pVAlign, int dsbx, int dsby, String sdata,
			IBasePrinter.PBarcodeType barcodeType, int width, int height, IBasePrinter.PRotate r) {
		// A 20-character value in a box wider than 288 dots is centred as a 288-wide barcode. For
		// example, sx 0 and ex 400 give an x offset of 56. In both branches the barcode starts 20
		// below sy.
		if(sdata.length() == 20 && ex - sx > 288)
		{
			int nBarcodeWidth = 288;
			int nX = (ex - sx - nBarcodeWidth) / 2;
			if(nX < 0)
				nX = 0;
			drawBarCode(sx + nX, sy + 20, sdata, barcodeType, width, height, r);
		}
		else
		{
			// Any other value is shifted right by 40 when shorter than 20 characters, and by 20
			// otherwise.
			if(sdata.length() < 20)
				sx += 20*2;    //居中
			else
				sx += 20;
			drawBarCode(sx, sy + 20, sdata, barcodeType, width, height, r);
		}
		
	}

	@Override
	public void drawQrCode(int x, int y, String sdata, IBasePrinter.PRotate dir, int ver,
			int level) {
		// QR uses code 19 and rotation 0 with no page offsets; ver and level fill the width and
		// height slots.
		prn.prn_DrawBarcode(x, y, sdata, 19, 0, ver, level);
	}

	@Override
	public void drawQrCode(int sx, int sy, int ex, int ey, IBasePrinter.PAlign pHAlign,
			IBasePrinter.PAlign pVAlign, int dsbx, int dsby, String sdata, IBasePrinter.PRotate dir,
			int ver, int level) {
		
	}

	/**
	 * The bitmap goes to the driver at the raw coordinates; width, height and the page offsets are
	 * not applied.
	 */
	@Override
	public void drawGraphic(int sx, int sy, int width, int height,
			Bitmap bmp) {
		prn.prn_PrintBitmap(sx, sy, bmp);
	}

	@Override
	public void drawGraphic(int sx, int sy, int ex, int ey, IBasePrinter.PAlign pHAlign,
			IBasePrinter.PAlign pVAlign, int dsbx, int dsby, int width, int height,
			Bitmap bmp) {
		int ImgWidth = bmp.getWidth();
		int ImgHeight = bmp.getHeight();
		// Centred in the box and shifted by dsbx, e.g. box 100..500 with a 200-wide image gives
		// 200+dsbx.
		sx = sx + dsbx + (ex - sx - ImgWidth) / 2;      //居中
		sy = sy + dsby + (ey - sy - ImgHeight) / 2;
		prn.prn_PrintBitmap(sx, sy, bmp);
	}

	@Override
	public String printerStatus() {
		return "test";
	}


	/**
	 * Sizes 36, 28 and 20 map to family codes 24, 32 and 5; any other size gets 55.
	 */
	@Override
	public String getFontNameBySize(int nsize) {
		String fontfamily = "55";
		if(nsize == 36)
			fontfamily = "24";
		else if(nsize == 28)
			fontfamily = "32";
		else if(nsize == 20)
			fontfamily = "5";
		return fontfamily;
	}

	/**
	 * Size 36 and any unlisted size get 0x11, size 28 gets 0 and size 20 gets 1.
	 */
	@Override
	public int getFontSizeBySize(int nsize) {
		int fontbyte = 0x11;
		if(nsize == 36)
			fontbyte = 0x11;   //二倍
		else if(nsize == 28)
			fontbyte = 0;
		else if(nsize == 20)
			fontbyte = 1;
		
		return fontbyte;
	}

	/**
	 * Starts from 1 and adds a per-character dot width, using the wider figure for characters
	 * isChinese accepts. Family 5 matches no branch and keeps 24/12.
	 */
	@Override
	public int calcStringWidth(String str, int textSize) {
		String fontfamily = getFontNameBySize(textSize);
		int fontbyte = getFontSizeBySize(textSize);
		int nfontPointSizeCHN = 24;
		int nfontPointSizeEng = 12;
		if("32".equals(fontfamily))
		{
			nfontPointSizeCHN = 32;
			nfontPointSizeEng = 16;
		}
		else if("24".equals(fontfamily))
		{
			nfontPointSizeCHN = 24;
			nfontPointSizeEng = 12;
		}
		else if("55".equals(fontfamily))
		{
			nfontPointSizeCHN = 16;
			nfontPointSizeEng = 8;
		}	
		
		char[] strContent = str.toCharArray();
		int strWidth = 0;
		strWidth = 1;
		
		int t = 1;
		// Size byte 17 (0x11) doubles every width. For example, size 36 with "AB" gives 1 + 12*2 +
		// 12*2 = 49.
		if(fontbyte == 17)
			t = 2;
		for(int i = 0; i < strContent.length; ++i)
		{
			if(isChinese(strContent[i]))
		        strWidth += nfontPointSizeCHN*t;
			else
				strWidth += nfontPointSizeEng*t;
		}
		
		return strWidth;
	}

	/**
	 * Returns the height of the tallest character rather than a sum, so an empty string gives 0.
	 */
	@Override
	public int calcStringHeight(String str, int textSize) {
		String fontfamily = getFontNameBySize(textSize);
		int fontbyte = getFontSizeBySize(textSize);
		int nfontPointSizeCHN = 24;
		int nfontPointSizeEng = 12;
		if("32".equals(fontfamily))
		{
			nfontPointSizeCHN = 32;
			nfontPointSizeEng = 32;
		}
		else if("24".equals(fontfamily))
		{
			nfontPointSizeCHN = 24;
			nfontPointSizeEng = 24;
		}
		else if("55".equals(fontfamily))
		{
			nfontPointSizeCHN = 16;
			nfontPointSizeEng = 8;
		}
		else if("5".equals(fontfamily))
		{
			nfontPointSizeCHN = 12;
			nfontPointSizeEng = 12;
		}
		
		char[] strContent = str.toCharArray();
		
		// The multiplier is the low nibble of the size byte plus one: 0x11 and 1 give 2, and 0
		// gives 1. For example, size 28 gives family 32 and byte 0, so every character is 32 high.
		int t = (fontbyte & 0x0f) + 1;
		
		int nHeight = 0;
		for(int i = 0; i < strContent.length; ++i)
		{
			int nH = 0;
			if(isChinese(strContent[i]))
				nH = nfontPointSizeCHN * t;
			else
				nH = nfontPointSizeEng * t;
			if(nH > nHeight)
				nHeight = nH;
		}
		return  nHeight;
	}

	


}
