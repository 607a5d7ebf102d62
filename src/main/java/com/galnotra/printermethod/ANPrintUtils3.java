/*
 * Lays out and prints one shipping label on a 600 by 720 unit IBasePrinter page, with every
 * coordinate derived from MULTIPLE and the cumulative row_height bands. doPrint is the only public
 * method: it sets up the page, draws the grid (border, then horizontal and vertical rules), fills
 * each cell with fixed captions and caller text, and finally calls print. The helpers share no
 * state except the static tables, so they recompute the same row start coordinates themselves.
 * Changing a row_height entry therefore shifts every cell below it in all helpers at once. Any
 * printer exception propagates out of doPrint.
 */
package com.galnotra.printermethod;

import android.content.Context;

import com.galnotra.base.IBasePrinter;

public class ANPrintUtils3 {
	/**
	 * Scale factor: the layout is written in steps of 8 printer units, so 75 * MULTIPLE gives a
	 * page width of 600.
	 */
	private static final int MULTIPLE = 8;
	/**
	 * Heights of nine stacked rows. Row 0 starts at y = 32, which gives row starts of 112, 192,
	 * 272, 352, 416, 496, 536 and 592, and a bottom edge at 688.
	 */
	private static final int[] row_height = { 10 * MULTIPLE, 10 * MULTIPLE,
		10 * MULTIPLE, 10 * MULTIPLE, 8 * MULTIPLE, 10 * MULTIPLE,
		5 * MULTIPLE, 7 * MULTIPLE, 12 * MULTIPLE };

	/**
	 * Gaps between the four dividers of the path row. Accumulated from x = 104, they place the
	 * dividers at 199, 294, 389 and 484.
	 */
	private static final int[] ver_height = { 95, 95, 95, 95 };

	public static final int fontSizeBig = 36;
	public static final int fontSizeMid = 28;
	public static final int fontSizeSmall = 20;
	public static final int fontSizeLong = 48;

	public static void doPrint(Context context, IBasePrinter iPrinter,
			String barCodeMainStr, String businessModeStr,
			String destinationStr, String userSite, String receiverAddress,
			String countStr, String serialStr, String dispatchModeStr,
			String packModeStr, String subCodeStr, String customerName,
			String weightAndTiji, String arrSite1, String arrSite2,
			String arrSite3, String arrSite4, String arrSite5, String consignee,
			String consignPhone, String proType) throws Exception {

		// The page must be set up before any draw call, and its 600 by 720 size bounds every
		// coordinate below; the lowest of these is 688.
		iPrinter.pageSetup(0, 0, 75 * MULTIPLE, 90 * MULTIPLE);

		// Grid lines are drawn before any text, and the cell contents depend on these rule
		// positions matching the coordinates each helper recomputes.
		drawBorder(iPrinter);
		drawHorizontalSeparator(iPrinter);
		drawVerticalSeparator(iPrinter);
		drawVerticalArr(iPrinter);
		drawRow1Content(context, iPrinter, businessModeStr, proType);
		drawRow2Content(iPrinter, barCodeMainStr);
		drawLableText(iPrinter);
		drawContentText(iPrinter, destinationStr, customerName, userSite,
				receiverAddress, arrSite1, arrSite2, arrSite3, arrSite4,
				arrSite5);
		draw37Column3Content(iPrinter, countStr, serialStr, packModeStr,
				dispatchModeStr, weightAndTiji);
		drawBarcodeContent(iPrinter, subCodeStr);
		drawConsigneePhone(iPrinter, consignee, consignPhone);

		// Nothing is sent until print is called, so an exception in any draw step abandons the
		// whole label.
		iPrinter.print();
	}

	private static void drawBorder(IBasePrinter iPrinter) throws Exception {

		// The border starts below row 0, so row 0 (y 32 to 112) holds heading text outside the
		// box; the bottom edge is 112 plus rows 1 to 8, which is 688.
		int row2_start_y = row_height[0] + 4 * MULTIPLE;
		iPrinter.drawBorder(2, 3 * MULTIPLE, row2_start_y, 72 * MULTIPLE,
				row2_start_y + row_height[1] + row_height[2] + row_height[3]
						+ row_height[4] + row_height[5] + row_height[6]
						+ row_height[7] + row_height[8]);
	}

