/*
 * Adapts the BasePrinter drawing interface to static calls on aneSDk, which open a Bluetooth
 * printer by address, build a page, draw into it and print it. A job goes connect, pageSetup, draw
 * calls, then print. connect posts message 5172 with a boolean result to the handler. Coordinates
 * are shifted by PAGE_OFFSET and PAGE_OFFSET_Y before they reach the SDK, and font sizes 20, 28
 * and 36 map to SDK font pairs. Area text is wrapped into rows by dealContent, each row is
 * aligned, and the point-based drawText prints it.
 */
package com.galnotra.zp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import aneSDK.anSDK.aneSDk;

import com.galnotra.base.BasePrinter;
import com.galnotra.base.IBasePrinter;

import java.util.HashMap;
import java.util.Map;

public class zicoxMste extends BasePrinter {
	private aneSDk ane;
	private final int horizentOff = -8;
	private final int vertivcalOff = 0;
	/**
	 * Subtracted from y in drawLine and from x in drawText; combined with PAGE_OFFSET_Y it gives
	 * line x values a net shift of -8.
	 */
	private final static int PAGE_OFFSET = 24;
	private final static int PAGE_OFFSET_Y = 32;
	private boolean connected = false;// 连接状态
	/**
	 * Static; holds the default adapter fetched by the last OpenPrinter call that had a non-empty
	 * address.
	 */
	public static BluetoothAdapter myBluetoothAdapter = null;

	public zicoxMste(Activity activity, Handler printerHandler) {
		super(activity, printerHandler);
		ane = new aneSDk();
	}

	@Override
	public void connect(String device_name, String device_address) {
		 // OpenPrinter gives false for a null or empty address, when there is no adapter, or when
		 // zpOpen fails; the result is posted as 5172 in every case.
		 connected = OpenPrinter(device_address) == true;
		 printerHandler.obtainMessage(5172, connected)
			.sendToTarget();
	}
	@Override
	public void disconnect() {
		aneSDk.zpClose();
		connected = false;
	}

	@Override
	public void print() {
		aneSDk.zpPagePrint();
	}
	
	@Override
	public void pageSetup(int x, int y, int pageWidth,
			int pageHeight) {
		// The SDK takes height before width; x and y are not passed on.
		aneSDk.zpPageCcreate(pageHeight, pageWidth);
	}

	@Override
	public void drawLine(int linewidth, int start_x, int start_y, int end_x,
			int end_y) {
		// Example: a horizontal line from (100,50) to (300,50) with width 2 becomes
		// zpLine(92,26,292,26,4): y drops by 24, x moves by 24-32, and equal y values add 2 to the
		// width.
		start_y = start_y - PAGE_OFFSET;
		end_y = end_y - PAGE_OFFSET;
		if (start_y == end_y) {
			linewidth = linewidth + 2;
		}
		aneSDk.zpLine(start_x + PAGE_OFFSET - PAGE_OFFSET_Y, start_y, end_x
				+ PAGE_OFFSET - PAGE_OFFSET_Y, end_y, linewidth);
	}

	public void drawSetMag(int maxwidth, int maxheigh) {
		aneSDk.zpSetMag(maxwidth, maxheigh);
	}

	public void drawBarCode(aneSDk.BARCODE_TYPE barcode_type, int brwidth,
			int brratiobar_ratio, int brheigh, int brx, int bry, String brdata) {
		aneSDk.zpBarcode(barcode_type, brwidth, brratiobar_ratio, brheigh, brx,
				bry, brdata, 0);
	}

	public void drawBarcodePDF(int brdpfx, int brpdfy, int brwidth_tiny,
			int brheigh_tiny, int pdf_contain, int error_cd, String brdata) {
		aneSDk.zpBarcodePDF(brdpfx, brpdfy, brwidth_tiny, brheigh_tiny,
				pdf_contain, error_cd, brdata);
	}

	public void drawQrCode(int qrx, int qry, int qrm, int qru, String qrdata) {
		aneSDk.zpBarcode2(qrx, qry, qrm, qru, qrdata);
	}
	
