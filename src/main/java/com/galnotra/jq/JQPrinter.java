/*
 * Builds printer command frames and sends them through a Port, covering opening the device, text,
 * rectangles, lines, bitmaps and page setup. Every drawing method writes its header into the
 * shared cmd buffer starting at index 0, with 16-bit values stored low byte first, and then writes
 * that buffer to the port. A command must therefore be fully written before the next method reuses
 * cmd. open() must succeed before drawing, because it initializes the port and hands it to
 * barcode.
 */
package com.galnotra.jq;

//JQPrinter All Print Command
public class JQPrinter {
	private Port port = new Port();

	public Barcode barcode = new Barcode();

	/**
	 * Shared scratch buffer for command headers; the largest frame built here is 14 bytes (rect,
	 * line, page_start), so 16 bytes is enough.
	 */
	private byte[] cmd = new byte[16];
	
	public boolean isOpen = false;
	/**
	 * Set only by open() after port.Init, and _open refuses to open the port until it is true.
	 */
	private boolean isInit = false;
	
	public enum TEXT_ENLARGE {
		x1, x2, x3, x4, 
	}
	public enum PAGE_ROTATE {
		x0, x90,     
	}
	public enum IMAGE_ROTATE {
		ANGLE_0,  ANGLE_90,  ANGLE_180,  ANGLE_270,    
	}
	
	public enum ROTATE
	{
		ROTATE_0  (0),
		ROTATE_90 (1),
		ROTATE_180(16),
		ROTATE_270(17);
	    private int _value;
	    
		ROTATE(int value) {
			this._value = value;
		}
		
		public int value() {
			return this._value;
		}
	}
	
	public enum FEED_TYPE
	{
		MARK_OR_GAP,
		LABEL_END,
	    MARK_BEGIN,
	    MARK_END,
	    BACK;
	}
	
	public enum ALIGN
	{
	    LEFT,
	    CENTER,
	    RIGHT;
	}
	
	public enum COLOR
	{
		White,
		Black,
	}
	
	private boolean page_init() {
		cmd[0] = 0x1B;
		cmd[1] = 0x23;
		cmd[2] = 0x00;
		return port.write_direct(cmd, 0, 3);
	}
	
	/**
	 * If the port is already open this returns true without reopening it; barcode receives the
	 * port only after a successful open, so its commands go out on the same connection.
	 */
	private boolean _open(int TimeOut) {
		boolean result = false;
		if (isInit) {
			if (!isOpen) {
				if (port.open()) {	
					barcode.setPort(this.port);
					isOpen = true;
					result = true;
				}
			} else {
				//printer opened again
				result = true;
			}
		}		
		return result;
	}
	 
	public void setPackageFlag(boolean isPackage)
	{
		this.port.setPackageFlag(isPackage);
	}
	
	//send all package data
	public boolean sendPackageData()
	{
		return this.port.packageSend();
	}
	 
	//open printer on the given Bluetooth device
	public boolean open(String btDeviceString) {
		boolean result = false;
 
		// A null device string returns false and leaves isInit and the port untouched; otherwise
		// the port is re-initialized on every call, even when it is already open.
		if (btDeviceString != null)
		{
			port.Init(btDeviceString);
			isInit = true;
			result = _open(3000);
		}
		
		return result;
	}
	
	//close printer and release all resource
	public boolean close() {
		// isOpen is cleared even when the port was not open, and the method returns true in every
		// case.
		this.isOpen = false;
		if(this.port.isOpen)
		{
			this.port.close();
		}
		return true;
	}
 
	//print command, must use for end of all command
	public boolean print() {
		cmd[0] = 0x1a;
		cmd[1] = 0x4f;
		cmd[2] = 0x02;
		cmd[3] = 0x01;
		cmd[4] = 0x3;
		cmd[5] = 0;
		cmd[6] = 0;	
		return port.write(cmd, 0, 7);
	}
	
	public boolean feedNextLabelBegin() {
		cmd[0] = 0x1a;
		cmd[1] = 0x0c;
		cmd[2] = 0x00;
		return port.write(cmd, 0, 3);
	}
 