	private static void drawHorizontalSeparator(IBasePrinter iPrinter)
			throws Exception {
		// Each iteration draws the rule at the bottom of row i (112, 192, and so on down to 688),
		// so the first and last rules coincide with the border edges.
		int temp = 4 * MULTIPLE;
		for (int i = 0; i < row_height.length; i++) {
			temp += row_height[i];
			int start_x = 3 * MULTIPLE;
			int end_x = 72 * MULTIPLE;
			// The rule under row 7 (y 592) runs only from x 376 to 576. It splits the bottom-right
			// block into the weight cell above and the site cell below, while the barcode area on
			// the left stays undivided.
			if (i != 7) {
				iPrinter.drawLine(2, start_x, temp, end_x, temp);
			} else {
				iPrinter.drawLine(2, 47 * MULTIPLE, temp, end_x, temp);
			}
		}
	}

	private static void drawVerticalArr(IBasePrinter iPrinter)
			throws Exception {
		
		int row3_start_y = row_height[0] + 4 * MULTIPLE
				+ row_height[1];
		
		int row4_start_y = row3_start_y + row_height[2];
		int row5_start_y = row4_start_y + row_height[3];
		int row6_start_y = row5_start_y + row_height[4];
		int row7_start_y = row6_start_y + row_height[5];
		int row8_start_y = row7_start_y + row_height[6];
		
		// Dividers are measured from the label column edge at x 104 and span only row 5, from y
		// 352 to 416.
		int temp = 13 * MULTIPLE;
		for (int i = 0; i < ver_height.length; i++) {
			temp += ver_height[i];
			iPrinter.drawLine(2, temp, row5_start_y, temp, row6_start_y);
		}
	}
	
	private static void drawVerticalSeparator(IBasePrinter iPrinter)
			throws Exception {

		int row3_start_y = row_height[0] + 4 * MULTIPLE
				+ row_height[1];
		int row7_start_y = row_height[2] + row3_start_y + row_height[3]
				+ row_height[4] + row_height[5];
		int row6_start_y = row_height[2] + row3_start_y + row_height[3]
				+ row_height[4];
		// Label column divider at x 104, running from the top of row 3 (192) to the top of row 7
		// (496).
		iPrinter.drawLine(2, 13 * MULTIPLE, row3_start_y, 13 * MULTIPLE,
				row7_start_y);

		int row2_start_y = row_height[0] + 4 * MULTIPLE;
		int row6_end_y = row_height[2] + row3_start_y + row_height[3]
				+ row_height[4];
		int row5_start_y = row_height[2] + row3_start_y + row_height[3];
		// A thinner rule at x 416 separates the right-hand column from row 2 down to the top of
		// row 5 (112 to 352).
		iPrinter.drawLine(1, 52 * MULTIPLE, row2_start_y, 52 * MULTIPLE,
				row5_start_y);

		int row8_start_y = row_height[2] + row3_start_y + row_height[3]
				+ row_height[4] + row_height[5] + row_height[6];
		// Divider at x 376 running from the top of row 8 (536) to 688, the border's bottom edge;
		// it separates the barcode from the weight and site cells.
		iPrinter.drawLine(1, 47 * MULTIPLE, row8_start_y, 47 * MULTIPLE,
				86 * MULTIPLE);
	}

	private static void drawRow1Content(Context context,
			IBasePrinter iPrinter, String businessModeStr, String proType)
			throws Exception {

		// Row 1 text sits in y 52 to 112, above the bordered grid. The business mode box spans x
		// 266 to 366 and the product type box spans x 376 to 576.
		int business_area_start_y = 6 * MULTIPLE + 4;
		int business_area_end_x = 72 * MULTIPLE;
		int business_area_start_x = 33 * MULTIPLE + 2;
		int business_area_end_y = business_area_start_y + 60;
		// Both heading texts pass 1 in this argument slot, where every other drawText call in the
		// class passes 0.
		int reverse = 1;

		String orgOperate = businessModeStr + " " + proType;

		iPrinter.drawText(business_area_start_x, business_area_start_y,
				business_area_end_x - 210, business_area_end_y,
				IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0,
				businessModeStr, fontSizeBig, 1, reverse, 0, 0,
				IBasePrinter.PRotate.Rotate_0);

		iPrinter.drawText(47 * MULTIPLE, business_area_start_y,
				business_area_end_x, business_area_end_y,
				IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0,
				proType, fontSizeBig, 1, reverse, 0, 0,
				IBasePrinter.PRotate.Rotate_0);
	}

