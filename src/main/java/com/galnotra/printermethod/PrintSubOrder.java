/*
 * Draws a two-part waybill label onto one 600 by 1000 page through an IBasePrinter and then prints
 * it. doPrint sets up the page, draws the grid lines, fills the upper copy (y roughly 0 to 510)
 * and the lower copy (y roughly 555 to 990), and only then calls print. Both content methods take
 * the same order data as positional strings and place each value at fixed coordinates matched to
 * the grid cells. Images are loaded by resource name from the app's drawables through the passed
 * Context. The one piece of shared state is the static date formatter used for the print-time
 * stamp.
 */
package com.galnotra.printermethod;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.galnotra.base.IBasePrinter;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds only static members, so callers use doPrint directly and no instance is created.
 */
public class PrintSubOrder {
    final private static int MULTIPLE = 8;
    final private static int[] row_height = { 80, 80, 80, 80, 64, 80, 40, 56, 96 };
    final private static int[] ver_height = { 95, 95, 95, 95 };

    /**
     * Text sizes passed to drawText: 20 is used for most fields, 28 for short station and customer
     * names, and 36 for the product type.
     */
    public static final int fontSizeSmall = 20;
    public static final int fontSizeMid = 28;
    public static final int fontSizeBig = 36;
    public static final int fontSizeLong = 48;

    /**
     * Formats the print time as a 19-character string. The pattern has only numeric fields, so the
     * Chinese locale changes no month or day names.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    /**
     * Every string that reaches length(), replace() or substring() in the content methods must be
     * non-null, or a NullPointerException stops the print before print() is reached. The arguments
     * are forwarded by position, and drawRow2Content takes a shorter list without total, cur,
     * weightstr, tijistr and managerPhone, so any new field has to be inserted at the matching
     * position in each call.
     */
    public static void doPrint( Context context, IBasePrinter iPrinter, String codeStr,
                                String businessModeStr, String destinationStr,
                                String userSite, String receiverAddress,
                                String countStr, String serialStr,
                                String total, String cur,
                                String dispatchModeStr, String packModeStr,
                                String subCodeStr, String customerName, String weightAndTiji, String weightstr, String tijistr, String arrSite1,
                                String arrSite2, String arrSite3, String arrSite4, String arrSite5, String consignee, String consignPhone, String proType,
                                String goodName, String floorUp, String consignTel,
                                String sender, String sendTel, String sendPhone, String sendAddress,
                                String informSend, String recePay, String byOther, String rewbNo, String barCode, String managerPhone,
                                String remark, String checkIf ) throws Exception {
        // The page must be set up before any line, text or image is drawn; 600 by 1000 is the area
        // that every coordinate below is laid out in.
        iPrinter.pageSetup(0, 0, 600, 1000);
        // The grid goes down first, and the content methods then place values inside the cells it
        // forms.
        drawHorizontalSeparator(iPrinter);
        drawVerticalSeparator(iPrinter);
        drawRow1Content( iPrinter, subCodeStr, codeStr, businessModeStr, destinationStr,
                userSite, receiverAddress, countStr, serialStr, total,cur,
                dispatchModeStr, packModeStr, customerName,weightAndTiji,weightstr, tijistr,arrSite1,
                arrSite2,arrSite3,arrSite4,arrSite5, consignee,consignPhone,proType,
                goodName,floorUp, consignTel, sender,sendTel, sendPhone, sendAddress,
                informSend,recePay,byOther,rewbNo,barCode,managerPhone,
                remark,checkIf,context);
        drawRow2Content(iPrinter, subCodeStr, codeStr, businessModeStr, destinationStr,
                userSite, receiverAddress, countStr, serialStr,
                dispatchModeStr, packModeStr, customerName,weightAndTiji,arrSite1,
                arrSite2,arrSite3,arrSite4,arrSite5, consignee,consignPhone,proType,
                goodName,floorUp, consignTel, sender,sendTel, sendPhone, sendAddress,
                informSend,recePay,byOther,rewbNo,barCode,
                remark,checkIf,context);
        // Nothing reaches the printer until this call, so an exception thrown anywhere above means
        // no part of the label is printed.
        iPrinter.print();
    }

    // 边框绘制
    private static void drawBorder(IBasePrinter iPrinter) {
    }

