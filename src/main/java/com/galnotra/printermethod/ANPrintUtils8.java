/*
 * Lays out a fixed shipping label on an IBasePrinter page and prints it. doPrint sets up a 600 by
 * 720 dot page, calls one private helper per block from top to bottom, and ends with print. Every
 * helper finds its vertical slot by summing the shared row_height table plus a 32-dot top margin,
 * so the blocks stack without gaps. Captions sit at x = 40 and values at x = 160 or 112. The last
 * helper places a CODE128 barcode beside the count, weight and date rows, with the readable code
 * under it.
 */
package com.galnotra.printermethod;

import android.content.Context;

import com.galnotra.base.IBasePrinter;
import com.galnotra.base.IBasePrinter.PAlign;
import com.galnotra.base.IBasePrinter.PBarcodeType;
import com.galnotra.base.IBasePrinter.PRotate;

public class ANPrintUtils8 {

	/**
	 * Dots per layout unit. Every coordinate is written as units times this factor, so 75 by 90
	 * units gives a 600 by 720 dot page.
	 */
	private static final int MULTIPLE = 8;// 像素点倍数
	/**
	 * Slot heights in dots, indexed by label row. Entry 0 is the blank top row. With the extra
	 * 32-dot margin, the other slots start at y = 104, 168, 232, 296, 360, 424, 488, 552 and 616,
	 * and the last ends at 680, inside the 720-dot page.
	 */
	private static final int[] row_height = { 72, 64, 64, 64, 64, 64, 64, 64, 64, 64 };// 每行高度
	public final static int fontSizeBig = 32;
	public final static int fontSizeMid = 28;
	public final static int fontSizeSmall = 26;

	public final static int fontSizeLong = 48;
	/**
	 * 打印
	 * 
	 * @param iPrinter
	 * @param subCodeStr
	 *            条形码内容
	 * @throws Exception
	 */
	public static void doPrint(Context mContext, IBasePrinter iPrinter,
			String codeStr, String destination, String site,
			String sendingStation, String consignee, String consigneePhone,
			String address, String singleNum, String totalNum, String weight,
			String date1, String subCodeStr) throws Exception {

		// Set first because every block's coordinates are absolute dots within this 600 by 720
		// area. print is issued only after all blocks are drawn.
		iPrinter.pageSetup(0, 0, 75 * MULTIPLE, 90 * MULTIPLE);
		// 第一行为空，不打印

		// 第二部分：单号
		drawRow2Content(iPrinter, codeStr);
		
		// 第三部分：目的地
		drawRow3Content(iPrinter, destination);

		// 第四部分：分拨中心
		drawRow4Content(iPrinter, site);

		// 第五部分：发件站
		drawRow5Content(iPrinter, sendingStation);

		// 第六部分：收件人
		drawRow6Content(iPrinter, consignee, consigneePhone);

		// 第七部分：地址
		drawRow7Content(iPrinter, address);
				
		// 第八部分：件数、重量、日期
		drawRow8Content(iPrinter, singleNum, totalNum, weight, date1);
		
		// 第九部分：条形码
		drawBarcodeContent(iPrinter, subCodeStr);
		
		iPrinter.print();
	}

	/**
	 * 第二部分：单号
	 * 
	 * @param iPrinter
	 * @throws Exception
	 */
	private static void drawRow2Content(IBasePrinter iPrinter, String codeStr)
			throws Exception {
		int row2_area_start_x1 = 5 * MULTIPLE;// 区块2开始坐标
		int row2_area_start_x2 = 20 * MULTIPLE;// 区块2开始坐标
		int row2_area_end_x2 = 74 * MULTIPLE;// 区块2结束坐标
		// Slot spans y = 72 + 32 = 104 to 168. The caption in the small font and the number in the
		// big font share this box, and the number starts at x = 160 so it clears the caption.
		int row2_area_start_y = row_height[0] + 4 * MULTIPLE;// 区块2开始坐标
		int row2_area_end_y = row2_area_start_y + row_height[1];// 区块2结束坐标
		iPrinter.drawText(row2_area_start_x1, row2_area_start_y,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.START,
				0, 0, "主单号:", fontSizeSmall, 1, 0, 0, 0, PRotate.Rotate_0);
		iPrinter.drawText(row2_area_start_x2, row2_area_start_y,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.START,
				0, 0, codeStr, fontSizeBig/* 32 */, 1, 0, 0, 0, PRotate.Rotate_0);
	}

