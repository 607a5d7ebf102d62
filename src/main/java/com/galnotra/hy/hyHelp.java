/*
 * Adapts the BasePrinter drawing interface to a label printer driven through static
 * HPRTPrinterHelper calls over a Bluetooth port. Caller coordinates for lines and text are shifted
 * by fixed offsets, turned into decimal strings and queued as label commands. connect and the
 * connection thread open the port and report through printerHandler (5171 while connecting, 5172
 * with the result), sharing the connected and portOpen fields. A job runs pageSetup first, then
 * the draw calls, then print(), which closes the form and prints it. Area-based text is split into
 * rows by dealContent, aligned, and drawn row by row through the point-based drawText.
 */
package com.galnotra.hy;

import HPRTAndroidSDK.BTOperator;
import HPRTAndroidSDK.HPRTPrinterHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.galnotra.base.BasePrinter;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/***
 * 汉印打印机
 */
public class hyHelp extends BasePrinter {

	public static final String EXTRA_BLUETOOTH_DEVICE_NAME = "Bluetooth Device Name";
	public static final String EXTRA_BLUETOOTH_DEVICE_ADDRESS = "Bluetooth Device Adrress";	
	/**
	 * Set from the last open attempt and cleared by disconnect; isConnected does not read it.
	 */
	public boolean connected=false;
	
	
	/**
	 * Return code of PortOpen: 0 means the port opened, and any other value, including the initial
	 * 1, counts as not connected.
	 */
	public int portOpen = 1;

	/**
	 * Subtracted from each x in drawLine and drawText, so a caller x of 100 reaches the printer as
	 * 86.
	 */
	private final int horizentOff = 14;
	/**
	 * Subtracted from each y in drawLine, drawText and the area barcode, so a caller y of 50
	 * becomes 18.
	 */
	private final int vertivcalOff = 32;
	/**
	 * 连接线程
	 */
	private class ConnectThread extends Thread {
		private String deviceName;
		private String deviceMac;
		
		public ConnectThread(String deviceName,String deviceMac){
			this.deviceName = deviceName;
			this.deviceMac = deviceMac;
		}
		
		/**
		 * Sends 5171 before the blocking PortOpen and 5172 with the Boolean result after it; if
		 * PortOpen throws, portOpen keeps its previous value.
		 */
		public void run() {
			// 5171: 正在连接
			printerHandler.obtainMessage(5171).sendToTarget();
			try {
	            portOpen = HPRTPrinterHelper.PortOpen("Bluetooth,"+deviceMac);
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			if (portOpen == 0) {
				connected = true;
			} else {
				connected = false;
			}
			// 5172: 连接结果
			printerHandler.obtainMessage(5172, connected).sendToTarget();

		}
	}
	
	public hyHelp(Activity mainActivity, Handler printerHandler) 
	{
		super(mainActivity, printerHandler);
		connected = false;
		portOpen = 1;
	}
		
	@Override
	public void connect(String deviceName,String deviceMac) {
		// 链接
		try {
			BTOperator.isShake = false;
	        // The library takes a single "Bluetooth,<mac>" descriptor, so the MAC is prefixed
	        // here; deviceName is not part of it.
	        portOpen = HPRTPrinterHelper.PortOpen("Bluetooth,"+deviceMac);
		} catch (Exception e1) {
			e1.printStackTrace();
			// Forced to 1 on an exception so that a 0 left by an earlier connection cannot mark
			// this attempt as connected.
			portOpen = 1;
		}
		if (portOpen == 0) {
			connected = true;
		} else {
			connected = false;
		}
		// Only success is posted; a failed attempt sends no 5172 message.
		if (connected) {
			printerHandler.obtainMessage(5172, connected).sendToTarget();
		}
	}

	@Override
	public void disconnect() 
	{
		// 关闭
		try {
			// connected is cleared afterwards even when PortClose throws, because the exception is
			// caught here.
			HPRTPrinterHelper.PortClose();
		} catch (Exception e) {
			e.printStackTrace();
		}
		connected = false;
	}

	@Override
	public boolean isConnected() {
		// Asks the library for the port state instead of returning the connected field.
		return HPRTPrinterHelper.IsOpened();
	}	

