/*
 * Builds and prints one shipping label on a 600 by 1000 page through an IBasePrinter. doPrint sets
 * up the page, draws the horizontal and then the vertical ruling lines, and fills the upper
 * section (lines between y 140 and 510) with drawRow1Content and the lower section (y 660 to 990)
 * with drawRow2Content before calling print. Each content method looks up drawable images by name
 * through the Context and draws them as bitmaps, then places text, a CODE128 barcode of the
 * waybill number and, in the lower section, a QR code. Positions are fixed numbers, mostly written
 * as offsets from ver_height[0] or ver_height[1] (both 95) and row_height[0] (80), so a change to
 * those arrays moves every field that uses them. The static dateFormat is the one instance every
 * call uses to stamp the print time.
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
 * 打印主表
 */
public class PrintMainOrder {
    private static final int MULTIPLE = 8;
    //小号字
    public static final int fontSizeSmall = 20;
    //中号字
    public static final int fontSizeMid = 28;
    //大号字
    public static final int fontSizeBig = 36;
    //长字
    public static final int fontSizeLong = 48;
    // 每个Row的高度
    private static final int[] row_height = new int[]{80, 80, 80, 80, 64, 80, 40, 56, 96};
    // 每个vertical的高度
    private static final int[] ver_height = new int[]{95, 95, 95, 95};
    /**
     * Formats the print time as year-month-day then 24-hour hours, minutes and seconds, because HH
     * is the 0 to 23 hour field; drawRow1Content formats the current time with it on each call.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

    /**
     * @param context
     * @param iPrinter
     * @param codeStr            运单号
     * @param businessModeStr    业务方式
     * @param destinationStr     目的站
     * @param userSite           网点名称
     * @param receiverAddress    收货人地址
     * @param countStr           计费件数
     * @param serialStr          流水号
     * @param dispatchModeStr    配送方式
     * @param packModeStr        包装方式
     * @param subCodeStr         小单号
     * @param customerName       单位名称
     * @param weightAndTiji      重量 体积
     * @param arrSite1           指定中转1
     * @param arrSite2           指定中转2
     * @param arrSite3           指定中转3
     * @param arrSite4           指定中转4
     * @param arrSite5           指定中转5
     * @param consignee          收货人姓名
     * @param consignPhone       收货人手机号
     * @param proType            业务类型
     * @param goodName           货物名称
     * @param floorUp            楼层
     * @param consignTel         收货人座机号
     * @param sender             发货人姓名
     * @param sendTel            发货人座机号
     * @param sendPhone          发货人电话
     * @param sendAddress        发货人地址
     * @param informSend         告知发件人
     * @param recePay            到付
     * @param byOther            代收
     * @param rewbNo             回单
     * @param barCode            二维码信息
     * @param managerPhone       网点电话
     * @param remark             备注
     * @param checkIf
     * @throws Exception
     */
    public static void doPrint(Context context, IBasePrinter iPrinter,
                               String codeStr, String businessModeStr,
                               String destinationStr, String userSite,
                               String receiverAddress, String countStr,
                               String serialStr, String dispatchModeStr,
                               String packModeStr, String subCodeStr,
                               String customerName,
                               String weightAndTiji, String arrSite1,
                               String arrSite2, String arrSite3,
                               String arrSite4, String arrSite5,
                               String consignee,
                               String consignPhone, String proType,
                               String goodName, String floorUp,
                               String consignTel,
                               String sender, String sendTel,
                               String sendPhone, String sendAddress,
                               String informSend, String recePay,
                               String byOther, String rewbNo, String barCode, String managerPhone, String remark, String checkIf) throws
            Exception {
        // 设置打印纸大小
        iPrinter.pageSetup(0, 0, 600, 1000);
        // 画横向分割线
        drawHorizontalSeparator(iPrinter);
        // 画垂直分割线
        drawVerticalSeparator(iPrinter);
        // 画第一页内容
        drawRow1Content(iPrinter,codeStr,subCodeStr,destinationStr,receiverAddress,consignee,consignPhone,floorUp,consignTel,
                proType,goodName,dispatchModeStr,recePay,sendAddress,businessModeStr,serialStr,remark,managerPhone,weightAndTiji,
                byOther,barCode,packModeStr,userSite,informSend,rewbNo,countStr,sendPhone, sender,sendTel,customerName,
                arrSite1, arrSite2,arrSite3,arrSite4, arrSite5,context);

        // 画第二页内容
        drawRow2Content(iPrinter, codeStr, subCodeStr, destinationStr, receiverAddress, consignee, consignPhone, floorUp, consignTel, proType, goodName,
                receiverAddress, sender, sendTel, sendPhone, sendAddress, remark, checkIf, dispatchModeStr, recePay,
                packModeStr, userSite, managerPhone, weightAndTiji, byOther, businessModeStr, barCode, context);
        //打印
        iPrinter.print();
    }

