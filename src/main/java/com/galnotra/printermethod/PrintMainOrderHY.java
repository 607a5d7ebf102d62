/*
 * Builds and prints a two-part shipping label on an HPRT printer through static HPRTPrinterHelper
 * calls. doPrint opens a label format and print area, draws fixed grid rules, fills the upper part
 * (y 26–510) and the lower part (y 555–970) with text, barcodes, bitmaps and a QR code, and then
 * calls Form and Print. All positions are absolute dot coordinates passed as strings. Bold and
 * magnification are printer-side settings that stay in force until changed, so each block that
 * turns them on turns them off again. Long values are split by character count so they fit their
 * grid cells.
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

public class PrintMainOrderHY {
	private static final int MULTIPLE = 8;
	private static final int[] row_height = {80, 80 ,  80, 80, 64, 80, 40, 56, 96};
	private static final int[] ver_height = {95, 95,  95, 95};
	/**
	 * Shared formatter whose pattern always yields 19 characters, a 10-character date, a space and
	 * an 8-character time, which the print-time block cuts apart by fixed index.
	 */
	private static  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.CHINESE);
	// 字体大小  20、 28、 36、 48
    public static final int fontSizeSmall = 20;
    public static final int fontSizeMid = 28;
    public static final int fontSizeBig = 36;
    public static final int fontSizeLong = 48;
  	
	/**
	 * Precondition: every string whose length is tested below (destinationStr, customerName,
	 * informSend, receiverAddress, recePay, byOther, rewbNo, consignTel, consignPhone, sendTel,
	 * sendPhone, sendAddress, remark) must be non-null, or length() throws NullPointerException;
	 * the context's package must also hold the drawables "rece", "send" and "sychy". The format
	 * header and print area go first and Form and Print go last, so all drawing between them lands
	 * on one label.
	 */
	public static void doPrint(Context context,IBasePrinter iPrinter,String codeStr, String businessModeStr, String destinationStr,
			String userSite,String receiverAddress, String countStr,String serialStr, String dispatchModeStr,
			String packModeStr, String subCodeStr,String customerName, String weightAndTiji,
			String arrSite1, String arrSite2, String arrSite3, String arrSite4, String arrSite5, String consignee,
			String consignPhone,String proType,String goodName,String floorUp,String consignTel,String sender,
			String sendTel,String sendPhone,String sendAddress,String informSend,String recePay,String byOther,
			String rewbNo,String barCode,String managerPhone,String remark,String checkIf)
			throws UnsupportedEncodingException,Exception {
		//初始化标签
   	 	HPRTPrinterHelper.WriteData("! DF SHELF.FMT\r\n".getBytes("GBK"));
   	// 标签打印区域
   	    HPRTPrinterHelper.printAreaSize("0", "200", "200", "1000", "1");		    
		// 绘制分割线
		drawHorizontalSeparator(iPrinter);
		// The vertical rules are laid out to meet the horizontal rules drawn just before, so
		// coordinates changed in one method must be matched in the other.
		drawVerticalSeparator(iPrinter);
		// 第一行 接受联
		drawRow1Content( iPrinter, subCodeStr, codeStr,  businessModeStr,
				destinationStr,  userSite, receiverAddress, countStr,
				serialStr,  dispatchModeStr,  packModeStr,  customerName,
				weightAndTiji,  arrSite1,  arrSite2,  arrSite3,
				arrSite4,  arrSite5,  consignee,  consignPhone,
				 proType,  goodName, floorUp, consignTel,
				 sender,  sendTel,  sendPhone,  sendAddress, 
				 informSend,  recePay, byOther, rewbNo, barCode, managerPhone, remark,checkIf,context);
		// 第二行 寄存联
		drawRow2Content( iPrinter, subCodeStr, codeStr,  businessModeStr,
				 destinationStr,  userSite, receiverAddress, countStr,
				 serialStr,  dispatchModeStr,  packModeStr,  customerName,
				 weightAndTiji,  arrSite1,  arrSite2,  arrSite3,
				 arrSite4,  arrSite5,  consignee,  consignPhone,
				 proType,  goodName, floorUp, consignTel,
				 sender,  sendTel,  sendPhone,  sendAddress, 
				 informSend,  recePay, byOther, rewbNo, barCode,  remark,checkIf,context);
		// 打印
		HPRTPrinterHelper.Form();
		// Nothing reaches paper until this call; an exception thrown by any draw step above skips
		// it and leaves the label unprinted.
		HPRTPrinterHelper.Print();
	}
	
	private static void drawBorder(IBasePrinter iPrinter){
	}
	
	/*
	 * 
	 * 绘制水平分隔线
	 */
	
	private static void drawHorizontalSeparator(IBasePrinter iPrinter) throws Exception{
		// 第一行上分隔线
		HPRTPrinterHelper.Line("10", "140", "560", "140", "1");
		// 第一行下分隔线
		HPRTPrinterHelper.Line("10", "215", "560", "215", "1");
		//第二行下分隔线
		HPRTPrinterHelper.Line("10", "265", "560", "265", "1");
	    // 第三行上分隔线
		HPRTPrinterHelper.Line("77", "320", "560", "320", "1");
		// 第三行下分隔线
		HPRTPrinterHelper.Line("10", "380", "560", "380", "1");
		// 第五行下分隔线
		HPRTPrinterHelper.Line("10", "440", "560", "440", "1");
		// 第七行下分隔线
		HPRTPrinterHelper.Line("10", "510", "560", "510", "1");
		//第一行上分隔线
		HPRTPrinterHelper.Line("10", "660", "560", "660", "1");
		// 第四行上分隔线
		HPRTPrinterHelper.Line("77", "720", "370", "720", "1");
		// 第六行上分隔线
		HPRTPrinterHelper.Line("10", "780", "370", "780", "1");
		// 第十一行上分隔线
		HPRTPrinterHelper.Line("77", "840", "370", "840", "1");
		// 第十四行上分隔线
		HPRTPrinterHelper.Line("10", "900", "560", "900", "1");
		// 第十八行上分隔线
		HPRTPrinterHelper.Line("10", "970", "560", "970", "1");
	}
	
	/**
	 * Each Line call takes x0, y0, x1, y1 and width; x stays fixed here so each rule is vertical.
	 * Rules 1–10 span the upper grid between y 140 and 510, and rules 11–18 span the lower grid
	 * between y 660 and 970, which leaves the band from 510 to 660 free for the lower barcode and
	 * waybill text.
	 */
	private static void drawVerticalSeparator(IBasePrinter iPrinter) throws Exception {
		// Left border of the upper grid, from the top rule at y 140 to the bottom rule at y 510.
		HPRTPrinterHelper.Line("10", "140", "10", "510", "1");//1
		HPRTPrinterHelper.Line("257", "140", "257", "265", "1");//2
		HPRTPrinterHelper.Line("385", "215", "385", "265", "1");//3
		HPRTPrinterHelper.Line("467", "215", "467", "510", "1");//4
		HPRTPrinterHelper.Line("77", "265", "77", "510", "1");//5
		HPRTPrinterHelper.Line("167", "265", "167", "320", "1");//6
		HPRTPrinterHelper.Line("327", "265", "327", "320", "1");//7
		HPRTPrinterHelper.Line("227", "380", "227", "510", "1");//8
		HPRTPrinterHelper.Line("292", "380", "292", "510", "1");//9
		// Right border at x 560, the same x at which the full-width horizontal rules end.
		HPRTPrinterHelper.Line("560", "140", "560", "510", "1");//10
		HPRTPrinterHelper.Line("10", "660", "10", "970", "1");//11
		HPRTPrinterHelper.Line("77", "660", "77", "970", "1");//12
		HPRTPrinterHelper.Line("167", "660", "167", "720", "1");//13
		HPRTPrinterHelper.Line("287", "660", "287", "720", "1");//14
		HPRTPrinterHelper.Line("167", "780", "167", "840", "1");//15
		HPRTPrinterHelper.Line("287", "780", "287", "840", "1");//16
		// Divider at x 370 from y 660 to 900; the horizontal rules at 720, 780 and 840 stop at
		// this x, leaving the block on its right open for the QR code.
		HPRTPrinterHelper.Line("370", "660", "370", "900", "1");//17
		HPRTPrinterHelper.Line("560", "660", "560", "970", "1");//18
	}
	
	/**
	 * Fills the upper part: a bitmap in the label column, the waybill text and Code 128 barcode,
	 * destination, serial, product type, recipient and sender details, weight, optional payment
	 * and receipt fields, and the print time. managerPhone is used only here.
	 */
	private static void drawRow1Content(IBasePrinter iPrinter,String subCodeStr, String codeStr, String businessModeStr,
			String destinationStr,String userSite,String receiverAddress, String countStr,String serialStr, String dispatchModeStr,
			String packModeStr, String customerName, String weightAndTiji,
			String arrSite1, String arrSite2, String arrSite3, String arrSite4, String arrSite5, String consignee,String consignPhone, String proType,String goodName,String floorUp,String consignTel,String sender,String sendTel,String sendPhone,String sendAddress, String informSend,
			String recePay,String byOther, String rewbNo, String barCode,String managerPhone,String remark,String checkIf,Context context)throws Exception {
		Bitmap bmp;
		ApplicationInfo appInfo = context.getApplicationInfo();  //引入bmp
    	// getIdentifier resolves the drawable by name at run time and returns 0 when no such
    	// resource exists, in which case openRawResource throws Resources.NotFoundException.
    	int resID = context.getResources().getIdentifier("rece", "drawable", appInfo.packageName);  
        Resources res = context.getResources();
        InputStream is = res.openRawResource(resID);
        // The BitmapDrawable constructor decodes the whole stream, so the stream can be closed
        // before the bitmap is sent.
        BitmapDrawable bmpDraw = new BitmapDrawable(is);  
        bmp = bmpDraw.getBitmap();
        is.close();
        // Placed at (25, 310), inside the left column between x 10 and 77 and below the rule at y
        // 265.
        HPRTPrinterHelper.Expanded("25","310",bmp,0);
		
        //条码
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "20", "80", "运单号："+codeStr);
        // The same codeStr is printed twice: as text at y 80 and as a Code 128 barcode at (290,
        // 26), both above the first rule at y 140.
        HPRTPrinterHelper.Barcode(HPRTPrinterHelper.BARCODE, HPRTPrinterHelper.code128, "1", "2", "70", "290", "26", true, "5", "0", "5", codeStr);

        //目的地  根据长度选择合适字体，防止超字
        HPRTPrinterHelper.SetBold("2");//加粗两次
        // Up to 6 characters use font 4 at y 150; a 7-character name switches to font 6 and moves
        // down 15 dots to y 165.
        if(destinationStr.length() <= 6){
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "4", "0", "20", "150", destinationStr);
        }else{
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "20", "165", destinationStr);
        }
        // Bold stays on until reset, so it is cleared here before the serial number.
        HPRTPrinterHelper.SetBold("0");

        //流水号
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "4", "0", "260", "155", serialStr);

        //产品类型
        HPRTPrinterHelper.SetMag("2", "2");//放大字体2倍
        // Magnification is doubled only for the product type and reset on the next line.
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "366", "150", proType);
        // The reversed area drawn next starts at x 360 and with width 200 reaches x 560, the right
        // border, covering the product type cell between y 140 and 215.
        HPRTPrinterHelper.SetMag("1", "1");

        //产品类型区域反白
        HPRTPrinterHelper.InverseLine("360", "140", "360", "215","200");

        //寄方 根据公司名称（名称长度）选择合适字体
        if(customerName.length() <= 6){
            // Same length rule as the destination: more than 6 characters drop to font 6 and move
            // 6 dots lower.
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "4", "0", "20", "222", customerName);
        }else{
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "20", "228", customerName);
        }

        // 货物
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "5", "0", "260", "230", goodName);

        //楼层
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "390", "230", floorUp);

        // 送货方式 上门
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "475", "230", dispatchModeStr);

        // 到件方
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "80", "280", consignee);
        // 电话
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "180", "280", consignTel);
        // 传真
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "330", "280", consignPhone);

        // 返回通知
        if(informSend.length() > 0){
            // The first two characters print on one line and the rest on the line below; a
            // one-character value takes the first line alone.
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "475", "270", informSend.substring(0,Math.min(2,informSend.length())));
            // For example, a 4-character value prints characters 0–1 at y 270 and characters 2–3
            // at y 295; a 1-character value leaves an empty second line.
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "475", "295", informSend.substring(Math.min(2,informSend.length())));
        }

        // 到件公司地址
        HPRTPrinterHelper.SetBold("1");//加粗一次
        // Up to 24 characters print on one line at y 335; longer addresses split into two lines at
        // y 325 and 352. For example, 30 characters print 0–23 and then 24–29, while 60 characters
        // print 0–47 and drop the last 12.
        if(receiverAddress.length() <= 24){
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "335", receiverAddress);
        }else{
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "325", receiverAddress.substring(0,24));
            // At exactly 48 characters both branches print the same text, since substring(24, 48)
            // then equals substring(24).
            if(receiverAddress.length() >= 48){
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "352", receiverAddress.substring(24,48));
            }else{
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "352", receiverAddress.substring(24));//容错处理
            }
        }
        HPRTPrinterHelper.SetBold("0");

        // 到付
        if(recePay.length() > 0){
            // The label and the amount print only for a non-empty value; an empty string leaves
            // the cell blank.
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "475", "325", "到付");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "470", "350", recePay);
        }

        // 寄方
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "14", "385", "寄件");
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "14", "410", "网点");
        HPRTPrinterHelper.SetBold("1");
        // The sending site is the only bold entry in this row, and bold is reset straight after
        // it.
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "385", userSite);
        HPRTPrinterHelper.SetBold("0");
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "80", "410", managerPhone);
        // 重量体积
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "230", "385", "重量");
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "230", "410", "体积");
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "295", "395", weightAndTiji);
        // 代收
        if(byOther.length() > 0){
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "475", "385", "代收");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "470", "410", byOther);
        }

        // 打印时间
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "14", "445", "打印");
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "14", "470", "时间");
        // The time is read once, so the date and time lines always come from the same instant.
        String curtime = ""+dateFormat.format(new Date());
        // Index 10 is the space, so substring(0, 10) gives the date and substring(11) gives the
        // HH:mm:ss time.
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "90", "445", curtime.substring(0,10));
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "100", "470", curtime.substring(11));

        // 回单联
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "230", "455", "签收");
        // The receipt label and number appear only when rewbNo is non-empty; only the "签收" text
        // above is always printed.
        if(rewbNo.length() > 0){
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "475", "445", "回单");
            HPRTPrinterHelper.SetBold("1");
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "470", "470", rewbNo);
            HPRTPrinterHelper.SetBold("0");
        }
	}
	
	/**
	 * Fills the lower part: three bitmaps, the waybill text and barcode in the band between y 510
	 * and 660, recipient and sender blocks, the remark and a QR code. Its cells are narrower than
	 * the upper ones, so addresses split at 18 characters instead of 24.
	 */
	private static void drawRow2Content(IBasePrinter iPrinter,String subCodeStr, String codeStr, String businessModeStr,
			String destinationStr,String userSite,String receiverAddress, String countStr,String serialStr, String dispatchModeStr,
			String packModeStr, String customerName, String weightAndTiji,
			String arrSite1, String arrSite2, String arrSite3, String arrSite4, String arrSite5, String consignee,String consignPhone, String proType,String goodName,String floorUp,String consignTel,String sender,String sendTel,String sendPhone,String sendAddress, String informSend,
			String recePay,String byOther, String rewbNo, String barCode,String remark,String checkIf,Context context)throws Exception {
		Bitmap bmp;	
		ApplicationInfo appInfo = context.getApplicationInfo();  //引入bmp
    	// Looks up and decodes "rece" again on its own, with the same failure behaviour as in the
    	// upper part.
    	int resID = context.getResources().getIdentifier("rece", "drawable", appInfo.packageName);  
        Resources res = context.getResources();
        InputStream is = res.openRawResource(resID);
        BitmapDrawable bmpDraw = new BitmapDrawable(is);  
        bmp = bmpDraw.getBitmap();
        is.close();
        // The three bitmaps sit at y 685 and 805, in the label column beside the recipient row
        // (675) and the sender row (795), and at (390, 895) right of the x 370 divider.
        HPRTPrinterHelper.Expanded("25","685",bmp,0);
        
        int resID1 = context.getResources().getIdentifier("send", "drawable", appInfo.packageName); //引入bmp
        Resources res1 = context.getResources();
        InputStream is1 = res1.openRawResource(resID1);
        BitmapDrawable bmpDraw1 = new BitmapDrawable(is1);  
        bmp = bmpDraw1.getBitmap();
        is1.close();
        HPRTPrinterHelper.Expanded("25","805",bmp,0);
        
        int resID2 = context.getResources().getIdentifier("sychy", "drawable", appInfo.packageName); 
        Resources res2 = context.getResources();
        InputStream is2 = res2.openRawResource(resID2);
        BitmapDrawable bmpDraw2 = new BitmapDrawable(is2);  
        bmp = bmpDraw2.getBitmap();
        is2.close();
        HPRTPrinterHelper.Expanded("390","895",bmp,0);

        //左侧运单号
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "20", "610", "运单号："+codeStr);
        // The barcode at y 555 and the text at y 610 both fall in the gap between the rules at 510
        // and 660.
        HPRTPrinterHelper.Barcode(HPRTPrinterHelper.BARCODE, HPRTPrinterHelper.code128, "1", "2", "60", "290", "555", true, "5", "0", "5", codeStr);

        //到件方
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "80", "675", consignee);
        //到件电话
        if(consignTel.length() <= 8){
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "180", "665", consignTel);
        }else{
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "180", "665", consignTel.substring(0,8));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "180", "690", consignTel.substring(8));
        }
        //到件传真
        if(consignPhone.length() <= 6){
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "295", "665", consignPhone);
        }else{
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "295", "665", consignPhone.substring(0,6));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "295", "690", consignPhone.substring(6));
        }
        //到件地址
        HPRTPrinterHelper.SetBold("1");
        // Two lines of at most 18 characters at y 725 and 750; characters from index 36 onward are
        // not printed.
        if(receiverAddress.length() <= 18){  // 每行显示18字
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "725", receiverAddress);
        }else{
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "725", receiverAddress.substring(0,18));
            if(receiverAddress.length() >= 36){
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "750", receiverAddress.substring(18,36));
            }else{
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "750", receiverAddress.substring(18));
            }
        }
        HPRTPrinterHelper.SetBold("0");


        //寄方
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "80", "795", sender);
        //寄方电话
        if(sendTel.length() <= 8){
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "180", "785", sendTel);
        }else {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "180", "785", sendTel.substring(0, 8));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "180", "810", sendTel.substring(8));
        }
        //寄方传真
        if(sendPhone.length() <= 6){
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "295", "785", sendPhone);
        }else{
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "295", "785", sendPhone.substring(0,6));
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "295", "810", sendPhone.substring(6));
        }

        //寄方地址
        HPRTPrinterHelper.SetBold("1");//加粗一次
        // Same 18-per-line, two-line rule as the recipient address, at y 845 and 870.
        if(sendAddress.length() <= 18){
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "845", sendAddress);
        }else {
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "845", sendAddress.substring(0,18));
            if(sendAddress.length() >= 36){
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "870", sendAddress.substring(18,36));
            }else{
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "870", sendAddress.substring(18));
            }
        }
        HPRTPrinterHelper.SetBold("0");

        //备注
        HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "6", "0", "14", "920", "备注");
        HPRTPrinterHelper.SetBold("1");//加粗一次
        // The remark gets the full grid width, so it allows 27 characters per line over two lines
        // at y 910 and 935, between the rules at 900 and 970; characters from index 54 onward are
        // dropped.
        if(remark.length() <= 27){
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "910", remark);
        }else{
            HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "910", remark.substring(0,27));
            if(remark.length() >= 54){
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "935", remark.substring(27,54));
            }else{
                HPRTPrinterHelper.Text(HPRTPrinterHelper.TEXT, "20", "0", "80", "935", remark.substring(27));
            }
        }
        // Bold is cleared before the QR code of barCode, which is drawn at (380, 695) in the open
        // block right of the x 370 divider.
        HPRTPrinterHelper.SetBold("0");

        //二维码
        HPRTPrinterHelper.PrintQR(HPRTPrinterHelper.BARCODE, "380", "695", "2", "4", barCode);
	}


}
