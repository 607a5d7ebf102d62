/*
 * Adapts the BasePrinter drawing interface to one JQPrinter object working in page mode. connect
 * opens the printer by address with retries. pageSetup turns on package mode and starts a page.
 * The draw methods add text, lines, rectangles, barcodes, QR codes and bitmaps, and print issues
 * the page and sends the package data, so calls should run in that order. Several drawing paths
 * first shift coordinates by x_offset and y_offset, and text sizes pass through getFontSizeBySize,
 * which drawText, drawTextRese and calcStringWidth share.
 */
package com.galnotra.jq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;

import com.galnotra.base.BasePrinter;
import com.galnotra.base.IBasePrinter;

public class JQNewPrinter extends BasePrinter {
    /**
     * Subtracted from x only when that x is at least 14, so small x values never go negative; e.g.
     * x=20 becomes 6, x=10 stays 10.
     */
    private static final int x_offset = 14;
    /**
     * Subtracted from y unconditionally, so a y below 12 becomes negative; e.g. y=30 becomes 18.
     */
    private static final int y_offset = 12;
    private JQPrinter jqPrinter = new JQPrinter();
    /**
     * Holds the result of the last open attempt in connect and is cleared by disconnect;
     * isConnected reads the printer's isOpen field instead.
     */
    public boolean connected = false;
    public static final String EXTRA_BLUETOOTH_DEVICE_ADDRESS = "Bluetooth Device Adrress";
    public static final String EXTRA_BLUETOOTH_DEVICE_NAME = "Bluetooth Device Name";


    public JQNewPrinter(Activity activity, Handler printerHandler){
        super(activity, printerHandler);
    }

    @Override
    public void connect(String name, String address) {
        // Allows up to three open attempts, stopping at the first success. It pauses one second
        // after each failure except the last, so three failures block the caller for at least two
        // seconds.
        int retry = 3;
        while(retry-- > 0 && (connected = jqPrinter.open(address))==false) {
            if(retry != 0)
                SystemClock.sleep(1000);
        }
        // Only success is reported, as message 5172 carrying Boolean true; a failed connect sends
        // no message at all.
        if(connected) {
            printerHandler.obtainMessage(5172, connected).sendToTarget();
        }
    }

    @Override
    public void disconnect() {
        jqPrinter.close();
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return jqPrinter.isOpen;
    }