    //绘制边框
    private static void drawBorder(IBasePrinter iPrinter) {
    }

    //绘制水平分隔线
    private static void drawHorizontalSeparator(IBasePrinter iPrinter) throws
            Exception {
        // 画横向分割线
        // 第一条
        iPrinter.drawLine(2, 19, 140, 570, 140);
        // 第二条
        iPrinter.drawLine(2, 19, 215, 570, 215);
        // 第三条
        iPrinter.drawLine(2, 19, 265, 570, 265);
        // 第四条
        iPrinter.drawLine(2, 87, 320, 570, 320);
        // 第五条
        iPrinter.drawLine(2, 19, 380, 570, 380);
        // 第六条
        iPrinter.drawLine(2, 19, 440, 570, 440);
        // 第七条
        iPrinter.drawLine(2, 19, 510, 570, 510);
        // 第八条
        iPrinter.drawLine(2, 19, 660, 570, 660);
        // 第九条
        iPrinter.drawLine(2, 87, 720, 380, 720);
        // 第十条
        iPrinter.drawLine(2, 19, 780, 380, 780);
        // 第十一条
        iPrinter.drawLine(2, 87, 840, 380, 840);
        // 第十二条
        iPrinter.drawLine(2, 19, 900, 570, 900);
        // 第十三条
        iPrinter.drawLine(2, 19, 990, 570, 990);
    }

    //绘制垂直分隔线
    private static void drawVerticalSeparator(IBasePrinter iPrinter) throws
            Exception {
        // 第一条 左边框
        iPrinter.drawLine(2, 19, 140, 19, 510);
        // 第一条分隔线
        iPrinter.drawLine(2, 267, 140, 267, 265);
        // 第二条分隔线 业务类型
        iPrinter.drawLine(2, 380, 215, 380, 265);
        // 右侧区域左边框
        iPrinter.drawLine(2, 477, 215, 477, 510);
        // 第三条分隔线
        iPrinter.drawLine(2, 87, 265, 87, 510);
        // 第四条分隔线
        iPrinter.drawLine(2, 177, 265, 177, 320);
        // 第五条分隔线
        iPrinter.drawLine(2, 337, 265, 337, 320);
        // 第六条分隔线
        iPrinter.drawLine(2, 237, 380, 237, 510);
        // 第七条分隔线
        iPrinter.drawLine(2, 302, 380, 302, 510);
        // 页面右边框
        iPrinter.drawLine(2, 570, 140, 570, 510);

        // 收寄件人信息垂直分割线--第二页
        // 第一条
        iPrinter.drawLine(2, 19, 660, 19, 990);
        // 第二条
        iPrinter.drawLine(2, 87, 660, 87, 990);
        // 第三条
        iPrinter.drawLine(2, 177, 660, 177, 720);
        // 第四条
        iPrinter.drawLine(2, 297, 660, 297, 720);
        // 第五条
        iPrinter.drawLine(2, 177, 780, 177, 840);
        // 第六条
        iPrinter.drawLine(2, 297, 780, 297, 840);
        // 第七条
        iPrinter.drawLine(2, 380, 660, 380, 900);
        // 第八条
        iPrinter.drawLine(2, 570, 660, 570, 990);
    }