	//draw text; font style bits: 1 bold, 2 underline, 4 reverse, 8 strike-through,
	//bits 4-5 rotation, bits 8-11 x enlarge, bits 12-15 y enlarge
	public boolean drawText(int x, int y, String text, int fontType, boolean makeBold, boolean invert,
			boolean underline, boolean strikeThrough, TEXT_ENLARGE xEnlarge, TEXT_ENLARGE yEnlarge, ROTATE Rotate) {
		boolean result = false;
		 
		if ((x >= 0) && (y >= 0)) {
			int font_style = 0;
 
			if (makeBold) {
				font_style |= 1;
			}
 
			if (underline) {
				font_style |= 2;
			}
 
			if (invert) {
				font_style |= 4;
			}
 
			if (strikeThrough) {
				font_style |= 8;
			}
			
			// Rotation goes in bits 4-5 with its own codes: 90 gives 3, 180 gives 1, 270 gives 2,
			// and ROTATE_0 leaves them 0. Bold plus underline, x2 width and ROTATE_90 give
			// 1|2|0x30|0x100 = 0x133.
			switch(Rotate)
			{
			case ROTATE_90:
				font_style |= 3<<4;
				break;
			
			case ROTATE_180:
				font_style |= 1<<4;
				break;
			 
			case ROTATE_270:
				font_style |= 2<<4;
				break;
			 
			default:
				break;
			}
 
			// Ordinals run from x1=0 to x4=3, so the field holds the enlargement factor minus one.
			int xe = xEnlarge.ordinal();
			int ye = yEnlarge.ordinal();
			xe &= 0x0f;
			ye &= 0x0f;
			font_style |= (xe << 8);
			font_style |= (ye << 12);
 
			cmd[0] = 0x1a;
			cmd[1] = 0x54;
			cmd[2] = 0x01;
			cmd[3] = (byte) (x);
			cmd[4] = (byte) (x >> 8);
			cmd[5] = (byte) (y);
			cmd[6] = (byte) (y >> 8);
			cmd[7] = (byte) (fontType);
			cmd[8] = (byte) (fontType >> 8);
			cmd[9] = (byte) (font_style);
			cmd[10] = (byte) (font_style >> 8);
			// The header write's result is ignored, so the return value reflects only the text
			// write; a negative x or y sends nothing and returns false.
			port.write(cmd, 0, 11);
			result = port.write(text);				
		}
		return result;
	}
 
	public boolean rectFill(int x, int y, int xe, int ye, COLOR color) {
		cmd[0] = 0x1a;
		cmd[1] = 0x2a;
		cmd[2] = 0x00;
		cmd[3] = (byte) (x);
		cmd[4] = (byte) (x >> 8);
		cmd[5] = (byte) (y);
		cmd[6] = (byte) (y >> 8);
		cmd[7] = (byte) (xe);
		cmd[8] = (byte) (xe >> 8);
		cmd[9] = (byte) (ye);
		cmd[10] = (byte) (ye >> 8);
		// White is sent as 0 and Black as 1.
		cmd[11] = (byte) color.ordinal();
		return port.write(cmd, 0, 12);
	}
	
	public boolean rect(int x, int y, int xe, int ye, int w, COLOR color) {
		cmd[0] = 0x1a;
		cmd[1] = 0x26;
		cmd[2] = 0x01;
		cmd[3] = (byte) (x);
		cmd[4] = (byte) (x >> 8);
		cmd[5] = (byte) (y);
		cmd[6] = (byte) (y >> 8);
		cmd[7] = (byte) (xe);
		cmd[8] = (byte) (xe >> 8);
		cmd[9] = (byte) (ye);
		cmd[10] = (byte) (ye >> 8);
		cmd[11] = (byte) (w);
		cmd[12] = (byte) (w >> 8);
		cmd[13] = (byte) color.ordinal();
		return port.write(cmd, 0, 14);
	}
	
	//w : line width
	public boolean line(int x, int y, int xe, int ye, int w) {
		cmd[0] = 0x1a;
		cmd[1] = 0x5c;
		cmd[2] = 0x01;
		cmd[3] = (byte) (x);
		cmd[4] = (byte) (x >> 8);
		cmd[5] = (byte) (y);
		cmd[6] = (byte) (y >> 8);
		cmd[7] = (byte) (xe);
		cmd[8] = (byte) (xe >> 8);
		cmd[9] = (byte) (ye);
		cmd[10] = (byte) (ye >> 8);
		cmd[11] = (byte) (w);
		cmd[12] = (byte) (w >> 8);
		// Lines are always drawn black.
		cmd[13] = (byte) COLOR.Black.ordinal();
		return port.write(cmd, 0, 14);
	}
	