	/**
	 * 第三部分：目的地
	 * 
	 * @param iPrinter
	 * @throws Exception
	 */
	private static void drawRow3Content(IBasePrinter iPrinter, String destination)
			throws Exception {
		int row2_area_start_x1 = 5 * MULTIPLE;// 区块2开始坐标
		int row2_area_start_x2 = 20 * MULTIPLE;// 区块2开始坐标
		int row2_area_end_x2 = 74 * MULTIPLE;// 区块2结束坐标
		// Each following row starts where the previous one ended, here 104 + 64 = 168, ending at
		// 232.
		int row2_area_start_y = row_height[0] + 4 * MULTIPLE + row_height[1];// 区块2开始坐标
		int row2_area_end_y = row2_area_start_y + row_height[2];// 区块2结束坐标
		iPrinter.drawText(row2_area_start_x1, row2_area_start_y,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.START,
				0, 0, "目的地:", fontSizeSmall, 1, 0, 0, 0, PRotate.Rotate_0);
		iPrinter.drawText(row2_area_start_x2, row2_area_start_y,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.START,
				0, 0, destination, fontSizeMid, 1, 0, 0, 0, PRotate.Rotate_0);
	}

	/**
	 * 第四部分：分拨中心
	 * 
	 * @param iPrinter
	 * @throws Exception
	 */
	private static void drawRow4Content(IBasePrinter iPrinter, String site)
			throws Exception {
		int row2_area_start_x1 = 5 * MULTIPLE;// 区块2开始坐标
		int row2_area_start_x2 = 20 * MULTIPLE;// 区块2开始坐标
		int row2_area_end_x2 = 74 * MULTIPLE;// 区块2结束坐标
		// Slot 232 to 296.
		int row2_area_start_y = row_height[0] + 4 * MULTIPLE + row_height[1]
				+ row_height[2];// 区块2开始坐标
		int row2_area_end_y = row2_area_start_y + row_height[3];// 区块2结束坐标
		iPrinter.drawText(row2_area_start_x1, row2_area_start_y,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.START,
				0, 0, "分拨中心:", fontSizeSmall, 1, 0, 0, 0, PRotate.Rotate_0);
		iPrinter.drawText(row2_area_start_x2, row2_area_start_y,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.START,
				0, 0, site, fontSizeMid, 1, 0, 0, 0, PRotate.Rotate_0);
	}

	/**
	 * 第五部分：发件站
	 * 
	 * @param iPrinter
	 * @throws Exception
	 */
	private static void drawRow5Content(IBasePrinter iPrinter, String sendingStation)
			throws Exception {
		int row2_area_start_x1 = 5 * MULTIPLE;// 区块2开始坐标
		int row2_area_start_x2 = 20 * MULTIPLE;// 区块2开始坐标
		int row2_area_end_x2 = 74 * MULTIPLE;// 区块2结束坐标
		// Slot 296 to 360.
		int row2_area_start_y = row_height[0] + 4 * MULTIPLE + row_height[1]
				+ row_height[2] + row_height[3];// 区块2开始坐标
		int row2_area_end_y = row2_area_start_y + row_height[4];// 区块2结束坐标
		iPrinter.drawText(row2_area_start_x1, row2_area_start_y,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.START,
				0, 0, "发件站:", fontSizeSmall, 1, 0, 0, 0, PRotate.Rotate_0);
		iPrinter.drawText(row2_area_start_x2, row2_area_start_y,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.START,
				0, 0, sendingStation, fontSizeMid, 1, 0, 0, 0, PRotate.Rotate_0);
	}

	/**
	 * 第六部分：收件人
	 * 
	 * @param iPrinter
	 * @throws Exception
	 */
	private static void drawRow6Content(IBasePrinter iPrinter, String consignee,
			String consigneephone) throws Exception {

		String consigneePH = "";
		// Joins the available parts with a slash. Both present gives name/phone, and one present
		// gives that one alone. Both empty leaves the empty string. A null argument is not equal
		// to "", so it counts as present and prints as null.
		if (!"".equals(consigneephone) && !"".equals(consignee))
			consigneePH = consignee + "/" + consigneephone;
		else if ("".equals(consigneephone) && !"".equals(consignee))
			consigneePH = consignee;
		else if (!"".equals(consigneephone) && "".equals(consignee))
			consigneePH = consigneephone;
		int row2_area_start_x1 = 5 * MULTIPLE;// 区块2开始坐标
		int row2_area_start_x2 = 20 * MULTIPLE;// 区块2开始坐标
		int row2_area_end_x2 = 74 * MULTIPLE;// 区块2结束坐标
		// Slot 360 to 424.
		int row2_area_start_y = row_height[0] + 4 * MULTIPLE + row_height[1]
				+ row_height[2] + row_height[3] + row_height[4];// 区块2开始坐标
		int row2_area_end_y = row2_area_start_y + row_height[5];// 区块2结束坐标
		iPrinter.drawText(row2_area_start_x1, row2_area_start_y,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.START,
				0, 0, "收件人:", fontSizeSmall, 1, 0, 0, 0, PRotate.Rotate_0);
		iPrinter.drawText(row2_area_start_x2, row2_area_start_y,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.START,
				0, 0, consigneePH, fontSizeSmall, 1, 0, 0, 0, PRotate.Rotate_0);
	}