	public boolean OpenPrinter(String BDAddress) {
		boolean opened = false;
		if (BDAddress != null && !BDAddress.equals("")) {
			myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (myBluetoothAdapter != null) {
				BluetoothDevice myDevice = myBluetoothAdapter
						.getRemoteDevice(BDAddress);
				if (myDevice != null) {
					opened = aneSDk.zpOpen(myBluetoothAdapter, myDevice);
				}
			}
		}
		return opened;
	}
	@Override
	public boolean isConnected() {
		return connected;
	}

	@Override
	public void print(IBasePrinter.PRotate rotate) {
		aneSDk.zpPagePrint();
	}
	@Override
	public void drawBorder(int linewidth, int top_left_x, int top_left_y,
			int bottom_right_x, int bottom_right_y)
	{
		// Each edge goes through drawLine and picks up its offsets. The top and bottom edges end
		// at bottom_right_x-4, the left edge ends at bottom_right_y-4, and the right edge sits at
		// bottom_right_x-2 down to bottom_right_y-2.
		this.drawLine(linewidth, top_left_x, top_left_y, bottom_right_x-4, top_left_y);
		this.drawLine(linewidth, top_left_x, top_left_y, top_left_x, bottom_right_y-4);
		this.drawLine(linewidth, bottom_right_x-4, bottom_right_y-4, top_left_x, bottom_right_y-4);
		this.drawLine(linewidth, bottom_right_x-2, top_left_y, bottom_right_x-2, bottom_right_y-2);
	
	}
	