	/*
	 * data_frame holds a 1-bit bitmap, each row padded to whole bytes;
	 * it is sent in chunks of UnitHeight rows
	 */
	public boolean image_drawOut(int x, int y, int width, int height, byte[] data_frame, boolean Reverse, IMAGE_ROTATE Rotate,
			int EnlargeX, int EnlargeY)
	{
		if((width >= 0) && (height >= 0))
		{	
			short ShowType = 0;
			short UnitHeight = 10;
 
			if(Reverse)  ShowType = 1;
			// Bit 0 is reverse, and bits 1-2 hold the rotation ordinal (ANGLE_0=0 through
			// ANGLE_270=3).
			ShowType |= ((short)Rotate.ordinal() << 1) & 6;
			ShowType |= ((short)EnlargeX << 8) & 0xf00;
			// Bits 8-11 hold EnlargeX and bits 12-15 EnlargeY, as in drawText.
			ShowType |= ((short)EnlargeY << 12) & 0xf000;
			
			int HeightWrited = 0;
			int HeightLeft   = height;
			int HeightWriteUnit = UnitHeight;
			// Rows are padded to whole bytes, so this is a ceiling division: width 20 gives 19/8+1
			// = 3 bytes.
			int WidthByte = (width-1) / 8 + 1;
 
			cmd[0] = 0x1a;
			cmd[1] = 0x21;
			cmd[2] = 0x01;
			
			// The test is strictly greater, so the last chunk carries 1 to 10 rows: height 25 goes
			// out as 10, 10 and 5, while height 20 goes out as 10 and then a final 10.
			while(HeightLeft > HeightWriteUnit) 
			{
				cmd[3] = (byte)(x);
				cmd[4] = (byte)(x >> 8);
				cmd[5] = (byte)(y);
				cmd[6] = (byte)(y >> 8);
				cmd[7] = (byte)(width);
				cmd[8] = (byte)(width >> 8);
				cmd[9] = (byte)(HeightWriteUnit);
				// A chunk here is always 10 rows, so the high byte of its height is 0.
				cmd[10] = 0;
				cmd[11] = (byte)(ShowType);
				cmd[12] = (byte)(ShowType >> 8);
				 
				port.write(cmd, 0, 13);
				// Each chunk starts HeightWrited rows into data_frame, and y advances so the
				// chunks stack vertically.
				port.write(data_frame, HeightWrited*WidthByte, HeightWriteUnit*WidthByte);
				
				y += HeightWriteUnit;
				HeightWrited += HeightWriteUnit;
				HeightLeft -= HeightWriteUnit;
			}
 
			cmd[3] = (byte)(x);
			cmd[4] = (byte)(x >> 8);
			cmd[5] = (byte)(y);
			cmd[6] = (byte)(y >> 8);
			cmd[7] = (byte)(width);
			cmd[8] = (byte)(width >> 8);
			cmd[9] = (byte)(HeightLeft);
			cmd[10] = (byte)(HeightLeft >> 8);
			cmd[11] = (byte)(ShowType);
			cmd[12] = (byte)(ShowType >> 8);			 
			port.write(cmd, 0, 13);
			port.write(data_frame, HeightWrited*WidthByte, HeightLeft*WidthByte);				
			
			// Returns true once the sizes pass the check; the results of the port writes are not
			// examined.
			return true;
		}
		
		return false;
	}
	
	//start a new page; out-of-range origin and size are clamped
	public boolean page_start(int feed_height, int x, int y, int W, int H, PAGE_ROTATE rotate) {
		boolean result = false;
 
		// An x outside 0-575 resets to 0; the width limit (576) applies to W when unrotated and to
		// H when rotated by 90.
		if ((x < 0) || (x > 575)) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
 
		if (rotate == PAGE_ROTATE.x0) {
			if ((W < 0) || (W > 576)) {
				W = 576;
			}
			if (H < 0) {
				// A negative height on an unrotated page returns false before anything is sent.
				return result;
			}
		} else {
			if ((H < 0) || (H > 576)) {
				H = 576;
			}
		}
 
		// The page header is sent only after the three-byte init command has been written
		// successfully.
		if (page_init()) {
			cmd[0] = 0x1a;
			cmd[1] = 0x5b;
			cmd[2] = 0x02;
			cmd[3] = (byte) (feed_height);
			cmd[4] = (byte) (feed_height >> 8);
			cmd[5] = (byte) (x);
			cmd[6] = (byte) (x >> 8);
			cmd[7] = (byte) (y);
			cmd[8] = (byte) (y >> 8);
			cmd[9] = (byte) (W);
			cmd[10] = (byte) (W >> 8);
			cmd[11] = (byte) (H);
			cmd[12] = (byte) (H >> 8);
			cmd[13] = (byte) (rotate.ordinal());
			result = port.write(cmd, 0, 14);
		}
		
		return result;
	}
}