    @Override
    public void print() {
        // The 1.5 second sleep blocks the calling thread after sending. An interrupt only cuts the
        // wait short and is printed.
        jqPrinter.print();
        jqPrinter.sendPackageData();
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void print(IBasePrinter.PRotate rotate) {

    }

    @Override
    public void pageSetup(int x, int y, int pageWidth, int pageHeight) {
        // pageSetup must run before any drawing, because print ends with sendPackageData.
        jqPrinter.setPackageFlag(true);
        // x and y are ignored. The page starts at 0,0 and is 24 dots smaller each way than
        // requested; e.g. 576 by 400 becomes 552 by 376.
        jqPrinter.page_start(4, 0, 0, pageWidth-24, pageHeight-24, JQPrinter.PAGE_ROTATE.x0);
    }

    @Override
    public void drawBorder(int lineWidth, int top_left_x, int top_left_y, int bottom_right_x, int bottom_right_y) {
        // Both x corners shift together, decided by the left x alone, so the width is kept; e.g.
        // 20..300 becomes 6..286.
        if (top_left_x >= x_offset) { top_left_x-=x_offset; bottom_right_x-=x_offset; }
        top_left_y-=y_offset; bottom_right_y-=y_offset;
        jqPrinter.rect(top_left_x, top_left_y, bottom_right_x, bottom_right_y, lineWidth, JQPrinter.COLOR.Black);
        // Four extra lines of width 2, at bottom_right_y-1 through -4, thicken the bottom edge
        // inside the rectangle.
        int times = 5;
        for (int i = 1; i < times; i++) {
            jqPrinter.line(top_left_x, bottom_right_y-i, bottom_right_x, bottom_right_y-i, 2);
        }
    }

    @Override
    public void drawLine(int lineWidth, int start_x, int start_y, int end_x, int end_y) {
        if (start_x >= x_offset) { start_x-=x_offset; end_x-=x_offset; }
        start_y-=y_offset; end_y-=y_offset;

        // Horizontal lines are drawn twice, at y+1 and y+2, stacking into a thicker rule; other
        // lines are drawn once at the given points.
        if (start_y == end_y) {//draw a bold line
            int times = 3;
            for (int i = 1; i<times; i++) {
                jqPrinter.line(start_x, start_y+i, end_x, end_y+i, lineWidth);
            }
        }
        else {
            jqPrinter.line(start_x, start_y, end_x, end_y, lineWidth);
        }
    }

    @Override
    public String getFontNameBySize(int fontSize) {
        return "锟斤拷锟斤拷";
    }

    @Override
    public int getFontSizeBySize(int fontSize) {
        // Buckets the requested size. 36 and up gives 48, 28-35 gives 32, 20-27 gives 24 and 10-19
        // gives 16, while anything below 10, including zero and negatives, also gives 24; e.g. 30
        // becomes 32.
        int sz = 24;
        if (fontSize >= 36) {
            sz = 48;
        }
        else if (fontSize >= 28) {
            sz = 32;
        }
        else if (fontSize >= 20) {
            sz = 24;
        }
        else if (fontSize >= 10) {
            sz = 16;
        } else {
            sz = 24;
        }
        return sz;
    }

    @Override
    public void drawText(int text_x, int text_y, String text, final int fontSize, final int bold, final int reverse, final int underline, final int deleteline, IBasePrinter.PRotate rotate) {
        // Same offset rule as the drawing methods: x is shifted only when it is at least x_offset.
        text_x = (text_x < x_offset) ? text_x : text_x-x_offset;
        text_y -= y_offset;
        JQPrinter.ROTATE freeze_rotation = PRotateToROTATE(rotate);
        // Style ints become booleans by >0, so any positive value turns the style on; enlargement
        // is fixed at x1 both ways.
        jqPrinter.drawText(text_x, text_y, text, fontSize, bold>0, reverse>0, underline>0, deleteline>0, JQPrinter.TEXT_ENLARGE.x1, JQPrinter.TEXT_ENLARGE.x1, freeze_rotation);
    }

    /**
     * A null or unmatched rotation leaves the ROTATE_0 default.
     */
    private JQPrinter.ROTATE PRotateToROTATE(IBasePrinter.PRotate rotate) {
        JQPrinter.ROTATE freeze_rotation = JQPrinter.ROTATE.ROTATE_0;
        if (rotate == IBasePrinter.PRotate.Rotate_0) {
            freeze_rotation = JQPrinter.ROTATE.ROTATE_0;
        }
        else if (rotate == IBasePrinter.PRotate.Rotate_90) {
            freeze_rotation = JQPrinter.ROTATE.ROTATE_90;
        }
        else if (rotate == IBasePrinter.PRotate.Rotate_180) {
            freeze_rotation = JQPrinter.ROTATE.ROTATE_180;
        }
        else if (rotate == IBasePrinter.PRotate.Rotate_270) {
            freeze_rotation = JQPrinter.ROTATE.ROTATE_270;
        }
        return freeze_rotation;
    }

    @Override
    public void drawTextRese(int area_start_x, int area_start_y, int area_end_x, int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign, int text_x, int text_y, String text, final int inputFontSize, final int bold, final int reverse, final int underline, final int deleteline, IBasePrinter.PRotate rotate) {
        // Only a reverse of exactly 1 draws the black fill, while drawText treats any positive
        // reverse as set.
        if (reverse == 1) {
            // The fill rectangle is always shifted by x_offset, even when the text x is not.
            jqPrinter.rectFill(area_start_x-x_offset, area_start_y-y_offset, area_end_x-x_offset, area_end_y-y_offset, JQPrinter.COLOR.Black);
        }
        int fontSize = getFontSizeBySize(inputFontSize);
        // Alignment and text_x/text_y are not used here. Text starts 2 dots right of and 15 dots
        // below the area's top left, before drawText applies its own offsets.
        drawText(area_start_x+2, area_start_y + 15, text, fontSize, bold, reverse, underline, deleteline, rotate);
    }

    @Override
    public void drawText(int area_start_x, int area_start_y, int area_end_x, int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign, int text_x, int text_y, String text, final int inputFontSize, final int bold, final int reverse, final int underline, final int deleteline, IBasePrinter.PRotate rotate) {
        if (reverse == 1) {
            jqPrinter.rectFill(area_start_x-x_offset, area_start_y-y_offset, area_end_x-x_offset, area_end_y-y_offset, JQPrinter.COLOR.Black);
        }

        int fontSize = getFontSizeBySize(inputFontSize);

        // A negative result is handled as single-line text; otherwise it is the split index used
        // for wrapping below.
        int nextLineIndex = getNextLineIndex(text, area_start_x, area_end_x, fontSize);
        if (nextLineIndex < 0) {
            // The area is narrowed by text_x on each side and text_y top and bottom before
            // alignment, and +10 on x and +5 on y are added to the aligned position.
            int x = calcX(area_start_x + text_x, area_end_x - text_x, fontSize, text, xAlign);
            int y = calcY(area_start_y + text_y, area_end_y - text_y, fontSize, text, yAlign);
            int fixOffset = 5;

            drawText(x+10, y+fixOffset, text, fontSize, bold, reverse, underline, deleteline, rotate);
        } else {
            // The text is split into two lines when it is shorter than twice the split index,
            // otherwise three. With index 10, 15 chars split 0-9 and 10-14. 25 chars split 0-9,
            // 10-18 and 19-24, so the third line takes the rest however long.
            if (text.length() < nextLineIndex * 2) {
                String line1 = text.substring(0, nextLineIndex);
                String line2 = text.substring(nextLineIndex);

                // Wrapped lines are spaced one mapped font size apart, starting 5 dots below the
                // area top, with no y alignment.
                int step = fontSize;

                int x1 = calcX(area_start_x + text_x, area_end_x - text_x, fontSize, line1, xAlign);
                int y1 = area_start_y + 5;
                int y2 = y1 + step;

                // Both lines use line1's x, so line2 is not aligned on its own.
                drawText(x1, y1, line1, fontSize, bold, reverse, underline, deleteline, rotate);
                drawText(x1, y2, line2, fontSize, bold, reverse, underline, deleteline, rotate);
            } else {
                String line1 = text.substring(0, nextLineIndex);
                String line2 = text.substring(nextLineIndex, nextLineIndex * 2 - 1);
                String line3 = text.substring(nextLineIndex * 2 - 1);

                int step = fontSize;

                int x1 = calcX(area_start_x + text_x, area_end_x - text_x, fontSize, line1, xAlign);
                int x2 = calcX(area_start_x + text_x, area_end_x - text_x, fontSize, line2, xAlign);
                int y1 = area_start_y + 5;
                int y2 = y1 + step;
                int y3 = y2 + step;

                drawText(x1, y1, line1, fontSize, bold, reverse, underline, deleteline, rotate);
                drawText(x2, y2, line2, fontSize, bold, reverse, underline, deleteline, rotate);
                // The third line reuses line1's x rather than its own alignment.
                drawText(x1, y3, line3, fontSize, bold, reverse, underline, deleteline, rotate);
            }
        }
    }

    @Override
    public void drawBarCode(int start_x, int start_y, String text, IBasePrinter.PBarcodeType type, int linewidth, int height, IBasePrinter.PRotate rotate) {
        // type and linewidth are ignored: it is always Code 128 at unit x2, and no offsets are
        // applied to start_x or start_y.
        Barcode.BAR_ROTATE freeze_rotation = PRotateToBAR_ROTATE(rotate);
        jqPrinter.barcode.code128(start_x, start_y, height, Barcode.BAR_UNIT.x2, freeze_rotation, text);
    }

    private Barcode.BAR_ROTATE PRotateToBAR_ROTATE(IBasePrinter.PRotate rotate) {
        Barcode.BAR_ROTATE freeze_rotation = Barcode.BAR_ROTATE.ANGLE_0;
        if (rotate == IBasePrinter.PRotate.Rotate_0) {
            freeze_rotation = Barcode.BAR_ROTATE.ANGLE_0;
        }
        else if (rotate == IBasePrinter.PRotate.Rotate_90) {
            freeze_rotation = Barcode.BAR_ROTATE.ANGLE_90;
        }
        else if (rotate == IBasePrinter.PRotate.Rotate_180) {
            freeze_rotation = Barcode.BAR_ROTATE.ANGLE_180;
        }
        else if (rotate == IBasePrinter.PRotate.Rotate_270) {
            freeze_rotation = Barcode.BAR_ROTATE.ANGLE_270;
        }
        return freeze_rotation;
    }

    @Override
    public void drawBarCode(int area_start_x, int area_start_y, int area_end_x, int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign, int start_x, int start_y, String text, IBasePrinter.PBarcodeType type, int linewidth, int height, IBasePrinter.PRotate rotate) {
        // Both area x ends shift only when area_start_x is at least x_offset, matching the line
        // rule. The barcode is centred between these ends, so start_x is unused, and start_y
        // rather than area_start_y sets the height position.
        int area_start_x0 = area_start_x >= x_offset ? area_start_x-x_offset : area_start_x;
        int area_end_x0 = area_start_x >= x_offset ? area_end_x-x_offset : area_end_x;
        int area_start_y0 = area_start_y-y_offset;
        int area_end_y0 = area_end_y-y_offset;
        int y0 = start_y-y_offset;
        Barcode.BAR_ROTATE freeze_rotation = PRotateToBAR_ROTATE(rotate);
        Barcode.BAR_UNIT unit = Barcode.BAR_UNIT.x2;
        // Line widths 2, 3 and 4 pick units x3, x4 and x5; any other value, including 0 or 1, uses
        // x2.
        switch (linewidth) {
            case 2:
                unit = Barcode.BAR_UNIT.x3;
                break;
            case 3:
                unit = Barcode.BAR_UNIT.x4;
                break;
            case 4:
                unit = Barcode.BAR_UNIT.x5;
                break;
            default:
                unit = Barcode.BAR_UNIT.x2;
        }
        jqPrinter.barcode.code128(JQPrinter.ALIGN.CENTER, area_start_x0, area_end_x0, y0, height, unit, freeze_rotation, text);
    }

    @Override
    public void drawQrCode(int start_x, int start_y, String text, IBasePrinter.PRotate rotate, int ver, int level) {
        // Rotation, ver and level are not used; position is offset by +16/+12 and ECC level H is
        // used.
        jqPrinter.barcode.QRCode(start_x+16, start_y+12, 0, Barcode.QRCODE_ECC.LEVEL_H, Barcode.BAR_UNIT.x3, JQPrinter.ROTATE.ROTATE_0, text);
    }

    @Override
    public void drawQrCode(int area_start_x, int area_start_y, int area_end_x, int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign, int start_x, int start_y, String text, IBasePrinter.PRotate rotate, int ver, int level) {
    }

    @Override
    public void drawGraphic(int start_x, int start_y, int bmp_size_x, int bmp_size_y, Bitmap bmp) {
        // bmp_size_x and bmp_size_y are not used, and no offsets are applied; drawOut sends the
        // bitmap's own width and height.
        drawOut(start_x, start_y, bmp, JQPrinter.IMAGE_ROTATE.ANGLE_0);
    }

    public boolean drawOut(int x, int y, Bitmap bitmap, JQPrinter.IMAGE_ROTATE rotate) {
        final int image_width = bitmap.getWidth();
        final int image_height = bitmap.getHeight();
        // Threshold 128: pixels whose grey value is below it become set bits.
        byte[] data = CovertImageHorizontal(bitmap, 128);
        return jqPrinter.image_drawOut(x, y, image_width, image_height, data, false, rotate, 0, 0);
    }

    public byte[] CovertImageHorizontal(Bitmap bitmap, int gray_threshold) {
        int Width = bitmap.getWidth();
        int Height = bitmap.getHeight();
        //let us divide rows into 8 bit blocks with constant vertical position
        //if the image width is not multiple of 8, then we need one more byte per row
        int BytesPerLine = (Width - 1)/8 + 1;
        // Rows are packed one after another; e.g. width 20 gives 3 bytes per row, and the last 4
        // bits of each row stay 0.
        byte[] Result = new byte[BytesPerLine*Height];
        int i, j, k;

        for (i = 0; i < Result.length; i++ ) Result[i] = 0;
        int ByteIndex = 0;
        for (i=0; i<Height;i++)
            for (j = 0; j<BytesPerLine; j++) {
                for (k = 0; k < 8; k++) {
                    // Pixel x is j*8+k and sets bit k, least significant first; e.g. pixel x=10 is
                    // byte 1, bit 2 of its row. The Width check keeps padding bits clear.
                    if (((j << 3) + k) < Width)
                        if (PixelIsBlack(bitmap.getPixel((j << 3) + k, i), gray_threshold))
                            Result[ByteIndex] = (byte)(Result[ByteIndex] | (1 << k));
                }
                // Advances once per byte, so row i starts at i*BytesPerLine.
                ByteIndex = ByteIndex + 1;
            }
        return Result;
    }

    private boolean PixelIsBlack(int Pixel, int grayThreshold) {
        // Alpha is ignored, so a transparent pixel with dark RGB still counts as black.
        int r = (0x00ff0000 & Pixel) >> 16;
        int g = (0x0000ff00 & Pixel) >> 8;
        int b = (0x000000ff & Pixel);

        // Weighted grey from the RGB channels; e.g. pure red 255 gives 76, below 128, so it prints
        // black.
        int grey = (int)((float) r * 0.299 +
                (float)g * 0.587 +
                (float)b * 0.114);
        return grey<grayThreshold;
    }

    @Override
    public void drawGraphic(int area_start_x, int area_start_y, int area_end_x, int area_end_y, IBasePrinter.PAlign xAlign, IBasePrinter.PAlign yAlign, int start_x, int start_y, int bmp_size_x, int bmp_size_y, Bitmap bmp) {
    }

    @Override
    public String printerStatus() {
        return "";
    }

    @Override
    public void feed() {
        jqPrinter.feedNextLabelBegin();
    }

    @Override
    public int calcStringWidth(String text, int inputFontSize) {
        // Each character for which isChinese is true counts one mapped font size wide, and every
        // other character half. E.g. size 24 with two Hanzi and three Latin gives 2*24 + 3*24/2 =
        // 84. Empty text gives 0.
        int zh_width = 0;
        int en_width = 0;
        int fontSize = getFontSizeBySize(inputFontSize);
        for (int uiPos=0; uiPos<text.length(); uiPos++) {
            char ch = text.charAt(uiPos);
            // if input character is Hanzi
            if (isChinese(ch)) {
                zh_width ++;
            } else {
                en_width ++;
            }
        }
        // The halving happens after multiplying, so an odd product rounds down once for the whole
        // string.
        return zh_width*fontSize + en_width*fontSize/2;
    }

    @Override
    public int calcStringHeight(String text, int fontSize) {
        // Uses the raw fontSize with its own thresholds, not getFontSizeBySize, and the 40 start
        // value is always replaced. E.g. 36 maps to font 48 but height 32.
        int height = 40;
        if (fontSize < 20)
            height = 16;
        else if (fontSize < 28)
            height = 24;
        else if (fontSize < 40)
            height = 32;
        else if (fontSize < 48)
            height = 40;
        else if (fontSize < 56)
            height = 48;
        else
            height = 64;
        return height;
    }

}