    /**
     * In drawLine the first argument is 2 for every line, followed by the start and end points.
     * Lines that start at x=87 rather than 19 leave the left label column undivided. For example,
     * the 320 line starts at 87, so the left cell runs from 265 to 380 and holds the image drawn
     * at y=285.
     */
    private static void drawHorizontalSeparator(IBasePrinter iPrinter) throws Exception {
        iPrinter.drawLine(2, 19, 140, 570, 140);
        iPrinter.drawLine(2, 19, 215, 570, 215);
        iPrinter.drawLine(2, 19, 265, 570, 265);
        iPrinter.drawLine(2, 87, 320, 570, 320);
        iPrinter.drawLine(2, 19, 380, 570, 380);
        iPrinter.drawLine(2, 19, 440, 570, 440);
        iPrinter.drawLine(2, 19, 510, 570, 510);
        iPrinter.drawLine(2, 19, 660, 570, 660);

        // Rows of the lower copy. The 660 and 990 lines close it top and bottom.
        iPrinter.drawLine(2, 87, 705, 570, 705);
        // These two rows stop at x=400, where the lower copy's QR code column begins.
        iPrinter.drawLine(2, 19, 780, 400, 780);
        iPrinter.drawLine(2, 87, 825, 400, 825);

        iPrinter.drawLine(2, 19, 900, 570, 900);
        iPrinter.drawLine(2, 19, 990, 570, 990);
    }

    /**
     * Each vertical line keeps the same x for both end points and sets only the y span.
     */
    private static void drawVerticalSeparator(IBasePrinter iPrinter) throws Exception {
        iPrinter.drawLine(2, 19, 140, 19, 510);
        iPrinter.drawLine(2, 267, 140, 267, 265);
        iPrinter.drawLine(2, 380, 215, 380, 265);
        // The x=477 column is the right-hand cell that the optional notices (inform, pay on
        // delivery, collect, return slip) are drawn into at x 480 to 485.
        iPrinter.drawLine(2, 477, 215, 477, 510);
        iPrinter.drawLine(2, 87, 265, 87, 510);
        // The 237 and 302 lines bound the cell holding the weight and volume labels at x=240;
        // their values start at x=305.
        iPrinter.drawLine(2, 237, 380, 237, 510);
        iPrinter.drawLine(2, 302, 380, 302, 510);
        iPrinter.drawLine(2, 570, 140, 570, 510);

//         寄件人区域
        iPrinter.drawLine(2, 19, 660, 19, 990);
        // Separates the lower copy's label column (images at x=12) from the values starting at
        // x=90.
        iPrinter.drawLine(2, 87, 660, 87, 990);
        // Divides the receiver and sender block from the QR code area drawn at x=405.
        iPrinter.drawLine(2, 400, 705, 400, 900);
        iPrinter.drawLine(2, 570, 660, 570, 990);
    }