	@Override
	public void drawText(int text_x, int text_y, String content,int fontsize,
			int pointwidth,int reserse,int isUnderline,int strikeout,IBasePrinter.PRotate dir){
		// Size 20 maps to the pair (24,0), 28 to (55,1) and 36 to (16,2); any other size gives
		// (0,0), which takes the last plain branch below.
		int NameId = getFontSizeBySize(fontsize);
		int FontId = Integer.parseInt(getFontNameBySize(fontsize));
		// Size 20 is drawn 24 left and 8 up with no magnification.
		if(NameId==24&&FontId==0){
			aneSDk.zpText(NameId, FontId , text_x - PAGE_OFFSET ,
					text_y + vertivcalOff - 8, content);
		}else{
			text_x = text_x - PAGE_OFFSET;
			text_y = text_y + vertivcalOff;
			// Size 28 is drawn at triple magnification, a further 44 left; magnification is set
			// back to 0,0 afterwards so later text is not enlarged.
			if(NameId==55&&FontId==1){
				text_x = text_x-44;
				ane.zpSetMag(3, 3);//设置放大倍数
				aneSDk.zpText(NameId, FontId , text_x,
						text_y - 8, content);//进行打印
				ane.zpSetMag(0, 0);//取消放大
			}else if(NameId==16&&FontId==2){
				// For size 36, content of exactly 8 or 12 characters is drawn at double
				// magnification, 64 right and 8 down; other lengths are drawn at triple
				// magnification, 16 left.
				if(content.length()==8||content.length()==12){
					text_x = text_x+64;
					text_y = text_y+8;
					ane.zpSetMag(2, 2);//设置放大倍数
					aneSDk.zpText(NameId, FontId , text_x,
							text_y - 8, content);//进行打印
					ane.zpSetMag(0, 0);//取消放大
				}else{
					text_x = text_x-16;
					ane.zpSetMag(3, 3);//设置放大倍数
					aneSDk.zpText(NameId, FontId , text_x,
							text_y - 8, content);//进行打印
					ane.zpSetMag(0, 0);//取消放大
				}
			}else{
				aneSDk.zpText(NameId, FontId , text_x,
						text_y - 8, content);
			}
		}
	}
	@Override
	public void drawText(int area_start_x, int area_start_y, int area_end_x,
			int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign, int text_x, int text_y,
			String content, int fontSize, int pointWidth, int reverse,
			int isUnderLine, int strikeout, IBasePrinter.PRotate dir) {
		//计算字体真正的大小
		int fontRealSize = 16 ;
		if(fontSize==20) fontRealSize = 24;
		if(fontSize==28) fontRealSize = 32;
		if(fontSize==36) fontRealSize = 64;
		
		int areaWidth = area_end_x - area_start_x ;
		int areaHeight = area_end_y - area_start_y ;
		// Maps each row index to {width in units, text}; rows that do not fit in areaHeight are
		// left out.
		Map<Integer,String[]> content_map=dealContent(content, areaWidth,fontRealSize, areaHeight);
		
		for (int i = 0; i < content_map.size(); i++) {
			int nowX = area_start_x ;
			// Example: an area from 0 to 200 at size 20 (row height 24) with a 10-unit row is
			// 10*24/2 = 120 wide, so CENTER gives x = 40 and END gives x = 80.
			if(xAlign==IBasePrinter.PAlign.CENTER)
				nowX = area_start_x +(areaWidth- (Integer.parseInt(content_map.get(i)[0])* fontRealSize/2))/2 ;
			else if(xAlign == IBasePrinter.PAlign.END)
				nowX = area_end_x - ((Integer.parseInt(content_map.get(i)[0])* fontRealSize/2)) ;
			else if(xAlign == IBasePrinter.PAlign.START)
				nowX = area_start_x  ;
			int nowY = area_start_y ;
			// Vertical alignment is worked out for the whole block of rows, then each row moves
			// down by i*fontRealSize.
			if(yAlign==IBasePrinter.PAlign.CENTER)
				nowY = area_start_y +(areaHeight - content_map.size()* fontRealSize)/2 ;
			else if(yAlign == IBasePrinter.PAlign.END)
				nowY = area_end_y- (content_map.size()* fontRealSize) ;
			else if(yAlign == IBasePrinter.PAlign.START)
				nowY = area_start_y ;
			nowY = nowY+ i*fontRealSize ;
			
			String content_a = content_map.get(i)[1];
			// Reverse and strikeout are passed as 0; reverse is drawn below, once after the last
			// line, as an inverse band of the full area height.
			drawText( nowX + 16,  nowY - 16, content_a, fontSize, pointWidth, 0, isUnderLine, 0, dir);

			if(reverse == 1 && i == content_map.size() - 1){
				// nHeight is taken before the corners move, so the band keeps the full area
				// height. Example: area (40,100)-(240,160) gives zpInverseLine(34,76,232,76,60).
				int nHeight =  (area_end_y - area_start_y);
				area_start_x = area_start_x+PAGE_OFFSET;
				area_start_y = area_start_y-16;
				area_end_x = area_end_x+PAGE_OFFSET;
				area_end_y = area_end_y-16;
				String m_strCommand = "INVERSE-LINE " + (area_start_x + 2) + " " + (area_start_y + 4) + " " + (area_end_x - 2) + " " + (area_start_y + 4) + " " + (nHeight - 4) + "\r\n";  
				aneSDk.zpInverseLine(area_start_x + 2 - PAGE_OFFSET_Y, area_start_y - 8, area_end_x - PAGE_OFFSET_Y, area_start_y - 8, nHeight);
			}
		}
	}
	