	@Override
	public void drawLine(int width, int start_x, int start_y, int end_x,
			int end_y) throws Exception {
		// Both end points are shifted, e.g. (20,40)-(120,40) becomes (6,8)-(106,8).
		line(start_x-horizentOff, start_y-vertivcalOff, end_x-horizentOff, end_y-vertivcalOff, width);
	}

	@Override
	public void print() throws Exception {
		Form_Print();//打印内容
	}

	@Override
	public void print(PRotate rotate) throws Exception {
		// The rotation argument is not used; rotation is applied per element when it is drawn.
		Form_Print();//打印内容
	}

	@Override
	public void drawText(int start_x, int start_y, String text,
			int font, int bold, int reverse, int underline, int vertical, PRotate rotate)
			throws Exception {

		// These codes match the direction values used by text(). Any other rotation prints unrotated.
		int direction = 0;
		if (rotate == PRotate.Rotate_90)
		{
			direction = 1;
		}
		else if (rotate == PRotate.Rotate_180)
		{
			direction = 2;
		}
		else if (rotate == PRotate.Rotate_270)
		{
			direction = 3;
		}
		
		int boldLevel = 0;
		if (bold > 0)
		{
			boldLevel=2;
		}
		
		// Font sizes below 28 select printer font 6, and 28 or more select font 4.
		int rfont=6;
		if(font >= 28)
		{
			rfont=4;
		}
		else if(font >= 36)
		{
			rfont=4;
		}
		
		setfont(boldLevel);
		
		// The offsets are applied once here, after the alignment math in the area overloads has
		// used raw coordinates.
		int x = start_x-horizentOff;
		int y = start_y-vertivcalOff;
		
		String fontsp = "1";
		if (reverse == 1)
		{
			fontsp = "5";
		}
		// Reverse text is sent with spacing "5". The SetSp call after text() sets spacing back to
		// "1" so later text is not affected.
		HPRTPrinterHelper.SetSp(fontsp);
		text(direction, rfont, 0, x, y, text);
		HPRTPrinterHelper.SetSp("1");
		
		if (reverse == 1)
		{
			// The inverse band runs from 12 dots above the text to font+12 below it, at x-20. With
			// x=86, y=18, font 24 and "ABCDE" this is (66,6)-(66,54) with width 49+24*5=169.
			int x1 = x - 20;
			int y1 = y - 12;
			int x2 = x - 20;
			int y2 = y + font + 12;
			HPRTPrinterHelper.InverseLine(Integer.toString(x1), Integer
					.toString(y1), Integer.toString(x2), Integer.toString(y2), Integer.toString(49 + font
					* text.length()));
		}
		setfont(0);
	}

	/**
	 * Same row layout as the area drawText below: split into rows, align each row on x and y, then
	 * draw it with the point overload.
	 */
	@Override
	public void drawTextRese(int area_start_x, int area_start_y, int area_end_x,
			int area_end_y, PAlign xAlign, PAlign yAlign, int start_x,
			int start_y, String text, int font, int bold, int reverse,
			int underline, int vertical, PRotate rotate) throws Exception {
		// Maps the requested size to a row height: ≤12 gives 16, 13–20 gives 24, and larger gives
		// 32. Half of this value is the width of one character unit.
		int FontRealSize = 0;//用来确定字体的真实大小
		if(font<=12)
		{
			FontRealSize=16;
		}else if(font<=20)
		{
			FontRealSize=24;
		}else{
			FontRealSize=32;
		}
		
		int areaWidth = area_end_x - area_start_x;
		int areaHeight = area_end_y - area_start_y;
		
		getNextLineIndex(text,area_start_x,area_end_x,font);
		//处理要画的文本，得到这段文本应该得到几行，每一行的内容是什么
		Map<Integer, String[]> content = dealContent(text,areaWidth,FontRealSize,areaHeight);
		//根据X轴的对齐方式，把文字移动至合适的地方。
		for(int i=0;i<content.size();i++)
		{
			
			
			//确定真正的开始x和y坐标
			int drawTextX = area_start_x;
			int drawTextY = area_start_y;
			
			if(xAlign==PAlign.END)//右对齐
			{
				// Row width is units*FontRealSize/2, where a Chinese character counts 2 units.
				// With area_end_x 400, 10 units and size 24, x = 400-120 = 280.
				drawTextX=area_end_x-Integer.parseInt(content.get(i)[0])*FontRealSize/2;//右边界减去文字长度
				
			}else if(xAlign==PAlign.CENTER)
			{
				int textWidth=Integer.parseInt(content.get(i)[0])*FontRealSize/2;//每一行的文字长度
				int gap = areaWidth-textWidth;//起始位置
				drawTextX=area_start_x+gap/2;//x轴位置加上起始位置
			}
			
			if(yAlign==PAlign.END)
			{
				drawTextY=area_end_y-content.size()*FontRealSize;
			}else if(yAlign==PAlign.CENTER)
			{
				int gap = areaHeight-(FontRealSize*content.size());
				drawTextY=area_start_y+gap/2;
			}
			drawTextY+=i*FontRealSize;
			
			String rowContent = content.get(i)[1];//这个是每一行的内容
			// Each row goes through the point drawText, which applies the offsets, rotation, bold
			// and reverse; the vertical flag is passed as 0.
			drawText(drawTextX, drawTextY, rowContent, font, bold, reverse, underline, 0, rotate);
		}
	}