    //绘制第一行内容
    private static void drawRow1Content(IBasePrinter iPrinter,
                                        String codeStr, String subCodeStr, String destinationStr,
                                        String receiverAddress, String consignee,
                                        String consignPhone, String floorUp, String consignTel,
                                        String proType, String goodName, String dispatchModeStr,
                                        String recePay, String sendAddress, String businessModeStr,
                                        String serialStr, String remark, String managerPhone,
                                        String weightAndTiji, String byOther, String barCode,
                                        String packModeStr, String userSite, String informSend,
                                        String rewbNo, String countStr, String sendPhone, String sender,
                                        String sendTel,String customerName,
                                        String arrSite1, String arrSite2,String arrSite3,String arrSite4, String arrSite5,Context context) throws Exception {
        // The package name is needed because the signature image is found by its resource name at
        // run time rather than through a compile-time R constant.
        ApplicationInfo appInfo = context.getApplicationInfo();
        //画出签字图片
        int resID = context.getResources().getIdentifier("rece", "drawable", appInfo.packageName);
        // getIdentifier returns 0 when no drawable of that name exists, and openRawResource then
        // throws Resources.NotFoundException, which passes out through doPrint's throws clause.
        Resources res = context.getResources();
        InputStream is = res.openRawResource(resID);
        // The bitmap is decoded from the stream inside this constructor, so closing the stream two
        // lines later still leaves bmp usable for drawGraphic.
        BitmapDrawable bmpDraw = new BitmapDrawable(is);
        Bitmap bmp = bmpDraw.getBitmap();
        is.close();
        // 向控件指定打印位置输出一个位图(绘制矩形，用户设置打印位图的区域，即起始Point，与长度、宽度)
        iPrinter.drawGraphic(12, 285, 0, 0, bmp);
        // The label prints at x 30, y 95 - 15 = 80. The barcode that follows sits at y 80 / 3 = 26
        // by integer division with a height of 80 - 10 = 70. It encodes codeStr with every space
        // removed, while the readable copy below it at y 95 + 10 = 105 keeps the spaces. codeStr
        // must not be null, or replace throws NullPointerException. The 570 and 990 used here and
        // in most calls match the right border x and the bottom line y.
        iPrinter.drawText(0 + 30, ver_height[0] - 15, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "运单号：" + codeStr, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        /*** BEGIN 条码打印 */
        iPrinter.drawBarCode(300, row_height[0] / 3, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 34, codeStr.replace(" ", ""), IBasePrinter.PBarcodeType.CODE128, 1, row_height[0] - 10, IBasePrinter.PRotate.Rotate_0);
        /*** END 条码打印 */
        iPrinter.drawText(350, ver_height[0] + 10, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                codeStr, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //目的站 不超过6个字符用中号字，否则用小号字
        if(destinationStr.length()<=6){
            // length counts UTF-16 chars, so a destination of up to 6 prints at size 28 at y 95 +
            // 55 = 150. A 7-character destination takes the else branch. A null destination throws
            // NullPointerException.
            iPrinter.drawText(0 + 30, ver_height[1] + 55, 570, 990, IBasePrinter.PAlign.CENTER,
                    IBasePrinter.PAlign.CENTER, 0, 0, destinationStr, fontSizeMid, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }else {
            // The longer destination drops to size 20 at y 155, and its third argument is 267
            // instead of 570, the x of the first vertical divider, which bounds the cell between x
            // 19 and 267.
            iPrinter.drawText(0 + 30, ver_height[1] + 60, 267, 990, IBasePrinter.PAlign.CENTER,
                    IBasePrinter.PAlign.CENTER, 0, 0, destinationStr, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }
        //打印流水号
        iPrinter.drawText(0 + 270, ver_height[1] + 60, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0,
                serialStr, fontSizeMid, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

        // The business type goes in the upper-right cell between the lines at y 140 and 215, which
        // is why the fourth argument is 215 here instead of 990. It starts at x 376, just left of
        // the divider at 380 that begins on the next row.
        iPrinter.drawText(0 + 376, ver_height[0] + 45, 570, 215, IBasePrinter.PAlign.CENTER,
                IBasePrinter.PAlign.CENTER, 14, 10, proType, fontSizeMid, 1, 1, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // The same 6-character rule as the destination picks size 28 at y 95 + 127 = 222 or size
        // 20 at y 228. The field lies in the row between the lines at y 215 and 265. customerName
        // must not be null.
        if(customerName.length()<=6){
            iPrinter.drawText(0 + 30, ver_height[1] + 127, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0,
                    customerName, fontSizeMid, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }else {
            // The smaller font is drawn 6 dots lower than the mid-size case, at y 95 + 133 = 228.
            iPrinter.drawText(0 + 30, ver_height[1] + 133, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0,
                    customerName, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }
        // Goods name uses fontSizeLong / 3 = 48 / 3 = 16, smaller than fontSizeSmall, in the cell
        // between the dividers at x 267 and 380.
        iPrinter.drawText(0 + 270, ver_height[1] + 135, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0,
                goodName, fontSizeLong / 3, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // Floor text at x 400 falls between the vertical lines at 380 and 477, at y 95 + 130 =
        // 225.
        iPrinter.drawText(0 + 400, ver_height[1] + 130, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0,
                floorUp, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // Delivery mode at x 485 sits right of the divider at 477, in the right-hand column that
        // runs down to y 510.
        iPrinter.drawText(0 + 485, ver_height[1] + 130, 570, 990, IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0,
                dispatchModeStr, fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //收货人，
        iPrinter.drawText(0 + 90, ver_height[1] + 180, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                consignee, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // The three receiver fields share y 95 + 180 = 275 in the row between y 265 and 320. The
        // name is at x 90 right of the divider at 87 and the landline at x 180 right of the
        // divider at 177.
        iPrinter.drawText(0 + 180, ver_height[1] + 180, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                consignTel, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //收货人手机号
        iPrinter.drawText(0 + 332, ver_height[1] + 180, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                consignPhone, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //告知 发件人
        if (informSend.length() > 0) {
            // The first two characters (or the only one) print at y = 95 + 171 = 266 and the rest
            // goes on a second line 25 dots lower.
            iPrinter.drawText(0 + 485, ver_height[1] + 171, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                    informSend.substring(0, Math.min(2, informSend.length())), fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
            // Second line of the notice text, 25 dots lower at y 291. With a value of 2 characters
            // or fewer, substring(2) gives an empty string, so this call draws empty text. The
            // length check above skips both calls for an empty value; a null value throws
            // NullPointerException.
            iPrinter.drawText(0 + 485, ver_height[1] + 196, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                    informSend.substring(Math.min(2, informSend.length())), fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }
        //收货人地址
        iPrinter.drawText(0 + 90, ver_height[1] + 230, 470, 380, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0,
                receiverAddress, fontSizeSmall - 4, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //到付
        if (recePay.length() > 0) {
            // Only a non-empty recePay prints anything. The fixed label goes at y 95 + 230 = 325
            // and the amount 25 dots lower, starting 5 dots further left at x 480, inside the
            // right column between the lines at y 320 and 380.
            iPrinter.drawText(0 + 485, ver_height[1] + 230, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                    "到付", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
            iPrinter.drawText(0 + 480, ver_height[1] + 255, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                    recePay, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }
        //寄件网点
        iPrinter.drawText(4 + 20, ver_height[1] + 290, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "寄件", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        iPrinter.drawText(4 + 20, ver_height[1] + 315, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "网点", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // The site name uses size 20 - 4 = 16 on the first line and the site phone uses size 20 on
        // the second, both starting at x 90.
        iPrinter.drawText(0 + 90, ver_height[1] + 290, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                userSite, fontSizeSmall - 4, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        iPrinter.drawText(0 + 90, ver_height[1] + 315, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                managerPhone, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //重量 体积
        iPrinter.drawText(0 + 240, ver_height[1] + 290, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "重量", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // The weight and volume labels stand at x 240, between the dividers at x 237 and 302, in
        // the row from y 380 to 440.
        iPrinter.drawText(0 + 240, ver_height[1] + 315, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "体积", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // One combined string holds both figures. It is drawn at x 70 + 235 = 305 and y 95 + 300 =
        // 395, between the two label lines at 385 and 410, in size 16.
        iPrinter.drawText(70 + 235, ver_height[1] + 300, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                weightAndTiji, fontSizeSmall - 4, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //代收 代收字符长度大于0
        if (byOther.length() > 0) {
            // Same pattern as the pay-on-arrival block: label at y 385 and amount at y 410, drawn
            // only when byOther is non-empty. A null value throws NullPointerException.
            iPrinter.drawText(0 + 485, ver_height[1] + 290, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                    "代收", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
            iPrinter.drawText(0 + 480, ver_height[1] + 315, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                    byOther, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }
        //时间
        iPrinter.drawText(4 + 20, ver_height[1] + 350, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "打印", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // The print-time label splits into two lines at y 445 and 470, in the last row of the
        // upper section between y 440 and 510.
        iPrinter.drawText(4 + 20, ver_height[1] + 375, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "时间", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // The current time is read at draw time, so each label gets the moment it was laid out.
        // The concatenation with an empty string leaves the formatted text unchanged.
        String curtime = "" + dateFormat.format(new Date());
        // The timestamp is drawn at x 100 with 230 as the third argument, which keeps it left of
        // the signature label at x 240.
        iPrinter.drawText(20 + 80, ver_height[1] + 350, 230, 500, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0,
                curtime, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //签收
        iPrinter.drawText(220 + 20, ver_height[1] + 360, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "签收", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //打印--回单
        if (rewbNo.length() > 0) {
            // The receipt number is drawn only when non-empty, in size 16, below its label at y
            // 445 and 470 in the right column. rewbNo must not be null.
            iPrinter.drawText(0 + 485, ver_height[1] + 350, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                    "回单", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
            iPrinter.drawText(0 + 480, ver_height[1] + 375, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                    rewbNo, fontSizeSmall - 4, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        }
    }

    //绘制第二行内容
    private static void drawRow2Content(IBasePrinter iPrinter, String codeStr, String subCodeStr, String destinationStr,
                                        String receiverAddress, String consignee,
                                        String consignPhone, String floorUp, String consignTel,
                                        String proType, String goodName,
                                        String receiverAddress1,
                                        String sender, String sendTel,
                                        String sendPhone, String sendAddress, String remark,
                                        String checkIf, String dispatchModeStr,
                                        String recePay, String packModeStr, String userSite,
                                        String managerPhone, String weightAndTiji, String byOther, String businessModeStr,
                                        String barCode, Context context) throws
            Exception {
        // Lays out the lower section. It repeats the waybill label at y 95 * 2 + 420 = 610 and the
        // barcode at y 80 / 3 + 339 + 190 = 555, which is 26 + 339 + 190, with a height of 80 - 20
        // = 60. The readable number goes at y 95 + 340 + 190 = 625. All of this sits between the
        // lines at y 510 and 660. The receiverAddress1 parameter gets the same value as
        // receiverAddress, because doPrint passes that argument twice.
        ApplicationInfo appInfo = context.getApplicationInfo();
        //画出收件人签字图片
        int resID = context.getResources().getIdentifier("rece", "drawable", appInfo.packageName);
        // The "rece" image is looked up and decoded again here rather than reused from the upper
        // section; the same lookup rules apply, so a missing drawable throws
        // Resources.NotFoundException.
        Resources res = context.getResources();
        // Here it is drawn at (12, 670), inside the first receiver row between the lines at y 660
        // and 720, where the upper copy was drawn at (12, 285).
        InputStream is = res.openRawResource(resID);
        BitmapDrawable bmpDraw = new BitmapDrawable(is);
        Bitmap bmp = bmpDraw.getBitmap();
        // The sender image below is loaded the same way and placed at (12, 790), in the sender row
        // between y 780 and 840.
        is.close();
        // 向控件指定打印位置输出一个位图(绘制矩形，用户设置打印位图的区域，即起始Point，与长度、宽度)
        iPrinter.drawGraphic(12, 670, 0, 0, bmp);
        //发件人签名位置
        int resID1 = context.getResources().getIdentifier("send", "drawable", appInfo.packageName);
        Resources res1 = context.getResources();
        InputStream is1 = res1.openRawResource(resID1);
        BitmapDrawable bmpDraw1 = new BitmapDrawable(is1);
        Bitmap bmp1 = bmpDraw1.getBitmap();
        is1.close();
        // 向控件指定打印位置输出一个位图(绘制矩形，用户设置打印位图的区域，即起始Point，与长度、宽度)
        iPrinter.drawGraphic(12, 790, 0, 0, bmp1);
        // The third image is looked up by the name "sychxx" and drawn at (410, 895), right of the
        // divider at x 380 near the line at y 900.
        int resID2 = context.getResources().getIdentifier("sychxx", "drawable", appInfo.packageName);
        Resources res2= context.getResources();
        InputStream is2 = res2.openRawResource(resID2);
        BitmapDrawable bmpDraw2= new BitmapDrawable(is2);
        Bitmap bmp2 = bmpDraw2.getBitmap();
        // Closing after getBitmap keeps the decoded bitmap usable, as in the other image loads.
        is2.close();
        // 向控件指定打印位置输出一个位图(绘制矩形，用户设置打印位图的区域，即起始Point，与长度、宽度)
        iPrinter.drawGraphic(410, 895, 0, 0, bmp2);

        //运单号
        iPrinter.drawText(40, (ver_height[1]) * 2 + 420, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "运单号：" + codeStr, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        /*** BEGIN 条码打印 */
        iPrinter.drawBarCode(300, row_height[0] / 3 + 339 + (ver_height[1]) * 2, 570, 990, IBasePrinter.PAlign.START,
                IBasePrinter.PAlign.START, 0, 563,
                codeStr.replace(" ", ""), IBasePrinter.PBarcodeType.CODE128, 1, row_height[0] - 20,
                IBasePrinter.PRotate.Rotate_0);
        /*** END 条码打印 */
        iPrinter.drawText(350, ver_height[0] + 340 + (ver_height[1] * 2), 570, 990, IBasePrinter.PAlign.START,
                IBasePrinter.PAlign.START, 0, 0, codeStr, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //收货人姓名
        iPrinter.drawText(0 + 90, ver_height[1] + 245 + 330, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0,
                consignee, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //收货人电话
        iPrinter.drawText(0 + 185, ver_height[1] + 240 + 330, 280, 670, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0,
                consignTel, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // Receiver fields in the row from y 660 to 720: the name at y 95 + 245 + 330 = 670, and
        // the landline and mobile at y 665. The mobile's third argument 380 matches the divider at
        // x 380, and the landline's 280 keeps it left of the divider at 297. The address below
        // goes at y 95 + 300 + 330 = 725 and is bounded by x 380 and y 780.
        iPrinter.drawText(0 + 305, ver_height[1] + 240 + 330, 380, 670, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0,
                consignPhone, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //收货人地址
        iPrinter.drawText(0 + 90, ver_height[1] + 300 + 330, 380, 780, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0,
                receiverAddress1, fontSizeSmall - 4, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //发件人信息
        //姓名
        iPrinter.drawText(0 + 90, ver_height[1] + 360 + 335, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0,
                sender, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //电话
        iPrinter.drawText(0 + 185, ver_height[1] + 355 + 335, 280, 790, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0,
                sendTel, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        // Sender fields use 335 rather than 330 as the extra offset: the name at y 790, the phones
        // at y 785 and the address at y 845. The remark label goes at y 920 and its content at y
        // 900, between the lines at y 900 and 990. The QR code is drawn at (390, 95 + 250 + 350 =
        // 695), right of the divider at x 380.
        iPrinter.drawText(0 + 305, ver_height[1] + 355 + 335, 380, 790, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0,
                sendPhone, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //发件人地址
        iPrinter.drawText(0 + 90, ver_height[1] + 415 + 335, 380, 900, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0,
                sendAddress, fontSizeSmall - 4, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //备注
        iPrinter.drawText(30 - 6, ver_height[1] + 490 + 335, 570, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
                "备注", fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //备注内容
        iPrinter.drawText(0 + 90, ver_height[1] + 470 + 335, 380, 990, IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0,
                remark, fontSizeSmall - 4, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
        //生成二维码
        iPrinter.drawQrCode(390, ver_height[1] + 250 + 350, barCode, IBasePrinter.PRotate.Rotate_0, 1, 1);
    }
}