	/**
	 * Lays out rows and draws the reverse band exactly as the area drawText above does.
	 */
	@Override
	public void drawTextRese(int area_start_x, int area_start_y,
			int area_end_x, int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign, int text_x,
			int text_y, String content, int fontSize, int pointWidth, int reverse,
			int isUnderLine, int strikeout, IBasePrinter.PRotate dir) {
		//计算字体真正的大小
		int fontRealSize = 16 ;
		if(fontSize==20) fontRealSize = 24;
		if(fontSize==28) fontRealSize = 32;
		if(fontSize==36) fontRealSize = 64;
		
		int areaWidth = area_end_x - area_start_x ;
		int areaHeight = area_end_y - area_start_y ;
		Map<Integer,String[]> content_map=dealContent(content, areaWidth,fontRealSize, areaHeight);
		
		for (int i = 0; i < content_map.size(); i++) {
			int nowX = area_start_x ;
			if(xAlign==IBasePrinter.PAlign.CENTER)
				nowX = area_start_x +(areaWidth- (Integer.parseInt(content_map.get(i)[0])* fontRealSize/2))/2 ;
			else if(xAlign == IBasePrinter.PAlign.END)
				nowX = area_end_x - ((Integer.parseInt(content_map.get(i)[0])* fontRealSize/2)) ;
			else if(xAlign == IBasePrinter.PAlign.START)
				nowX = area_start_x  ;
			int nowY = area_start_y ;
			if(yAlign==IBasePrinter.PAlign.CENTER)
				nowY = area_start_y +(areaHeight - content_map.size()* fontRealSize)/2 ;
			else if(yAlign == IBasePrinter.PAlign.END)
				nowY = area_end_y- (content_map.size()* fontRealSize) ;
			else if(yAlign == IBasePrinter.PAlign.START)
				nowY = area_start_y ;
			nowY = nowY+ i*fontRealSize ;
			
			String content_a = content_map.get(i)[1];
			drawText( nowX + 16,  nowY - 16, content_a, fontSize, pointWidth, 0, isUnderLine, 0, dir);

			if(reverse == 1 && i == content_map.size() - 1){
				int nHeight =  (area_end_y - area_start_y);
				area_start_x = area_start_x+PAGE_OFFSET;
				area_start_y = area_start_y-16;
				area_end_x = area_end_x+PAGE_OFFSET;
				area_end_y = area_end_y-16;
				String m_strCommand = "INVERSE-LINE " + (area_start_x + 2) + " " + (area_start_y + 4) + " " + (area_end_x - 2) + " " + (area_start_y + 4) + " " + (nHeight - 4) + "\r\n";  
				aneSDk.zpInverseLine(area_start_x + 2 - PAGE_OFFSET_Y, area_start_y - 8, area_end_x - PAGE_OFFSET_Y, area_start_y - 8, nHeight);
			}
		}
	}
	
	@Override
	public void drawBarCode(int start_x,int start_y,String content,
			IBasePrinter.PBarcodeType code,int linewidth,int height,IBasePrinter.PRotate dir){}
	