	private static void drawRow2Content(IBasePrinter iPrinter,
			String barCodeMainStr) throws Exception {

		int row2_area_start_x = 3 * MULTIPLE;
		// The main code text fills row 2 from x 24 to 416, ending at the thin divider at x 416.
		int row2_area_start_y = row_height[0] + 4 * MULTIPLE;
		int row2_area_end_x = 52 * MULTIPLE;
		int row2_area_end_y = row2_area_start_y + row_height[1];

		iPrinter.drawText(row2_area_start_x, row2_area_start_y,
				row2_area_end_x, row2_area_end_y, IBasePrinter.PAlign.CENTER,
				IBasePrinter.PAlign.CENTER, 0, 0, barCodeMainStr, fontSizeBig, 1,
				0, 0, 0, IBasePrinter.PRotate.Rotate_0);
	}

	private static void drawLableText(IBasePrinter iPrinter) throws Exception {
		String[] label = { "目的分拨" , "到达网点", "路径", "详细地址" };

		// Labels start at row 3, so label i takes the height of row_height[i + 2]; the four labels
		// cover rows 3 to 6 (192 to 496).
		final int offset = 2;

		int temp = row_height[0] + 4 * MULTIPLE
				+ row_height[1];

		for (int i = 0; i < label.length; i++) {
			// Two-line labels: first two characters on top, the rest below
			String labelLine1 = label[i].substring(0, 2);
			String labelLine2 = label[i].substring(2);

			int label_area_start_x = 3 * MULTIPLE;
			int label_area_start_y = temp;
			int label_area_end_x = 13 * MULTIPLE;
			int label_area_end_y = temp + row_height[i + offset];

			temp += row_height[i + offset];
			
			// Midpoint of the cell. For row 3 (192 to 272) it is 232, which is both the bottom
			// edge of the first line and the top edge of the second.
			int line1_y = label_area_start_y + (label_area_end_y - label_area_start_y) / 2;
			
			// A two-character label leaves labelLine2 empty and is drawn once, centred in the full
			// cell. substring(0, 2) would throw on a label shorter than two characters.
			if ("".equals(labelLine2)) {
				iPrinter.drawText(label_area_start_x, label_area_start_y,
						label_area_end_x, label_area_end_y,
						IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER,
						0, 0, labelLine1, fontSizeSmall, 1, 0, 0, 0,
						IBasePrinter.PRotate.Rotate_0);
			} else {
				// The first line is bottom-aligned to the midpoint and the second is top-aligned
				// from it, so the two lines meet at the centre of the cell.
				iPrinter.drawText(label_area_start_x, label_area_start_y,
						label_area_end_x, line1_y,
						IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.END,
						0, 0, labelLine1, fontSizeSmall, 1, 0, 0, 0,
						IBasePrinter.PRotate.Rotate_0);
				iPrinter.drawText(label_area_start_x, line1_y,
						label_area_end_x, label_area_end_y,
						IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.START, 
						0, 0, labelLine2, fontSizeSmall, 1, 0, 0, 0,
						IBasePrinter.PRotate.Rotate_0);
			}
		}
	}
	