	/**
	 * 第七部分：地址
	 * 
	 * @param iPrinter
	 * @throws Exception
	 */
	private static void drawRow7Content(IBasePrinter iPrinter, String address)
			throws Exception {
		int row2_area_start_x1 = 5 * MULTIPLE;// 区块2开始坐标
		int row2_area_end_x2 = 74 * MULTIPLE;// 区块2结束坐标
		int row2_area_start_y = row_height[0] + 4 * MULTIPLE + row_height[1]
				+ row_height[2] + row_height[3] + row_height[4] + row_height[5];// 区块2开始坐标
		int row2_area_end_y = row2_area_start_y + row_height[6];// 区块2结束坐标
		// The row slot is 424 to 488, but both texts start 20 dots higher, at 404, overlapping the
		// bottom of the recipient slot. The address value starts at x = 112 with a fixed size of
		// 20 rather than one of the class font constants.
		iPrinter.drawText(row2_area_start_x1, row2_area_start_y - 20,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.START,
				0, 0, "地址:", fontSizeSmall, 1, 0, 0, 0, PRotate.Rotate_0);
		iPrinter.drawText(14 * MULTIPLE, row2_area_start_y - 20,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.START,
				0, 0, address, 20, 0, 0, 0, 0, PRotate.Rotate_0);

	}

	/**
	 * 第八部分：件数、重量、日期
	 * 
	 * @param iPrinter
	 * @throws Exception
	 */
	private static void drawRow8Content(IBasePrinter iPrinter, String singleNum,
			String totalNum, String weight, String date1) throws Exception {
		
		String Num = "";
		// Count text is 3/5 when both are given, 3 with no total, 0/5 with no single count, and 0
		// when both are empty. 件 is then appended, for example 0/5件. As in drawRow6Content, null
		// counts as present.
		if (!"".equals(singleNum) && !"".equals(totalNum))
			Num = singleNum + "/" + totalNum;
		else if (!"".equals(singleNum) && "".equals(totalNum))
			Num = singleNum;
		else if ("".equals(singleNum) && !"".equals(totalNum))
			Num = 0 + "/" + totalNum;
		else
			Num = "0";
		Num = Num + "件";
		// An empty weight prints as 0kg. Otherwise the given text gets kg appended, with no check
		// that it is numeric.
		if ("".equals(weight))
			weight = 0 + "";
		weight = weight + "kg";
		int row2_area_start_x1 = 5 * MULTIPLE;// 区块2开始坐标
		int row2_area_start_x2 = 14 * MULTIPLE;// 区块2开始坐标
		// These three rows use only the left column, x = 40 to 232, leaving x = 240 onward free
		// for the barcode.
		int row2_area_end_x2 = 29 * MULTIPLE;// 区块2结束坐标
		// The three rows span 488 to 552, 552 to 616 and 616 to 680, each chained from the
		// previous row's end.
		int row2_area_start_y = row_height[0] + 4 * MULTIPLE + row_height[1]
				+ row_height[2] + row_height[3] + row_height[4] + row_height[5]
				+ row_height[6];// 区块2开始坐标
		int row2_area_end_y = row2_area_start_y + row_height[7];// 区块2结束坐标
		
		int row3_area_start_y = row2_area_end_y ;// 区块3开始坐标
		int row3_area_end_y = row3_area_start_y + row_height[8];// 区块3结束坐标
		
		int row4_area_start_y = row3_area_end_y;// 区块4开始坐标
		int row4_area_end_y = row4_area_start_y + row_height[9];// 区块4结束坐标
		
		// These rows pass CENTER as the second alignment argument, where the single-line rows
		// above pass START.
		iPrinter.drawText(row2_area_start_x1, row2_area_start_y,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.CENTER,
				0, 0, "件数:", fontSizeSmall, 1, 0, 0, 0, PRotate.Rotate_0);
		iPrinter.drawText(row2_area_start_x2, row2_area_start_y,
				row2_area_end_x2, row2_area_end_y, PAlign.START, PAlign.CENTER,
				0, 0, Num, fontSizeSmall, 1, 0, 0, 0, PRotate.Rotate_0);
		
		iPrinter.drawText(row2_area_start_x1, row3_area_start_y,
				row2_area_end_x2, row3_area_end_y, PAlign.START, PAlign.CENTER,
				0, 0, "重量:", fontSizeSmall, 1, 0, 0, 0, PRotate.Rotate_0);
		iPrinter.drawText(row2_area_start_x2, row3_area_start_y,
				row2_area_end_x2, row3_area_end_y, PAlign.START, PAlign.CENTER,
				0, 0, weight, fontSizeSmall, 1, 0, 0, 0, PRotate.Rotate_0);
		
		iPrinter.drawText(row2_area_start_x1, row4_area_start_y,
				row2_area_end_x2, row4_area_end_y, PAlign.START, PAlign.CENTER,
				0, 0, "日期:", fontSizeSmall, 1, 0, 0, 0, PRotate.Rotate_0);
		iPrinter.drawText(row2_area_start_x2, row4_area_start_y,
				row2_area_end_x2, row4_area_end_y, PAlign.START, PAlign.CENTER,
				0, 0, date1, fontSizeSmall, 1, 0, 0, 0, PRotate.Rotate_0);
	}

