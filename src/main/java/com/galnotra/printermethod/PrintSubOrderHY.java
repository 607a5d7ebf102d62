/*
 * Draws a two-section shipping label on an HPRT printer by sending a sequence of static
 * HPRTPrinterHelper commands, then prints it. doPrint opens the format, sets the print area, draws
 * the ruled grid (horizontal rules first, then vertical), and fills the upper section with
 * drawRow1Content and the lower section with drawRow2Content before sending Form and Print. Bold
 * and magnification are printer modes that carry over from one Text call to the next, so each
 * block sets the mode it needs and resets it afterwards. Coordinates are printer dots, with y
 * growing down the label.
 */
package com.galnotra.printermethod;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.galnotra.base.IBasePrinter;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrintSubOrderHY {

    private static final int MULTIPLE = 8;
    private static final int[] row_height = {80, 80, 80, 80,
            64, 80, 40, 56, 96};            // 标签 横向高度 先上后下
    private static final int[] ver_height = {60 + 35, 60 + 35, 60 + 35, 60 + 35};

    public static final int fontSizeLong = 48;
    public static final int fontSizeBig = 36;
    public static final int fontSizeMid = 28;
    public static final int fontSizeSmall = 20;
    /**
     * The pattern always yields a fixed 19-character string: a 10-character date, a space at index
     * 10, and the time from index 11. drawRow1Content relies on this when it splits the print time
     * into two lines.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    /**
     * Runs the full job in a fixed order: the format header, the print area, the ruling lines, the
     * upper section, the lower section, then Form and Print. Only some of the arguments are
     * forwarded to each section; total, cur, weightstr, tijistr and managerPhone go only to the
     * upper section. Every string whose length or substring is taken must be non-null, or the job
     * stops with a NullPointerException partway through building the label.
     */
    public static void doPrint(Context context, IBasePrinter iPrinter, String codeStr,
                               String businessModeStr,  //业务级别
                               String destinationStr, 	//终点城市
                               String userSite,			//用户网点
                               String receiverAddress,		//收货人地址
                               String countStr,// 目的地件数 + 货关键件数
                               String serialStr,		// 日期+序列号
                               String total,
                               String cur,
                               String dispatchModeStr, // 送货方式
                               String packModeStr, // 物品包装
                               String subCodeStr, // 子单号
                               String customerName, //客户名
                               String weightAndTiji, // 重量/体积
                               String weightstr,
                               String tijistr,
                               String arrSite1,     // 运输路线
                               String arrSite2,
                               String arrSite3,
                               String arrSite4,
                               String arrSite5,
                               String consignee,    //收货人
                               String consignPhone,  //收货人联系电话
                               String proType,	 //产品名称
                               String goodName,	  //物品名称
                               String floorUp,	//楼上
                               String consignTel,	//收货人电话
                               String sender,		// 发货人
                               String sendTel,		// 发货人电话
                               String sendPhone,			// 发货人手机
                               String sendAddress,	// 发货人地址
                               String informSend,		//通知发货
                               String recePay,		// 到付
                               String byOther,     //代收
                               String rewbNo,       // 回单号
                               String barCode,			// 二维码
                               String managerPhone,   // 后台电话号码
                               String remark,			// 备注
                               String checkIf)			// 是否验货
            throws UnsupportedEncodingException, Exception {
        // Sent as raw GBK-encoded bytes so it reaches the printer ahead of every drawing command.
        // An unsupported charset name would raise the declared UnsupportedEncodingException before
        // anything is drawn.
        HPRTPrinterHelper.WriteData("! DF SHELF.FMT\r\n".getBytes("GBK"));
        // Every y coordinate used later falls within the 1000 given here; the lowest rule sits at
        // 970.
        HPRTPrinterHelper.printAreaSize("0", "200", "200", "1000", "1");
        drawHorizontalSeparator(iPrinter);
        drawVerticalSeparator(iPrinter);
        drawRow1Content(iPrinter, subCodeStr, codeStr, businessModeStr, destinationStr,
                userSite, receiverAddress, countStr, serialStr, total, cur,
                dispatchModeStr, packModeStr, customerName, weightAndTiji, weightstr, tijistr,
                arrSite1, arrSite2, arrSite3, arrSite4, arrSite5, consignee,
                consignPhone, proType, goodName,
                floorUp, consignTel,
                sender, sendTel, sendPhone, sendAddress, informSend, recePay, byOther, rewbNo,
                barCode, managerPhone, remark, checkIf, context);
        drawRow2Content(iPrinter, subCodeStr, codeStr, businessModeStr, destinationStr,
                userSite, receiverAddress, countStr, serialStr,
                dispatchModeStr, packModeStr, customerName, weightAndTiji, arrSite1, arrSite2, arrSite3, arrSite4, arrSite5,
                consignee, consignPhone, proType, goodName, floorUp, consignTel,
                sender, sendTel, sendPhone, sendAddress,
                informSend, recePay, byOther, rewbNo, barCode, remark, checkIf, context);
        // 标识结束
        HPRTPrinterHelper.Form();
        HPRTPrinterHelper.Print();
    }

    private static void drawBorder(IBasePrinter iPrinter) {
    }

    /**
     * Upper-section rules run from y 140 to 510 and lower-section rules from 660 to 970. Rules
     * that start at x 77 leave the left column (x 10 to 77) undivided, so one image can span two
     * rows there. Rules that end at x 390 stop at the vertical line, which leaves an open block on
     * the right for the QR code.
     */
    private static void drawHorizontalSeparator(IBasePrinter iPrinter) throws Exception {

        HPRTPrinterHelper.Line("10", "140", "560", "140", "1");
        HPRTPrinterHelper.Line("10", "215", "560", "215", "1");
        HPRTPrinterHelper.Line("10", "265", "560", "265", "1");
        // Starting at x 77 joins the consignee row and the address row in the left column, where
        // the image is placed at 20,300.
        HPRTPrinterHelper.Line("77", "320", "560", "320", "1");
        HPRTPrinterHelper.Line("10", "380", "560", "380", "1");
        HPRTPrinterHelper.Line("10", "440", "560", "440", "1");
        HPRTPrinterHelper.Line("10", "510", "560", "510", "1");
        HPRTPrinterHelper.Line("10", "660", "560", "660", "1");
        // Starting at x 77 leaves the left column whole from 660 to 780, which is the area for the
        // image placed at 20,685.
        HPRTPrinterHelper.Line("77", "705", "560", "705", "1");
        // Ends at x 390 so the block from x 390 to 560, between y 705 and 900, stays open for the
        // QR code drawn at 405,720.
        HPRTPrinterHelper.Line("10", "780", "390", "780", "1");
        // The left column from 780 to 900 stays undivided for the image placed at 20,805.
        HPRTPrinterHelper.Line("77", "825", "390", "825", "1");
        HPRTPrinterHelper.Line("10", "900", "560", "900", "1");
        HPRTPrinterHelper.Line("10", "970", "560", "970", "1");
    }

    /**
     * The lines at x 10 and 560 frame both sections. No line is drawn between y 510 and 660, so
     * the barcode at y 555 and the waybill text at y 630 sit in an unframed band between the two
     * sections.
     */
    private static void drawVerticalSeparator(IBasePrinter iPrinter) throws Exception {
        HPRTPrinterHelper.Line("10", "140", "10", "510", "1");
        HPRTPrinterHelper.Line("257", "140", "257", "265", "1");
        HPRTPrinterHelper.Line("385", "215", "385", "265", "1");
        HPRTPrinterHelper.Line("467", "215", "467", "510", "1");
        HPRTPrinterHelper.Line("77", "265", "77", "510", "1");
        HPRTPrinterHelper.Line("227", "380", "227", "510", "1");
        HPRTPrinterHelper.Line("292", "380", "292", "510", "1");
        HPRTPrinterHelper.Line("560", "140", "560", "510", "1");
        HPRTPrinterHelper.Line("10", "660", "10", "970", "1");
        HPRTPrinterHelper.Line("77", "660", "77", "970", "1");
        HPRTPrinterHelper.Line("390", "705", "390", "900", "1");
        HPRTPrinterHelper.Line("560", "660", "560", "970", "1");

    }

    /**
     * Fills the upper section cell by cell, following the grid drawn by the two separator methods.
     * Optional fields (informSend, recePay, byOther, rewbNo) print their label and value only when
     * they are non-empty, so an empty string leaves the cell blank. The time printed is read from
     * the clock at the moment this method runs.
     */
    private static void drawRow1Content(IBasePrinter iPrinter, String subCodeStr,
                                        String codeStr,
                                        String businessModeStr,  //业务级别
                                        String destinationStr, 	//终点城市
                                        String userSite, 		//用户网点
                                        String receiverAddress,		//收货人地址
                                        String countStr,// 目的地件数 + 货关键件数
                                        String serialStr,		// 日期+序列号
                                        String total,
                                        String cur,
                                        String dispatchModeStr, // 送货方式
                                        String packModeStr, // 物品包装
                                        String customerName, //客户名
                                        String weightAndTiji, // 重量/体积
                                        String weightstr,
                                        String tijistr,
                                        String arrSite1,     // 运输路线
                                        String arrSite2,
                                        String arrSite3,
                                        String arrSite4,
                                        String arrSite5,
                                        String consignee,    //收货人
                                        String consignPhone,  //收货人联系电话
                                        String proType,	 //产品名称
                                        String goodName,	  //物品名称
                                        String floorUp,	//楼上
                                        String consignTel,	//收货人电话
                                        String sender,		// 发货人
                                        String sendTel,		// 发货人电话
                                        String sendPhone,			// 发货人手机
                                        String sendAddress,	// 发货人地址
                                        String informSend,		//通知发货
                                        String recePay,		// 到付
                                        String byOther,     //代收
                                        String rewbNo,       // 回单号
                                        String barCode,			// 二维码
                                        String managerPhone, // 手机号
                                        String remark, // 备注
                                        String checkIf, //验货
                                        Context context) throws Exception {
        ApplicationInfo appInfo = context.getApplicationInfo();
        // Looks up the drawable by name at run time. If no resource is named "recezi",
        // getIdentifier returns 0 and openRawResource throws Resources.NotFoundException, so
        // nothing further is drawn.
        int resID = context.getResources().getIdentifier("recezi", "drawable", appInfo.packageName);
        Resources res = context.getResources();
        InputStream is = res.openRawResource(resID);
        BitmapDrawable bmpDraw = new BitmapDrawable(is);
        // The bitmap is taken from the drawable before the stream is closed on the next line.
        Bitmap bmp = bmpDraw.getBitmap();
        is.close();
        HPRTPrinterHelper.Expanded("20", "300", bmp, 0);
        /*接收联*/
        //运单号
        HPRTPrinterHelper.SetBold("2");
        // Printed at y 100, above the top rule at 140, and uses subCodeStr rather than codeStr.
        // The barcode below encodes the same value.
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "20", "100", "运单号：" + subCodeStr);
        HPRTPrinterHelper.SetBold("0");
        //运单号条码
        HPRTPrinterHelper.Barcode(HPRTPrinterHelper.BARCODE, HPRTPrinterHelper.code128, "1", "2", "70", "290", "26", true, "5", "0", "5", subCodeStr);
        //目的地
        //按地名长度选择字体
        HPRTPrinterHelper.SetBold("2");
        // A destination of six characters or fewer uses font 4 at y 155. For example, a
        // 4-character city prints in font 4, while a 7-character one switches to font 6 and moves
        // down to y 173.
        if (destinationStr.length() <= 6) {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "4", "0", "20", "155", destinationStr);
        } else {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "20", "173", destinationStr);
        }
        HPRTPrinterHelper.SetBold("0");

        // cur and total are stacked in the cell between x 257 and 360, left of the inverted band.
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "4", "0", "260", "150", cur);
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "4", "0", "260", "175", total);
        //产品类型
        HPRTPrinterHelper.SetMag("2", "2");
        // SetMag 2,2 applies only to this proType text. The reset that follows is needed, or every
        // later Text call would also print magnified.
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "366", "150", proType);
        //恢复原大小
        HPRTPrinterHelper.SetMag("1", "1");
        //填充黑色矩形
        HPRTPrinterHelper.InverseLine("360", "140", "360", "215", "200");
        //客户代码
        HPRTPrinterHelper.SetBold("2");
        // Same length rule as the destination: six characters or fewer use font 4 at y 222; longer
        // names use font 6 at y 228.
        if (customerName.length() <= 6) {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "4", "0", "20", "222", customerName);
        } else {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "20", "228", customerName);
        }
        // Bold level 1 here covers goodName, floorUp and dispatchModeStr. These fill the three
        // cells bounded by the verticals at 257, 385 and 467.
        HPRTPrinterHelper.SetBold("1");
        //物品类型名称
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "5", "0", "260", "230", goodName);
        //楼上
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "390", "230", floorUp);
        //送货方式
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "475", "230", dispatchModeStr);
        //收货人，电话，手机/座机
        HPRTPrinterHelper.SetBold("0");
        // The consignee name, tel and phone share the row between y 265 and 320, at x 80, 180 and
        // 330.
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "80", "280", consignee);
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "180", "280", consignTel);
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "330", "280", consignPhone);
        //通知发货
        if (informSend.length() > 0) {
            HPRTPrinterHelper.SetBold("1");
            // informSend is split after its second character onto two stacked lines; a
            // one-character value takes the first line and leaves the second empty.
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "475", "270", informSend.substring(0, Math.min(2, informSend.length())));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "475", "295", informSend.substring(Math.min(2, informSend.length())));
            HPRTPrinterHelper.SetBold("0");
        }

        //收货人地址
        HPRTPrinterHelper.SetBold("1");

        /** 地址每行取16个字，最多两行 */
        if (receiverAddress.length() <= 16) {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "80", "335", receiverAddress);
        } else {
            // For example, a 40-character address prints characters 0 to 15 at y 325 and 16 to 31
            // at y 352; characters 32 to 39 are not printed. A 20-character address prints 0 to 15
            // and then 16 to 19.
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "80", "325", receiverAddress.substring(0, 16));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "80", "352", (receiverAddress.length() >= 32) ? receiverAddress.substring(16, 32) : receiverAddress.substring(16));
        }
        //到付
        if (recePay.length() > 0) {
            // The fixed label is printed only when recePay is non-empty, so an empty value leaves
            // the cell blank.
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "475", "325", "到付");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "470", "350", recePay);
        }
        //用户网点代码
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "14", "385", "寄件");
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "14", "410", "网点");
        // userSite is set in font 20 while bold is still on. Bold is switched off before
        // managerPhone, which is printed on the line below.
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "385", userSite);
        HPRTPrinterHelper.SetBold("0");
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "80", "410", managerPhone);
        //重量
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "230", "385", "重量");
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "230", "410", "体积");
        // The weight and volume values sit in the cell right of x 292, beside their labels at x
        // 230.
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "295", "385", weightstr);
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "295", "410", tijistr);
        //代收
        HPRTPrinterHelper.SetBold("1");
        // Bold stays on from here through the byOther and print-time labels and is switched off
        // before the time value.
        if (byOther.length() > 0) {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "475", "385", "代收");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "470", "410", byOther);
        }
        //打印时间
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "14", "445", "打印");
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "14", "470", "时间");
        HPRTPrinterHelper.SetBold("0");
        String curtime = dateFormat.format(new Date()) + "";
        // substring(0, 10) takes the date part and substring(11) takes the time, skipping the
        // space at index 10. Both depend on the fixed 19-character pattern.
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "90", "445", curtime.substring(0, 10));
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "100", "470", curtime.substring(11));

        //签收
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "230", "455", "签收");
        //回单
        HPRTPrinterHelper.SetBold("1");
        // The return-slip label and number are drawn only when rewbNo is non-empty.
        if (rewbNo.length() > 0) {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "475", "445", "回单");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "475", "470", rewbNo);
        }
        // Turns bold off before the lower section begins.
        HPRTPrinterHelper.SetBold("0");
    }

    /**
     * Fills the lower section: three named drawables for the left-column and bottom-right images,
     * the waybill text and barcode in the unframed band, then the consignee, the sender, the
     * remark and the QR code. The address and remark text is wrapped into fixed-width lines, and
     * characters past the last line are dropped.
     */
    private static void drawRow2Content(IBasePrinter iPrinter, String subCodeStr,
                                        String codeStr,
                                        String businessModeStr,  //业务级别
                                        String destinationStr, 	//终点城市
                                        String userSite,			//用户网点
                                        String receiverAddress,		//收货人地址
                                        String countStr,// 目的地件数 + 货关键件数
                                        String serialStr,		// 日期+序列号
                                        String dispatchModeStr, // 送货方式
                                        String packModeStr, // 物品包装
                                        String customerName, //客户名
                                        String weightAndTiji, // 重量/体积
                                        String arrSite1,
                                        String arrSite2,
                                        String arrSite3,
                                        String arrSite4,
                                        String arrSite5,
                                        String consignee,    //收货人
                                        String consignPhone,  //收货人联系电话
                                        String proType,	 //产品类型
                                        String goodName,	  //物品名称
                                        String floorUp,	//楼上
                                        String consignTel,
                                        String sender,		// 发货人
                                        String sendTel,		// 发货人电话
                                        String sendPhone,			// 发货人手机
                                        String sendAddress,	// 发货人地址
                                        String informSend,		//通知发货
                                        String recePay,		// 到付
                                        String byOther,     //代收
                                        String rewbNo,       // 回单号
                                        String barCode,			// 二维码
                                        String remark, // 备注
                                        String checkIf, // 验货
                                        Context context) throws Exception {
        /*托寄物联*/
        ApplicationInfo appInfo1 = context.getApplicationInfo();
        // Loads "recezi" again for the lower section. Each of the three lookups throws
        // Resources.NotFoundException if its drawable name is missing.
        int resID1 = context.getResources().getIdentifier("recezi", "drawable", appInfo1.packageName);
        Resources res1 = context.getResources();
        InputStream is1 = res1.openRawResource(resID1);
        Bitmap bmp1 = new BitmapDrawable(is1).getBitmap();
        is1.close();
        // Placed at 20,685 in the undivided left column between y 660 and 780.
        HPRTPrinterHelper.Expanded("20", "685", bmp1, 0);

        int resID = context.getResources().getIdentifier("sendzi", "drawable", appInfo1.packageName);
        Resources res = context.getResources();
        InputStream is = res.openRawResource(resID);
        Bitmap bmp = new BitmapDrawable(is).getBitmap();
        is.close();
        // The "sendzi" image goes at 20,805, in the left column between y 780 and 900.
        HPRTPrinterHelper.Expanded("20", "805", bmp, 0);

        int resID2 = context.getResources().getIdentifier("sychy", "drawable", appInfo1.packageName);
        Resources res2 = context.getResources();
        InputStream is2 = res2.openRawResource(resID2);
        Bitmap bmp2 = new BitmapDrawable(is2).getBitmap();
        is2.close();
        // The "sychy" image starts at x 390, y 895, the corner where the vertical at 390 meets the
        // rule at 900.
        HPRTPrinterHelper.Expanded("390", "895", bmp2, 0);
        HPRTPrinterHelper.SetBold("2");
        //运单号
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "20", "630", "运单号：" + subCodeStr);

        HPRTPrinterHelper.SetBold("0");
        //运单号条码
        HPRTPrinterHelper.Barcode(HPRTPrinterHelper.BARCODE, HPRTPrinterHelper.code128, "1", "2", "60", "290", "555", true, "5", "0", "5", subCodeStr);

        HPRTPrinterHelper.SetBold("0");
        //收货人，电话，手机/座机
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "80", "670", consignee);
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "200", "670", consignTel);
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "370", "670", consignPhone);
        //收货人地址，可换行
        HPRTPrinterHelper.SetBold("0");
        HPRTPrinterHelper.SetBold("1");
        // Wraps at 18 characters into up to three lines spaced 22 dots apart (y 710, 732, 754).
        // For example, a 50-character address prints 0 to 17, 18 to 35 and 36 to 49. An address
        // longer than 54 characters loses everything after index 53.
        if (receiverAddress.length() <= 18) {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "710", receiverAddress);
        } else if (receiverAddress.length() <= 36) {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "710", receiverAddress.substring(0, 18));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "732", receiverAddress.substring(18));
        } else if (receiverAddress.length() > 36) {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "710", receiverAddress.substring(0, 18));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "732", receiverAddress.substring(18, 36));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "754", (receiverAddress.length() >= 54) ? receiverAddress.substring(36, 54) : receiverAddress.substring(36));
        }
        HPRTPrinterHelper.SetBold("0");
        //寄件人
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "80", "790", sender);
        // The sender address below follows the same 18-character, three-line wrap, at y 830, 852
        // and 874 within the row from 825 to 900.
        HPRTPrinterHelper.SetBold("1");
        //寄件人地址
        if (sendAddress.length() <= 18) {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "830", sendAddress);
        } else if (sendAddress.length() <= 36) {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "830", sendAddress.substring(0, 18));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "852", sendAddress.substring(18));
        } else {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "830", sendAddress.substring(0, 18));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "852", sendAddress.substring(18, 36));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "874", (sendAddress.length() >= 54) ? sendAddress.substring(36, 54) : sendAddress.substring(36));
        }
        //备注
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "14", "920", "备注");
        // The remark wraps at 27 characters into two lines (y 910 and 935). For example, a
        // 60-character remark prints 0 to 26 and 27 to 53, and characters 54 to 59 are dropped.
        if (remark.length() <= 27) {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "910", remark);
        } else {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "910", remark.substring(0, 27));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "935", (remark.length() >= 54) ? remark.substring(27, 54) : remark.substring(27));
        }
        //二维码
        HPRTPrinterHelper.SetBold("0");
        // Placed at 405,720 in the open block from x 390 to 560, between y 705 and 900, that the
        // shortened rules leave clear.
        HPRTPrinterHelper.PrintQR(HPRTPrinterHelper.BARCODE, "405", "720", "2", "4", barCode);
    }

}