    // 第一联
    private static void drawRow1Content( IBasePrinter iPrinter, String subCodeStr,
                                         String codeStr, String businessModeStr,
                                         String destinationStr, String userSite, String receiverAddress,
                                         String countStr, String serialStr,
                                         String total, String cur,
                                         String dispatchModeStr, String packModeStr,
                                         String customerName,String weightAndTiji,String weightstr, String tijistr,String arrSite1,
                                         String arrSite2,String arrSite3,String arrSite4,String arrSite5, String consignee, String consignPhone,String proType,
                                         String goodName,String floorUp, String consignTel,
                                         String sender,String sendTel, String sendPhone, String sendAddress,
                                        String informSend,String recePay,String byOther,String rewbNo,String barCode,String managerPhone,
                                         String remark,String checkIf,Context context ) throws Exception {

        // Looks the image up by its drawable name in the app's own package.
        ApplicationInfo appInfo = context.getApplicationInfo();
        int resID = context.getResources().getIdentifier("recejq", "drawable", appInfo.packageName);
        Resources res = context.getResources();
        // If no drawable has that name, getIdentifier returns 0 and openRawResource throws
        // Resources.NotFoundException, which ends doPrint before anything is printed.
        InputStream is = res.openRawResource(resID);
        // 将输入流转换为BitmapDrawable对象
        BitmapDrawable bmpDraw = new BitmapDrawable(is);
        Bitmap bmp = bmpDraw.getBitmap();
        // The bitmap has already been decoded by this point, so the stream is closed before the
        // image is used.
        is.close();
        // Places the image in the left label cell of the receiver rows, between y 265 and 380.
        iPrinter.drawGraphic(12,285,0,0,bmp);

        // The third and fourth arguments bound the text on the right and bottom. Most calls pass
        // 570 and 990, the right grid edge and the bottom of the page.
        iPrinter.drawText(10,100,570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "运单号：" + subCodeStr, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

        // Spaces are stripped only from the CODE128 data; the readable number drawn below keeps
        // them.
        iPrinter.drawBarCode(300, 26, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 34, subCodeStr.replace(" ", ""), IBasePrinter.PBarcodeType.CODE128, 1, 70, IBasePrinter.PRotate.Rotate_0);

        iPrinter.drawText(350, 105, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,subCodeStr, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

        // 到达站
        if (destinationStr.length()<=6){
            // A destination of up to 6 characters uses the middle size across the whole width. A
            // 7-character value such as "ABCDEFG" takes the else branch.
            iPrinter.drawText(30, 155, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0, destinationStr, fontSizeMid, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }else {
            // The longer form uses the small size, shifted down 8 to stay centered, and bounded at
            // x=267, the vertical line that ends this cell.
            iPrinter.drawText(30, 163, 267, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0, destinationStr, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }

        // cur and total are stacked at y 152 and 180 in the cell right of x=267, drawn with the
        // flag set to 0 where the neighbouring fields use 1.
        iPrinter.drawText(270, 152, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0, cur, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

        // 总
        iPrinter.drawText(270, 180, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0, total, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

        // 产品类型
        iPrinter.drawTextRese(376,140,570, 215, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 14, 10, proType, fontSizeBig,1,1,0,0,IBasePrinter.PRotate.Rotate_0);

        // Same 6-character rule as the destination, but both sizes keep the full-width bound.
        if (customerName.length()<=6){
            iPrinter.drawText(30, 222, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0, customerName, fontSizeMid, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }  else {
            iPrinter.drawText(30, 228, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0, customerName, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }

        // 货物
        iPrinter.drawText(270, 230, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0, goodName,16, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //楼层
        iPrinter.drawText(400, 225, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0, floorUp, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // 送货方式
        iPrinter.drawText(485, 225, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0, dispatchModeStr, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

        //收件人姓名
        iPrinter.drawText(90, 275, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, consignee, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        iPrinter.drawText(180, 275, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, consignTel, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //电话
        iPrinter.drawText(332, 275, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, consignPhone, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

        //告知寄件人
        if (informSend.length()>0){
            // The first two characters (or the only one) go on one line and the rest on the line
            // 25 units below, both in the column right of x=477.
            iPrinter.drawText(485, 266, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, informSend.substring(0,Math.min(2,informSend.length())), fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
            // For a one-character value, substring(1) is empty, so this second line draws an empty
            // string.
            iPrinter.drawText(485, 291, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, informSend.substring(Math.min(2,informSend.length())), fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }
        // 地址
        String clippedAddress = receiverAddress.length()<30?receiverAddress:receiverAddress.substring(0,30);
        // The 475 and 380 bounds keep the address left of the x=477 column and above the 380 row.
        // For example, a 45-character address is cut to its first 30; one of exactly 30 passes
        // through substring(0,30) unchanged.
        iPrinter.drawText(90, 325, 475, 380, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0, clippedAddress, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

        //到付
        if (recePay.length()>0){
            // The label and value appear only for a non-empty value; a null value throws here
            // instead.
            iPrinter.drawText(485, 325, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "到付", fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
            iPrinter.drawText(480, 350, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, recePay, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }


        iPrinter.drawText(24, 385, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "寄件", fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        iPrinter.drawText(24, 410, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "网点", fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        iPrinter.drawText(90, 385, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, userSite, 16, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        iPrinter.drawText(90, 410, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, managerPhone, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //重量 体积
        iPrinter.drawText(240, 385, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "重量", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        iPrinter.drawText(240, 410, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "体积", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // Values sit right of the x=302 line, beside their labels at x=240.
        iPrinter.drawText(305, 385, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, weightstr, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        iPrinter.drawText(305, 410, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, tijistr, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //代收
        if (byOther.length() > 0){
            iPrinter.drawText(485, 385, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "代收", fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
            iPrinter.drawText(480, 410, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, byOther, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }

        iPrinter.drawText(24, 445, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "打印", fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        iPrinter.drawText(24, 470, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "时间", fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // The clock is read on each print, so the stamp shows when the label was drawn, not when
        // the order was made.
        String curtime =""+ dateFormat.format(new Date());

        // The 230 and 500 bounds keep the timestamp between the x=87 and x=237 lines and above the
        // 510 row.
        iPrinter.drawText(100, 445, 230, 500, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0, curtime, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        iPrinter.drawText(240, 455, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "签收", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //回单
        if (rewbNo.length()>0){
            // Same pattern as the other notices: fixed label at x=485, value at x=480 one line
            // below, only when non-empty.
            iPrinter.drawText(485, 445, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "回单", fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
            iPrinter.drawText(480, 470, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, rewbNo, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }
    }

    // 第二联
    private static void drawRow2Content(IBasePrinter iPrinter, String subCodeStr,
                                        String codeStr, String businessModeStr,
                                        String destinationStr, String userSite, String receiverAddress,
                                        String countStr, String serialStr,
                                        String dispatchModeStr, String packModeStr,
                                        String customerName,String weightAndTiji,String arrSite1,
                                        String arrSite2,String arrSite3,String arrSite4,String arrSite5, String consignee, String consignPhone,String proType,
                                        String goodName,String floorUp, String consignTel,
                                        String sender,String sendTel, String sendPhone, String sendAddress,
                                        String informSend,String recePay,String byOther,String rewbNo,String barCode,
                                        String remark,String checkIf,Context context) throws Exception {
        // The upper copy's lookup is repeated here, and then two more drawables are loaded the
        // same way, each of which must exist or doPrint throws.
        ApplicationInfo appInfo = context.getApplicationInfo();
        int resID = context.getResources().getIdentifier("recejq", "drawable", appInfo.packageName);
        Resources res = context.getResources();
        InputStream is = res.openRawResource(resID);
        // 将输入流转换为BitmapDrawable对象
        BitmapDrawable bmpDraw = new BitmapDrawable(is);
        Bitmap bmp = bmpDraw.getBitmap();
        is.close();
        // Same receiver image as the upper copy, placed in the lower copy's receiver rows, between
        // 660 and 780.
        iPrinter.drawGraphic(12,670,0,0,bmp);

        int resID1 = context.getResources().getIdentifier("sendjq", "drawable", appInfo.packageName);
        Resources res1 = context.getResources();
        InputStream is1 = res1.openRawResource(resID1);
        // 将输入流转换为BitmapDrawable对象
        BitmapDrawable bmpDraw1 = new BitmapDrawable(is1);
        Bitmap bmp1 = bmpDraw1.getBitmap();
        is1.close();
        // Sender image for the block between the 780 and 900 rows.
        iPrinter.drawGraphic(12,790,0,0,bmp1);

        int resID2 = context.getResources().getIdentifier("sychxx", "drawable", appInfo.packageName);
        Resources res2 = context.getResources();
        InputStream is2 = res2.openRawResource(resID2);
        // 将输入流转换为BitmapDrawable对象
        BitmapDrawable bmpDraw2 = new BitmapDrawable(is2);
        Bitmap bmp2 = bmpDraw2.getBitmap();
        is2.close();
        // Placed right of the x=400 line, near the 900 row.
        iPrinter.drawGraphic(410,895,0,0,bmp2);
        // 运单号
        iPrinter.drawText(10,630, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "运单号：" + subCodeStr, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // The lower copy's barcode sits between the upper grid's bottom line at 510 and the
        // readable number at y 625 to 630, with the same space stripping as above.
        iPrinter.drawBarCode(300, 555, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 563, subCodeStr.replace(" ", ""), IBasePrinter.PBarcodeType.CODE128, 1, 60, IBasePrinter.PRotate.Rotate_0);
        iPrinter.drawText(350, 625, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, subCodeStr, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

        //收件人姓名
        iPrinter.drawText(90, 670, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0, consignee, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        iPrinter.drawText(190, 670, 360, 670, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0, consignTel, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //电话
        iPrinter.drawText(360, 670, 570, 670, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0, consignPhone, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // Allows 52 characters here, where the upper copy allows 30, because the text is size 16
        // in a box reaching y=780. For example, a 60-character address keeps its first 52.
        String clippedAddress = receiverAddress.length()<52?receiverAddress:receiverAddress.substring(0,52);
        iPrinter.drawText(90, 710, 380, 780, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0, clippedAddress, 16, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

        iPrinter.drawText(90, 790, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0, sender, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // sendAddress is not clipped, so its length is limited only by the 380 by 900 bounds
        // passed to the printer.
        iPrinter.drawText(90, 830, 380, 900, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0, sendAddress, 16, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

        iPrinter.drawText(24, 920, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0, "备注", fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // Remark text is bounded at x=380 so it stays left of the x=405 column where the QR code
        // starts.
        iPrinter.drawText(90, 900, 380, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0, remark, 16, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

        // The QR code encodes barCode, a separate parameter from the subCodeStr used in both
        // barcodes, and sits in the area right of the x=400 line.
        iPrinter.drawQrCode(405,715,barCode,IBasePrinter.PRotate.Rotate_0,1,1);

    }
}