	@Override
	public void drawText(int area_start_x, int area_start_y, int area_end_x,
			int area_end_y, PAlign xAlign, PAlign yAlign, int start_x,
			int start_y, String text, int font, int bold, int reverse,
			int underline, int vertical, PRotate rotate) throws Exception 
	{
		// Row height and half-width unit, as in drawTextRese.
		int FontRealSize = 0;//用来确定字体的真实大小
		if(font<=12)
		{
			FontRealSize=16;
		}else if(font<=20)
		{
			FontRealSize=24;
		}else{
			FontRealSize=32;
		}
		
		int areaWidth = area_end_x - area_start_x;
		int areaHeight = area_end_y - area_start_y;
		
		getNextLineIndex(text,area_start_x,area_end_x,font);
		//处理要画的文本，得到这段文本应该得到几行，每一行的内容是什么
		Map<Integer, String[]> content = dealContent(text,areaWidth,FontRealSize,areaHeight);
		//根据X轴的对齐方式，把文字移动至合适的地方。
		for(int i=0;i<content.size();i++)
		{			
			//确定真正的开始x和y坐标
			int drawTextX = area_start_x;
			int drawTextY = area_start_y;
			
			if(xAlign==PAlign.END)//右对齐
			{
				drawTextX=area_end_x-Integer.parseInt(content.get(i)[0])*FontRealSize/2;//右边界减去文字长度
				
			}else if(xAlign==PAlign.CENTER)
			{
				// Centering example: areaWidth 300 and 10 units at size 24 give textWidth 120 and
				// gap 180, so x = area_start_x + 90.
				int textWidth=Integer.parseInt(content.get(i)[0])*FontRealSize/2;//每一行的文字长度
				int gap = areaWidth-textWidth;//起始位置
				drawTextX=area_start_x+gap/2;//x轴位置加上起始位置
			}
			
			if(yAlign==PAlign.END)
			{
				drawTextY=area_end_y-content.size()*FontRealSize;
			}else if(yAlign==PAlign.CENTER)
			{
				// Vertical centering: areaHeight 100 with 3 rows of 24 leaves gap 28, so the first
				// row starts 14 below area_start_y.
				int gap = areaHeight-(FontRealSize*content.size());
				drawTextY=area_start_y+gap/2;
			}
			drawTextY+=i*FontRealSize;
			
			String rowContent = content.get(i)[1];//这个是每一行的内容
			drawText(drawTextX, drawTextY, rowContent, font, bold, reverse, underline, 0, rotate);
		}
	}