	@Override
	public void drawBarCode(int area_start_x, int area_start_y, int area_end_x,
			int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign,int start_x, int start_y, String content,
			IBasePrinter.PBarcodeType code,int linewidth,int height,IBasePrinter.PRotate dir){
		// CODE128 is the starting value, so ITF and any type not matched below use it; UPC_A and
		// UPC_E both map to the one UPC type.
		aneSDk.BARCODE_TYPE brtype = aneSDk.BARCODE_TYPE.BARCODE_CODE128;  
		if(code==IBasePrinter.PBarcodeType.CODABAR){
			 brtype = aneSDk.BARCODE_TYPE.BARCODE_CODABAR;
		}else if(code==IBasePrinter.PBarcodeType.CODE128){
			 brtype = aneSDk.BARCODE_TYPE.BARCODE_CODE128;//code128
		}else if(code==IBasePrinter.PBarcodeType.CODE39){
			  brtype = aneSDk.BARCODE_TYPE.BARCODE_CODE39;
		}else if(code==IBasePrinter.PBarcodeType.CODE93){
			  brtype = aneSDk.BARCODE_TYPE.BARCODE_CODE93;
		}else if(code==IBasePrinter.PBarcodeType.JAN8_EAN8){
			 brtype = aneSDk.BARCODE_TYPE.BARCODE_EAN8;
		}else if(code==IBasePrinter.PBarcodeType.JAN3_EAN13){
			 brtype = aneSDk.BARCODE_TYPE.BARCODE_EAN13;
		}else if(code==IBasePrinter.PBarcodeType.UPC_A){
			  brtype = aneSDk.BARCODE_TYPE.BARCODE_UPC;
		}else if(code==IBasePrinter.PBarcodeType.UPC_E){
			  brtype = aneSDk.BARCODE_TYPE.BARCODE_UPC;
		}else if(code==IBasePrinter.PBarcodeType.ITF){
			 brtype = aneSDk.BARCODE_TYPE.BARCODE_CODE128;//code128
		}
		
		// Any rotation other than Rotate_0 is sent as 1.
		int direction = 0 ;
		if(dir==IBasePrinter.PRotate.Rotate_0) direction = 0 ;
		else direction = 1;//旋转角度

		// Placement depends only on area_start_x and content length. At 24, x moves 64 right for
		// 16 characters and 40 right otherwise. At 32, it moves 24 right for 20 characters and 56
		// right otherwise. Any other start is used as given.
		if(area_start_x == 24){
			if(content.length()==16)
				aneSDk.zpBarcode(brtype, linewidth, direction, height, area_start_x+64,area_start_y,content, 1);
			else
				aneSDk.zpBarcode(brtype, linewidth, direction, height, area_start_x+40,area_start_y,content, 1);
		}else if(area_start_x == 32){
			if(content.length()==20)
				aneSDk.zpBarcode(brtype, linewidth, direction, height, area_start_x+24,area_start_y,content, 1);
			else
				aneSDk.zpBarcode(brtype, linewidth, direction, height, area_start_x+56,area_start_y,content, 1);
		}else
			aneSDk.zpBarcode(brtype, linewidth, direction, height, area_start_x,area_start_y,content, 1);
	}
	@Override
	public void drawQrCode(int start_x,int start_y,String content,
			IBasePrinter.PRotate dir,int zoom,int height){
		// Drawn 8 below start_y; zoom and height go straight through as the SDK's third and fourth
		// arguments.
		aneSDk.zpBarcode2(start_x, start_y+8, zoom, height, content);
	}
	@Override
	public void drawQrCode(int area_start_x, int area_start_y, int area_end_x,
			int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign,int start_x, int start_y, String content,
			IBasePrinter.PRotate dir,int zoom,int height){}
	@Override
	public void drawGraphic(int start_x,int start_y,int page_h,int page_v,Bitmap bm){
		 // Draws the bitmap at start_x,start_y with 0,0 as the SDK's third and fourth arguments in
		 // place of page_h and page_v.
		 aneSDk.graphics(start_x, start_y, 0, 0, bm);
	}
	@Override
	public void drawGraphic(int area_start_x, int area_start_y, int area_end_x,
			int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign, int start_x, int start_y,
			int page_h, int page_v, Bitmap bm) {
	}

	@Override
	public void feed() {	}

	@Override
	public int calcStringWidth(String content, int fontSize) {
		// Sizes below 29 use cells of 16 (Chinese) and 8 (other); larger sizes use 32 and 16. Each
		// character adds twice its cell to a total that starts at 1. Example: "AB中" at size 20
		// gives 1+16+16+32 = 65.
		int realFontSize = fontSize<29?16:32;
		
		int nfontPointSizeCHN = 0;
		int nfontPointSizeEng = 0;
		if(realFontSize==16){
			nfontPointSizeCHN = 16;
			nfontPointSizeEng = 8;
		}else if(realFontSize==32){
			nfontPointSizeCHN = 32;
			nfontPointSizeEng = 16;
		}
	
		char[] contentArray = content.toCharArray();
		int nWidth_all=1;
		for (int i = 0; i < contentArray.length; i++) {
			if(isChinese(contentArray[i])) 
				nWidth_all+=(nfontPointSizeCHN*2);
			else
				nWidth_all+=(nfontPointSizeEng*2);
		  }
		return nWidth_all;
	}