	private static void drawContentText(IBasePrinter iPrinter, String destinationStr, String customerName,
			String userSite, String receiverAddress, String arrSite1, String arrSite2, String arrSite3, 
			String arrSite4, String arrSite5) throws Exception {
		
		int row3_start_y = row_height[0] + 4 * MULTIPLE + row_height[1];
		
		int row4_start_y = row3_start_y + row_height[2];
		int row5_start_y = row4_start_y + row_height[3];
		
		int row6_start_y = row5_start_y + row_height[4];
		int row7_start_y = row6_start_y + row_height[5];
		int row8_start_y = row7_start_y + row_height[6];
		int row9_start_y = row8_start_y + row_height[7];
	
		int area_start_x = 13 * MULTIPLE;
		
		// The content column spans x 104 to 416, between the label divider and the right-hand
		// column.
		int area_end_x = 52 * MULTIPLE;
		
		int text_margin = 10;
		
		int text_start_x = area_start_x + text_margin;
		
		//目的分拨
		int dest_area_start_x = area_start_x;
		int dest_area_start_y = row3_start_y;
		int dest_area_end_x = area_end_x;
		int dest_area_end_y = row4_start_y;
		
		iPrinter.drawText(dest_area_start_x, dest_area_start_y, dest_area_end_x,
				dest_area_end_y, IBasePrinter.PAlign.CENTER,
				IBasePrinter.PAlign.CENTER, 0, 0, destinationStr, fontSizeMid,
				1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		
		//到达网点
		int name_area_start_x = area_start_x;
		// Row 4 (272 to 352) holds customerName, centred in the same x span as the destination
		// above it.
		int name_area_start_y = row4_start_y;
		int name_area_end_x = area_end_x;
		int name_area_end_y = row5_start_y;
		
		iPrinter.drawText(name_area_start_x, name_area_start_y,
				name_area_end_x, name_area_end_y,
				IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0, 
				customerName, fontSizeMid, 1, 0, 0, 0,
				IBasePrinter.PRotate.Rotate_0);
		
		// 路径
		int rec_area_start_y = row5_start_y + text_margin;
		int rec_area_start_x = area_start_x + text_margin;
		int rec_area_end_x = 72 * MULTIPLE - text_margin;
		int rec_area_end_y = row6_start_y - text_margin;

		// Each site text starts 10 units right of its divider: ver1 is 95 + 104 + 10 = 209,
		// followed by 304, 399 and 494.
		int ver1_test_x = ver_height[0] + 13 * MULTIPLE + text_margin;
		int ver2_test_x = ver1_test_x + ver_height[1];
		int ver3_test_x = ver2_test_x + ver_height[2];
		int ver4_test_x = ver3_test_x + ver_height[3];
		
		// A site name of exactly four characters gets one trailing space, and names of other
		// lengths pass unchanged. A null site throws here before anything in this row is drawn.
		String site1_text=arrSite1.length()==4?arrSite1+" ":arrSite1;
		String site2_text=arrSite2.length()==4?arrSite2+" ":arrSite2;
		String site3_text=arrSite3.length()==4?arrSite3+" ":arrSite3;
		String site4_text=arrSite4.length()==4?arrSite4+" ":arrSite4;
		String site5_text=arrSite5.length()==4?arrSite5+" ":arrSite5;
		
		// The first site box spans x 114 to 201, and the fifth spans x 494 to 566, ten units
		// inside the border; all five are vertically centred in y 352 to 416.
		iPrinter.drawText(rec_area_start_x, row5_start_y,
				ver1_test_x - 8, row6_start_y,
				IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0, 
				site1_text,
				fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		
		iPrinter.drawText(ver1_test_x, row5_start_y, ver2_test_x,
				row6_start_y, IBasePrinter.PAlign.START,
				IBasePrinter.PAlign.CENTER, 0, 0, site2_text, fontSizeSmall, 0, 0, 0, 0,
				IBasePrinter.PRotate.Rotate_0);
		
		iPrinter.drawText(ver2_test_x, row5_start_y, ver3_test_x,
				row6_start_y, IBasePrinter.PAlign.START,
				IBasePrinter.PAlign.CENTER, 0, 0, site3_text, fontSizeSmall, 0, 0, 0, 0,
				IBasePrinter.PRotate.Rotate_0);
		
		iPrinter.drawText(ver3_test_x, row5_start_y, ver4_test_x,
				row6_start_y, IBasePrinter.PAlign.START,
				IBasePrinter.PAlign.CENTER, 0, 0, site4_text, fontSizeSmall, 0, 0, 0, 0,
				IBasePrinter.PRotate.Rotate_0);
		
		iPrinter.drawText(ver4_test_x, row5_start_y, rec_area_end_x,
				row6_start_y, IBasePrinter.PAlign.START,
				IBasePrinter.PAlign.CENTER, 0, 0, site5_text, fontSizeSmall, 0, 0, 0, 0,
				IBasePrinter.PRotate.Rotate_0);

		
		// 详细地址
		iPrinter.drawText(rec_area_start_x, row6_start_y, 71 * MULTIPLE,
				row7_start_y, IBasePrinter.PAlign.START,
				IBasePrinter.PAlign.CENTER, 0, 0, receiverAddress, fontSizeSmall, 0, 0, 0,
				0, IBasePrinter.PRotate.Rotate_0);
		

		// userSite splits before its first "("; without one, line 1 is the whole of it and line 2
		// is empty.
		int subIndex = userSite.indexOf("(") < 0 ? userSite.length() : userSite.indexOf("(");

		int site_line1_y = row9_start_y + MULTIPLE;
		
		// Example: 592 + (688 - 592) / 2 - 8 = 632.
		int site_mid_y = row9_start_y + (86 * MULTIPLE - row9_start_y) / 2 - 8;
		
		String site_line1 = userSite.substring(0, subIndex);
		
		String site_line2 = userSite.substring(subIndex);
		
		// The whole userSite string is drawn, centred horizontally and top-aligned, in the box x
		// 380 to 568, y 603 to 688.
		iPrinter.drawText(47 * MULTIPLE+4, site_line1_y+3,
				71 * MULTIPLE, 86 * MULTIPLE,
				IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.START, 0, 0, 
				userSite, 
				fontSizeSmall, 0, 0, 0, 
				0,
				IBasePrinter.PRotate.Rotate_0);
		
	}
	
	private static void draw37Column3Content(IBasePrinter iPrinter, String countStr,
			String serialStr, String packModeStr, String dispatchModeStr, String weightAndTiji) throws Exception {
		
		// The right column spans x 416 to 576, matching the thin divider drawn at x 416.
		int area_start_x = 52 * MULTIPLE;
		
		int area_end_x = 72 * MULTIPLE;
		
		int row2_start_y = row_height[0] + 4 * MULTIPLE;
		
		int row3_start_y = row_height[0] + 4 * MULTIPLE + row_height[1];
		
		int row4_start_y = row3_start_y + row_height[2];
		
		int row5_start_y = row4_start_y + row_height[3];
		
		int row6_start_y = row5_start_y + row_height[4];
		int row7_start_y = row6_start_y + row_height[5];
		int row8_start_y = row7_start_y + row_height[6];
		// row9_start_y is 592, the short rule that closes the weight cell. The weight text uses x
		// 404 to 576 and y 536 to 592, because in that row the column divider sits at x 376 rather
		// than 416.
		int row9_start_y = row8_start_y + row_height[7];
		
		
		//票数
		iPrinter.drawText(area_start_x, row2_start_y,
				area_end_x, row3_start_y,
				IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0, 
				serialStr,
				fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		
		//包经方式
		iPrinter.drawText(53 * MULTIPLE+2, row3_start_y,
				71 * MULTIPLE, row4_start_y,
				IBasePrinter.PAlign.START, IBasePrinter.PAlign.CENTER, 0, 0, 
				packModeStr, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		
		//发货方式
		iPrinter.drawText(area_start_x, row4_start_y,
				area_end_x, row5_start_y,
				IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0, 
				dispatchModeStr, fontSizeMid, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		
		//重量
		iPrinter.drawText(51 * MULTIPLE-4, row8_start_y,
				area_end_x, row9_start_y,
				IBasePrinter.PAlign.CENTER, IBasePrinter.PAlign.CENTER, 0, 0, 
				weightAndTiji,
				fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		
		}
	
	private static void drawConsigneePhone(IBasePrinter iPrinter, String consignee,
			String consignPhone) throws Exception {
		// Every box in this row runs from y 504 to 536, the top of row 8, so the 8-unit offset,
		// text_margin and 24 together fill the 40-unit row 7.
		int row2_start_y = row_height[0] + 4 * MULTIPLE;
		int row3_start_y = row_height[0] + 4 * MULTIPLE + row_height[1];
		int row4_start_y = row3_start_y + row_height[2];
		int row5_start_y = row4_start_y + row_height[3];
		int row6_start_y = row5_start_y + row_height[4];
		int row7_start_y = row6_start_y + row_height[5];
		int row8_start_y = row7_start_y + row_height[6];
		int row9_start_y = row8_start_y + row_height[7];

		int text_margin = 8;
		// Captions and values alternate along the row: the caption at x 32 to 128, the consignee
		// at 128 to 320, the phone caption at 360 to 432, and the phone number at 432 to 576.
		iPrinter.drawText(3 * MULTIPLE + 8, row7_start_y + 8,
				16 * MULTIPLE, row7_start_y + 8 + text_margin + 24,
				IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
				"收货人:", fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(45 * MULTIPLE, row7_start_y + 8, 54 * MULTIPLE,
				row7_start_y + 8 + text_margin + 24,
				IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
				"电话:", fontSizeSmall, 1, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(16 * MULTIPLE, row7_start_y + 8,
				40 * MULTIPLE, row7_start_y + 8 + text_margin + 24,
				IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
				consignee, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
		iPrinter.drawText(54 * MULTIPLE, row7_start_y + 8,
				72 * MULTIPLE, row7_start_y + 8 + text_margin + 24,
				IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
				consignPhone, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);
	}

	private static void drawBarcodeContent(IBasePrinter iPrinter, String subCodeStr)
			throws Exception {
		
		int row3_start_y = row_height[0] + 4 * MULTIPLE + row_height[1];
		
		int row4_start_y = row3_start_y + row_height[2];
		int row5_start_y = row4_start_y + row_height[3];
		
		int row6_start_y = row5_start_y + row_height[4];
		int row7_start_y = row6_start_y + row_height[5];
		int row8_start_y = row7_start_y + row_height[6];

		int barcode_height = 15 * MULTIPLE;

		int barcode_height1 = 11 * MULTIPLE;

		int bar_margin = 8;

		int area_start_x = 3 * MULTIPLE;
		// The barcode band starts at the top of row 8 (536) and is 88 high, ending at 624; its box
		// spans x 23 to 416.
		int area_start_y = row8_start_y;
		int area_start_y1 = row6_start_y;
		int area_end_x = 52 * MULTIPLE;
		int area_end_y = 86 * MULTIPLE - bar_margin;
		int barcode_start_y = 544;
		int barcode_end_y = barcode_start_y + barcode_height1;
		int area_end_y1 = area_start_y + barcode_height1;
		
		int barcode_y = area_start_y + bar_margin;
		int row6_barcode_y = area_start_y1 + bar_margin;

		// Spaces are stripped from the encoded value but kept in the printed text below, so the
		// readable line can differ from the bars by its spaces.
		iPrinter.drawBarCode(3 * MULTIPLE - 1, area_start_y, area_end_x,
				area_end_y1, IBasePrinter.PAlign.START,
				IBasePrinter.PAlign.START, 0, barcode_y,
				subCodeStr.replace(" ", ""), IBasePrinter.PBarcodeType.CODE128, 1,
				barcode_height1, IBasePrinter.PRotate.Rotate_0);

		// The text top is 536 + 88 + 24 = 648, just under the bars, and its box ends at 680, eight
		// units above the border.
		int bartext_y = area_start_y + barcode_height1 + bar_margin * 3;
		int barcode_text_end_y = barcode_y + barcode_height - 16;

		// Text width is estimated at 16 units per character, with spaces counted.
		int inttext=subCodeStr.length()*16;	
		
		// Center the code text under the barcode when it fits
		if(49*MULTIPLE-inttext>0)
			area_start_x+=(49*MULTIPLE-inttext)/2;
		
		// Example: a 14-character code is 224 units wide, so x moves from 24 to 24 + (392 - 224) /
		// 2 = 108, where 392 is the width from x 24 to 416. At 25 characters (400 units) the text
		// stays at x 24.
		iPrinter.drawText(area_start_x, bartext_y-1, area_end_x, area_end_y,
				IBasePrinter.PAlign.START, IBasePrinter.PAlign.START, 0, 0,
				subCodeStr, fontSizeSmall, 0, 0, 0, 0, IBasePrinter.PRotate.Rotate_0);

	}

}