	/**
	 * Returns a map from row index to {unit count as a string, row text}. Rows stop when the text
	 * runs out or the remaining height is below one row height.
	 */
	protected Map dealContent(String text, int RowWidth,
			int FontRealSize, int areaHeight) {
		Map<Integer, String[]> headInfo = new HashMap<Integer, String[]>();
		String tempText = text; 
		// Units that fit per row; integer division happens first, so RowWidth 300 at size 24 gives
		// 300/24*2 = 24 units.
		int tNum = RowWidth/FontRealSize*2;
		int nNum = 0; 
		int fNum = 0; 
		int fLen = 0;
		int rCount = 0;
		while(tempText!=null&&tempText.equals("")==false && areaHeight>=FontRealSize)//文本内容不为空，可以行大于0
		{
			
			
		    char[] testArrays = tempText.toCharArray(); 
		    char[] retArry = new char[testArrays.length];  
		    for(int i=0;i<testArrays.length;i++)
		    { 
		      // Characters that isChinese accepts cost 2 units, others 1. For example, "ab中文cd"
		      // with tNum 8 gives running totals 1, 2, 4, 6, 7, 8 and fits on one row with fLen 8.
		      if(isChinese(testArrays[i])==true)//这里对是否是汉字进行判断。 
		      nNum = nNum+2; 
		      else//是字母的话就加1
		      nNum = nNum+1;
		      // Stops at the first character that would go past tNum; fNum and fLen keep the last
		      // index and unit total that fit.
		      if(nNum>tNum)
		      {
		    	  break;
		      }
		      fNum=i;//确实可以输出了，这个就是有多少个字母输出。 
		      fLen=nNum;
		      retArry[i]=testArrays[i]; 
		    } 
		    tempText = String.valueOf(retArry).trim();
		    headInfo.put(rCount, new String[]{Integer.toString(fLen),tempText});
		    // The next row starts after the last index that fit, and the counters below reset for
		    // it.
		    tempText= text.substring(fNum+1); 
		    text=tempText;
		    rCount++;
		    fNum=0;
		    nNum=0;
		    fLen=0;
		  	// Each row uses one row height, so areaHeight 60 at size 24 allows two rows (60, 36,
		  	// then 12 stops the loop).
		  	areaHeight-=FontRealSize;//这个确定，到底有没有，他真的换行了
		}
		return headInfo;
	}

	@Override
	public void drawBarCode(int start_x, int start_y, String text,
			PBarcodeType type, int width, int height, PRotate rotate) {
	}

	@Override
	public void drawBarCode(int area_start_x, int area_start_y, int area_end_x,
			int area_end_y, PAlign xAlign, PAlign yAlign, int start_x,
			int start_y, String text, PBarcodeType type, int width, int height,
			PRotate rotate) throws Exception {
		// Rotate_90 and Rotate_270 both select a vertical barcode; any other rotation, including
		// 180, prints it horizontally.
		int direction = 0;
		if (rotate == PRotate.Rotate_90 || rotate == PRotate.Rotate_270)
		{
			direction = 1;
		}
		
		// x is area_start_x + (16-length)*10 + 14, so a 10-character text lands 74 to the right
		// and a 20-character one 26 to the left. y is shifted up by 32, then down by 10, and no
		// text is printed under the bars.
		barcode(direction, 0, width, 1, height, area_start_x + ((16 - text.length())*10 + 14), area_start_y - vertivcalOff + 10, false, 0, 0, 0, text);
		
	}

	@Override
	public void drawQrCode(int start_x, int start_y, String text,PRotate rotate, int version, int level) throws Exception 
	{
		int direction = 0;
		if (rotate == PRotate.Rotate_90 || rotate == PRotate.Rotate_270)
		{
			direction = 1;
		}
		
		int moduleSize = 4;
		int errorLevel = 1;
		// Module size 4 and error level 1 are fixed; version and level are not passed on, and the
		// point is shifted by 16 dots on each axis.
		QrCode(direction, start_x+16, start_y+16, errorLevel, moduleSize, text);
	}

	@Override
	public void drawQrCode(int area_start_x, int area_start_y, int area_end_x,
			int area_end_y, PAlign xAlign, PAlign yAlign, int start_x,
			int start_y, String text, PRotate rotate, int version, int level) throws Exception
	{
		// Alignment and area size are not used; the code is placed from the area's top-left
		// corner.
		drawQrCode(area_start_x, area_start_y, text, rotate, version, level);
		
	}

	@Override
	public void drawGraphic(int start_x, int start_y, int width, int height,
			Bitmap bmp) throws Exception 
	{
		int moduleSize = 4;
		int errorLevel = 1;
		QrCode(0, start_x+16, start_y+16, errorLevel, moduleSize,"http://qr.example/r/placeholder");
	}

	@Override
	public void drawGraphic(int area_start_x, int area_start_y, int area_end_x,
			int area_end_y, PAlign xAlign, PAlign yAlign, int start_x,
			int start_y, int width, int height, Bitmap bmp) throws Exception 
	{
		int moduleSize = 4;
		int errorLevel = 1;
		QrCode(0, area_start_x+16, area_start_y+16, errorLevel, moduleSize,"http://qr.example/r/placeholder");
	}