	@Override
	public int calcStringHeight(String content, int fontSize) {
		// Returns the tallest doubled cell among the characters, so empty content gives 0 and one
		// Chinese character at size 36 gives 64.
		int realFontSize = fontSize<29?16:32;
		int nfontPointSizeCHN = 0;
		int nfontPointSizeEng = 0;
		if(realFontSize==16){
			nfontPointSizeCHN = 16;
			nfontPointSizeEng = 8;
		}else if(realFontSize==32){
			nfontPointSizeCHN = 32;
			nfontPointSizeEng = 16;
		}
		
		char[] contentArray = content.toCharArray();
		int nHeight_all=0;
		for (int i = 0; i < contentArray.length; i++) {
			int nHeight=0;
			if(isChinese(contentArray[i])) nHeight = nfontPointSizeCHN*2;
			else nHeight = nfontPointSizeEng*2;
			
			if(nHeight>nHeight_all){
				nHeight_all = nHeight;
			}
		}
		return nHeight_all;
	}

	@Override
	public String printerStatus() {
		return null;
	}

	@Override
	public String getFontNameBySize(int fontSize) {
		// Returned as text and parsed back to an int in drawText; sizes other than 20, 28 and 36
		// fall back to "0".
		if(fontSize==20) return "0";
		if(fontSize==28) return "1";
		if(fontSize==36) return "2";
		return "0";
	}

	@Override
	public int getFontSizeBySize(int fontSize) {
		if(fontSize==20) return 24 ;
		if(fontSize==28) return 55 ;
		if(fontSize==36) return 16 ;
		return 0;
	}
	/**
	 * Wraps content into rows of at most (RowWidth/FontRealSize)*2 units, counting a Chinese
	 * character as 2 units and any other as 1. Each row uses FontRealSize of the height, so text
	 * beyond the rows that fit is dropped.
	 */
	protected Map dealContent(String content, int RowWidth, int FontRealSize,int areaHeight) {
		int tNum = 0;//表示挑选出来的字符串的英文长度  一个汉字算2个字节
		int nNum = 0;//表示实际传递过来的字符串的浮的长度
		int fNum = 0;
		int fLen = 0;
		tNum = (RowWidth/FontRealSize)*2;
		Map<Integer, String[]> contentList = new HashMap<Integer, String[]>();
		int rCount = 0 ;
		Log.e("test1", "areaHeight:"+areaHeight+"  FontRealSize"+FontRealSize+"  差值"+(areaHeight-FontRealSize));
		// Example: RowWidth 100 and FontRealSize 24 give 8 units per row. "ABCDEFGHIJ" with
		// areaHeight 60 then yields {8,"ABCDEFGH"} and {2,"IJ"}, leaving 12 of height.
		while (!(content==null||content.equals("")) && areaHeight >= FontRealSize) {
			areaHeight = areaHeight - FontRealSize ;
			char[] testArrays = content.toCharArray();
			char[] retArry = new char[content.length()];//定义一个数组
			for (int i = 0; i < testArrays.length; i++) {
				if(isChinese(testArrays[i])){
					nNum+=2 ;
				}else{
					nNum++;
				}
				if(nNum>tNum){
					break;
				}
				fNum = i ;
				fLen = nNum ;
				retArry[i] = testArrays[i] ;
			}
			// Slots never filled stay as '\0', and trim removes them along with edge spaces; fLen
			// is counted before trimming.
			String text = String.valueOf(retArry).trim() ;
			contentList.put(rCount, new String[] {fLen+"",text});
			// fNum is the last index kept, so the next row starts right after it.
			content=content.substring(fNum+1);
			System.out.println(content);
			rCount++;
			// The counters restart so each row is measured from zero.
			fNum = 0;
			nNum = 0;
			fLen = 0;
		}
		return contentList;
	}

	/**
	 * Opens the printer in the background and reports the result to the handler.
	 */
	private class ConnectThread extends Thread{
		private String deviceName ;
		private String deviceMac ;
		public ConnectThread(String deviceName,String deviceMac) {
			this.deviceMac = deviceMac ;
			this.deviceName = deviceName ;
		}
		@Override
		public void run() {
			// Sends the same 5171 then 5172 pair as connect, with the open done on this thread.
			printerHandler.obtainMessage(5171).sendToTarget();
			connected = OpenPrinter(deviceMac) == true;
			printerHandler.obtainMessage(5172,
					connected)
					.sendToTarget();
		}
	}
	
}