	/**
	 * 第九部分：单号条形码
	 * 
	 * @param iPrinter
	 * @throws Exception
	 */
	private static void drawBarcodeContent(IBasePrinter iPrinter, String subCodeStr)
			throws Exception {
		int area_start_x = 30 * MULTIPLE;// 区块
		int area_end_x = 74 * MULTIPLE;// 区块
		// The barcode column starts at the same y as the count row, 488, and spans x = 240 to 592.
		// The bars occupy 503 to 632 with a height of 120 dots, and the caption box runs from 640
		// to 680, the bottom of the date row.
		int area_start_y = row_height[0] + 4 * MULTIPLE + row_height[1]
				+ row_height[2] + row_height[3] + row_height[4] + row_height[5]
				+ row_height[6];// 区块
		int area_end_y1 = area_start_y + 18 * MULTIPLE;// 区块
		
		int barcode_height1 = 15 * MULTIPLE;// 条形码高度
		int barcode_y = area_start_y + 3 * MULTIPLE;// 区块
		
		int area_end_y = row_height[7] + area_start_y + row_height[8]
				+ row_height[9] ;// 区块
		int area_start_y2 = area_end_y1 + MULTIPLE;// 区块
		
		// 按内容长度估算宽度，使条形码水平居中
		int inttext = subCodeStr.replace(" ", "").length() * 3 *MULTIPLE;
		int intwidth = area_end_x - area_start_x;
		if (intwidth - inttext > 0) {
			area_start_x += (intwidth - inttext) / 2;
		} else {
			area_start_x += 10 ;
		}
		// Spaces are stripped from the encoded data, so the bars carry the code without them while
		// the text below keeps them.
		iPrinter.drawBarCode(area_start_x, area_start_y + 15,
				area_end_x , area_end_y1 , PAlign.START,
				PAlign.START, 0, barcode_y, subCodeStr.replace(" ", ""),
				PBarcodeType.CODE128, 1, barcode_height1, PRotate.Rotate_0);
		
		// This estimate counts spaces and uses 16 dots per character. Like the barcode, it is
		// centred in the column from x = 240. With 12 characters: 192 dots against 592 - 240 =
		// 352, so the text starts at 240 + 80 = 320, centred at 416 as the barcode is.
		inttext = subCodeStr.length() * 2 * MULTIPLE;
		// Resets x because the barcode step above has already shifted it.
		area_start_x = 30 * MULTIPLE;
		intwidth = area_end_x - area_start_x;
		if ((intwidth - inttext) > 0) {
			area_start_x += (intwidth - inttext) / 2;
		} else {
			area_start_x += 10 ;
		}
		iPrinter.drawText(area_start_x, area_start_y2 + 5 , area_end_x, area_end_y, PAlign.START,
				PAlign.START, 0, 0, subCodeStr, fontSizeMid, 0, 0, 0, 0,
				PRotate.Rotate_0);
	}

}