	@Override
	public String printerStatus() {
		return null;
	}

	@Override
	public void feed() {
		
	}

	@Override
	public int getFontSizeBySize(int font) {
		return 0;
	}

	@Override
	public String getFontNameBySize(int font) {
		return null;
	}

	@Override
	public void pageSetup(int x, int y, int pageWidth, int pageHeight) throws Exception 
	{
		// Only pageHeight is passed on; offset is 0, both resolutions are 200 and the quantity is
		// 1. This opens the label form that later draw calls fill.
		AreaSize(0, 200, 200, pageHeight, 1);
	}

	@Override
	public void drawBorder(int width, int top_left_x, int top_left_y,
			int bottom_right_x, int bottom_right_y) throws Exception 
	{
		  // Top, left, bottom and right edges in that order; each goes through drawLine and so
		  // gets the offsets.
		  drawLine(width, top_left_x, top_left_y, bottom_right_x, top_left_y);
		  drawLine(width, top_left_x, top_left_y, top_left_x, bottom_right_y);
		  drawLine(width, bottom_right_x, bottom_right_y, top_left_x, bottom_right_y);
		  drawLine(width, bottom_right_x, top_left_y, bottom_right_x, bottom_right_y);
	}

	@Override
	public int calcStringWidth(String text, int font) {
		return 0;
	}

	@Override
	public int calcStringHeight(String text, int font) {
		return 0;
	}
	
	///////////////////////////////////////
	/**
	  * 下载保留文本
	  */
	public static void WriteData()
	{
		try 
		{
			// A fixed command line, ended with CR LF and encoded as GBK; any exception is printed
			// and swallowed.
			HPRTPrinterHelper.WriteData(("! DF SHELF.FMT"+"\r\n").getBytes("GBK"));
		}
		  catch(Exception e)
		  {	  
			  e.printStackTrace();
		  }
	}

	/**
	  * 打印标签进入模式,指定区域大小
	  */
	public static void AreaSize(int Offset,int HorizontalResolution,int VerticalResolution,int Height,int Qty) throws Exception
	{
		String sOffset=""+Offset;//标签纸打印的偏移量
		String sHorizontalResolution=""+HorizontalResolution;//水平分辨率,当前标签宽度
		String sVerticalResolution=""+VerticalResolution;//垂直方向分辨率,当前标签高度
		String sHeight=""+Height;//内容分辨率一般与垂直分辨率一样
		String sQty=""+Qty;//打印份数
				
		// Each argument is sent to the library as its decimal string.
		HPRTPrinterHelper.printAreaSize(sOffset,sHorizontalResolution,sVerticalResolution,sHeight,sQty);
	}
	
	/**
	  * 标签纸打印画框函数
	  */
	public static void Box(int startX,int startY,int endX,int endY,int width)throws Exception//标签纸打印画框
	{
	
		 String sstartX=""+startX;
		 String sstartY=""+startY;
		 String sendX=""+endX;
		 String sendY=""+endY;
		 String swidth=""+width;//画出边框线越粗
		 
		 HPRTPrinterHelper.Box(sstartX, sstartY, sendX, sendY, swidth);	
	}	
	
	/**
	  * 标签纸打印条码函数
	  */
	public static void barcode(int direction,int type,int width,int ratio,int height,
			int x,int y,boolean shorts,int number,int size,int offset,String text) throws Exception//标签纸打印条码函数
		{
			String rotation = HPRTPrinterHelper.BARCODE;  //0表示不旋转,1表示顺时针旋转90度
			if(direction == 1) 
				rotation = HPRTPrinterHelper.VBARCODE;		
			String stype = HPRTPrinterHelper.code128; //条码类型,固定为code128
			String swidth =   width + "";  //窄线条宽度
			String sratio =    ratio  + "";  //窄线条与宽线条比率
			String sheight =    height  + "";  //条码高度
			String sx = x +"";
			String sy = y +"";
			boolean shorts_ = shorts; //条码下面是否显示文本内容，true为显示， false为不显示
			String snumber = number + "";
			String ssize = size + "";
			String soffset = offset + "";
			String text_ = text;  //条码内容			
			HPRTPrinterHelper.Barcode( rotation,stype,swidth, sratio, sheight, sx,sy,
	    			shorts_, snumber, ssize,soffset, text_);

		}
	
	/**
	  * 标签纸打印二维码函数
	  */
	public void QrCode(int direction, int x,int y,int errorLevel,int moduleSize,String code) throws Exception//标签纸打印二维码
		{
			String rotation = HPRTPrinterHelper.BARCODE;  //0表示不旋转,1表示顺时针旋转90度
			if(direction == 1) 
				rotation = HPRTPrinterHelper.VBARCODE;						
			
			// A module size from 1 to 32 is used as given; 0, a negative value or 33 and up fall
			// back to 6.
			String smoduleSize =   "6"  + "";  //模块大小,默认为6
			if(moduleSize > 0 && moduleSize < 33) {
				smoduleSize =   moduleSize  + "";  //模块大小
			}
			String serrorLevel =    errorLevel  + "";  //纠错级别
			
			String sx = x +"";
			String sy = y +"";
			HPRTPrinterHelper.PrintQR(rotation,  sx, sy,serrorLevel, smoduleSize, code);
		}	
	
	/**
	  * 标签纸打印文本函数
	  */
	public static void text(int direction,int font,int width,int x,int y,String str) throws Exception//标签纸打印文本函数
	{
		 // Direction 0 or any value other than 1 to 4 prints unrotated text.
		 String rotation = HPRTPrinterHelper.TEXT;  //0表示不旋转,1表示顺时针旋转90度
		 if(direction == 1)
			 rotation = HPRTPrinterHelper.TEXT90;
		 else if(direction == 2)
			 rotation = HPRTPrinterHelper.TEXT180;
		 else if(direction == 3)
			 rotation = HPRTPrinterHelper.TEXT270;
		 else if(direction == 4)//减去多余的白边,可针对数字
			 rotation = HPRTPrinterHelper.TEXT_Anti_White;
		 String sfont = font+"";  //字体
		 String swidth = width +""; 
		 String sx = x + ""; //起始x坐标
		 String sy = y + ""; //起始y坐标
		 String Text = str; //文本内容
		 HPRTPrinterHelper.Text(rotation, sfont, swidth, sx, sy, Text);
	}
	
	/**
	  * 标签纸字体加粗函数
	  */
	public static void setfont(int type) throws Exception
	{	
		try{
			 // Only UnsupportedEncodingException is caught here; other exceptions reach the
			 // caller.
			 HPRTPrinterHelper.SetBold(type + "");
		    }
		catch(UnsupportedEncodingException e){
		      e.printStackTrace();
			}
	 }
	 
	/**
	  * 标签纸打印线函数
	  */
	public static void line(int x,int y,int x1,int y1,int width) throws Exception//标签纸打印线
	{
		 String sx=""+x;
		 String sy=""+y;
		 String sx1=""+x1;
		 String sy1=""+y1;
		 String swidth=""+width;
		 HPRTPrinterHelper.Line(sx, sy, sx1, sy1, swidth);	
	}
	
	//空是""   undefined
	public static String strMeth(String str)
	{
		// null, "" and "undefined" all become ""; any other string is returned unchanged.
		if(str==null||str.equals("")||str.equals("undefined")||str=="undefined"||str.length()<1)
		{
			str = "";
		}
		return str;
	}
	//空或undefined为true
	public static boolean boolMeth(String str)
	{
		boolean empty = false;
		// True for the same inputs that strMeth turns into "".
		if(str==null||str.equals("")||str.equals("undefined")||str=="undefined"||str.length()<1)
		{
			empty = true;
		}
		return empty;
	}
	
	/**
	  * 获取系统时间 
	  */
	@SuppressLint("SimpleDateFormat")
	public static String getTime()
    {
        // The pattern ends with a space, so the result carries a trailing blank; it is formatted
        // in the default time zone.
        SimpleDateFormat formatter   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
        Date   curDate   =   new   Date(System.currentTimeMillis());
        return   formatter.format(curDate);    
    }
	
	/**
	  * 标签纸打打印
	  */
	public static void Form_Print() throws Exception
	{	
		// Form closes the label opened by pageSetup and Print outputs it, so this must come after
		// all draw calls.
		HPRTPrinterHelper.Form();//打印提起来，标签纸使用
		HPRTPrinterHelper.Print();
	}
}
