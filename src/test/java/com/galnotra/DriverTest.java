package com.galnotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.galnotra.ame.AMEPrinter;
import com.galnotra.base.IBasePrinter.PAlign;
import com.galnotra.base.IBasePrinter.PBarcodeType;
import com.galnotra.base.IBasePrinter.PRotate;
import com.galnotra.jq.JQNewPrinter;
import com.galnotra.jq.JQPrinter;
import com.galnotra.zp.zicoxMste;
import com.test.PrintRun;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What real drivers send to the printer's socket. */
@RunWith(RobolectricTestRunner.class)
public class DriverTest {

	static final String MAC = "00:11:22:33:44:55";
	static final int SIZE = 28;	// AME font "32": 16 dots a Latin letter, 32 a Hanzi, 32 high

	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final Handler handler = new Handler(Looper.getMainLooper());

	/** Waits until the printer has received at least n bytes; returns what it has. */
	static byte[] await(PrintRun run, int n) throws InterruptedException {
		for (int i = 0; i < 250 && run.received().length < n; i++) {
			Thread.sleep(20);
		}
		return run.received();
	}

	/** The "TEXT font size x y text" lines of an AME page, each split into its six fields. */
	static List<String[]> textLines(PrintRun run) throws InterruptedException {
		for (int i = 0; i < 250 && !run.printed("PRINT\r\n"); i++) {
			Thread.sleep(20);
		}
		assertTrue(run.printed("PRINT\r\n"));
		List<String[]> lines = new ArrayList<>();
		for (String line : new String(run.received(), PrintRun.GBK).split("\r\n")) {
			if (line.startsWith("TEXT ")) {
				lines.add(line.split(" ", 6));
			}
		}
		return lines;
	}

	static void assertText(String[] line, String text, int x, int y) {
		assertEquals(text, line[5]);
		assertEquals("x of " + text, x, Integer.parseInt(line[3]));
		assertEquals("y of " + text, y, Integer.parseInt(line[4]));
	}

	AMEPrinter ame() {
		AMEPrinter p = new AMEPrinter(activity, handler);
		p.connect("AB-320", MAC);
		assertTrue(p.isConnected());
		p.pageSetup(0, 0, 600, 400);
		return p;
	}

	@Test
	public void ameAreaTextFitsOnOneLineOrWrapsIntoTwo() throws Exception {
		PrintRun run = new PrintRun("AB-320", MAC);
		AMEPrinter p = ame();
		// Area 100..300 x 50..130, insets 4/2, centred both ways.
		String fits = "AB-12";
		String wraps = "杭州分拨中心一号库";
		p.drawText(100, 50, 300, 130, PAlign.CENTER, PAlign.CENTER, 4, 2, fits, SIZE, 0, 0, 0, 0,
				PRotate.Rotate_0);
		p.drawText(100, 150, 300, 230, PAlign.CENTER, PAlign.CENTER, 4, 2, wraps, SIZE, 0, 0, 0, 0,
				PRotate.Rotate_0);
		p.print();
		List<String[]> lines = textLines(run);
		assertEquals(3, lines.size());

		assertTrue(p.calcStringWidth(fits, SIZE) <= 200);
		assertText(lines.get(0), fits, 104 + (296 - 104 - p.calcStringWidth(fits, SIZE)) / 2 - 24,
				52 + (128 - 52 - p.calcStringHeight(fits, SIZE)) / 2 - 32);

		// The first line is the longest start of the text that fits 200 dots; the rest follows.
		String one = lines.get(1)[5];
		String two = lines.get(2)[5];
		assertEquals(wraps, one + two);
		assertTrue(p.calcStringWidth(one, SIZE) <= 200);
		assertTrue(p.calcStringWidth(wraps.substring(0, one.length() + 1), SIZE) > 200);
		// Each line centred in its half of the area, split at y 190.
		assertText(lines.get(1), one, 104 + (296 - 104 - p.calcStringWidth(one, SIZE)) / 2 - 24,
				152 + (188 - 152 - p.calcStringHeight(one, SIZE)) / 2 - 32);
		assertText(lines.get(2), two, 104 + (296 - 104 - p.calcStringWidth(two, SIZE)) / 2 - 24,
				192 + (228 - 192 - p.calcStringHeight(two, SIZE)) / 2 - 32);
	}

	@Test
	public void ameAreaTextAlignsStartCentreAndEnd() throws Exception {
		PrintRun run = new PrintRun("AB-320", MAC);
		AMEPrinter p = ame();
		String text = "南京A1";
		int w = p.calcStringWidth(text, SIZE);
		int h = p.calcStringHeight(text, SIZE);
		PAlign[] aligns = { PAlign.START, PAlign.CENTER, PAlign.END };
		for (int i = 0; i < 3; i++) {
			// Area 40..440 x (60 + 100i)..(140 + 100i), insets 6/4, same alignment both ways.
			p.drawText(40, 60 + 100 * i, 440, 140 + 100 * i, aligns[i], aligns[i], 6, 4, text, SIZE,
					0, 0, 0, 0, PRotate.Rotate_0);
		}
		p.print();
		List<String[]> lines = textLines(run);
		assertEquals(3, lines.size());
		assertText(lines.get(0), text, 46 - 24, 64 - 32);
		assertText(lines.get(1), text, 46 + (434 - 46 - w) / 2 - 24, 164 + (236 - 164 - h) / 2 - 32);
		assertText(lines.get(2), text, 434 - w - 24, 336 - h - 32);
	}

	@Test
	public void ameCentresAPictureInItsBox() throws Exception {
		PrintRun run = new PrintRun("AB-320", MAC);
		AMEPrinter p = ame();
		// Box 100..300 x 50..150, shifted 4/2: a blank 16 x 10 picture at 100 + 4 + (200 - 16) / 2
		// = 196 and 50 + 2 + (100 - 10) / 2 = 97, 2 bytes a row.
		p.drawGraphic(100, 50, 300, 150, PAlign.CENTER, PAlign.CENTER, 4, 2, 0, 0,
				Bitmap.createBitmap(16, 10, Bitmap.Config.ARGB_8888));
		p.print();
		byte[] page = join("! 0 200 200 400 1\r\nCG 2 10 196 97 ".getBytes(PrintRun.GBK), new byte[20],
				"\r\nPRINT\r\n".getBytes(PrintRun.GBK));
		assertArrayEquals(page, await(run, page.length));
	}

	@Test
	public void zpReverseAreaTextKeepsItsLinesUnderOneBandAndDisconnects() throws Exception {
		PrintRun run = new PrintRun("HDT334", MAC);
		zicoxMste p = new zicoxMste(activity, handler);
		p.connect("HDT334", MAC);
		assertTrue(p.isConnected());
		// Area 192 wide at size 20 (24-dot rows) holds 16 letters a line, so 20 wrap into two
		// lines at y 50 and 74 (TEXT at x - 8, y - 24), then one band over the 100-dot area.
		String text = "ABCDEFGHIJKLMNOPQRST";
		p.drawText(100, 50, 292, 150, PAlign.START, PAlign.START, 0, 0, text, 20, 0, 1, 0, 0,
				PRotate.Rotate_0);
		p.drawTextRese(100, 200, 292, 300, PAlign.START, PAlign.START, 0, 0, text, 20, 0, 1, 0, 0,
				PRotate.Rotate_0);
		p.print();
		String page = "TEXT 24 0 92 26 ABCDEFGHIJKLMNOP\r\nTEXT 24 0 92 50 QRST\r\n"
				+ "INVERSE-LINE 94 26 284 26 100\r\n"
				+ "TEXT 24 0 92 176 ABCDEFGHIJKLMNOP\r\nTEXT 24 0 92 200 QRST\r\n"
				+ "INVERSE-LINE 94 176 284 176 100\r\nPRINT\r\n";
		assertEquals(page, new String(await(run, page.length()), PrintRun.GBK));
		p.disconnect();
		assertFalse(p.isConnected());
	}

	static byte[] bytes(Object... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object part : parts) {
			if (part instanceof String) {
				byte[] b = ((String) part).getBytes(PrintRun.GBK);
				out.write(b, 0, b.length);
				out.write(0);
			} else {
				out.write((Integer) part);
			}
		}
		return out.toByteArray();
	}

	static byte[] join(byte[]... frames) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] b : frames) {
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}

	static final byte[] PAGE_INIT = bytes(0x1B, 0x23, 0x00);
	static final byte[] PRINT = bytes(0x1A, 0x4F, 0x02, 0x01, 0x03, 0x00, 0x00);
	// page_start: feed 4, origin 0,0, page 600x400 less 24 each way (576 = 0x240, 376 = 0x178).
	static final byte[] PAGE_START = bytes(0x1A, 0x5B, 0x02, 4, 0, 0, 0, 0, 0, 0x40, 0x02, 0x78,
			0x01, 0);

	JQNewPrinter jq() {
		JQNewPrinter p = new JQNewPrinter(activity, handler);
		p.connect("JLP352", MAC);
		assertTrue(p.isConnected());
		return p;
	}

	@Test
	public void jqSendsPageInitAtOnceAndThePageOnlyOnPrint() throws Exception {
		PrintRun run = new PrintRun("JLP352", MAC);
		JQNewPrinter p = jq();
		p.pageSetup(0, 0, 600, 400);
		p.drawText(40, 60, "杭州分拨", 24, 0, 0, 0, 0, PRotate.Rotate_0);
		p.drawLine(2, 20, 100, 20, 200);
		Thread.sleep(300);
		assertArrayEquals(PAGE_INIT, run.received());

		p.print();
		byte[] text = bytes(0x1A, 0x54, 0x01, 26, 0, 48, 0, 24, 0, 0, 0, "杭州分拨");
		byte[] line = bytes(0x1A, 0x5C, 0x01, 6, 0, 88, 0, 6, 0, 188, 0, 2, 0, 1);
		// page_init once, then the page start, the drawings and the print frame in one go.
		byte[] page = join(PAGE_INIT, PAGE_START, text, line, PRINT);
		assertArrayEquals(page, await(run, page.length));
	}

	@Test
	public void jqCentresCode128InItsArea() throws Exception {
		PrintRun run = new PrintRun("JLP352", MAC);
		JQNewPrinter p = jq();
		p.pageSetup(0, 0, 600, 400);
		// Area 30..530 is 16..516 after the 14-dot offset; y 100 - 12 = 88.
		// "600100200301": code set C, start + 6 pairs + check = 8 symbols of 11, stop 13 = 101
		// modules; linewidth 2 is unit x3, so 303 dots wide: x = 16 + (500 - 303) / 2 = 114.
		p.drawBarCode(30, 90, 530, 170, PAlign.CENTER, PAlign.CENTER, 0, 100, "600100200301",
				PBarcodeType.CODE128, 2, 60, PRotate.Rotate_0);
		// "ABC-1": code set B, start + 5 + check = 7 symbols, stop = 90 modules; linewidth 1 is
		// unit x2, 180 dots: x = 16 + (500 - 180) / 2 = 176; y 200 - 12 = 188.
		p.drawBarCode(30, 190, 530, 270, PAlign.CENTER, PAlign.CENTER, 0, 200, "ABC-1",
				PBarcodeType.CODE128, 1, 50, PRotate.Rotate_0);
		p.print();
		byte[] code1 = bytes(0x1A, 0x30, 0x00, 114, 0, 88, 0, 60, 0, 3, 0, 0, 0, "600100200301");
		byte[] code2 = bytes(0x1A, 0x30, 0x00, 176, 0, 188, 0, 50, 0, 2, 0, 0, 0, "ABC-1");
		byte[] page = join(PAGE_INIT, PAGE_START, code1, code2, PRINT);
		assertArrayEquals(page, await(run, page.length));
	}

	@Test
	public void jqImageSendsEachEnlargementInItsOwnFourBits() throws Exception {
		PrintRun run = new PrintRun("JLP352", MAC);
		JQPrinter p = new JQPrinter();
		assertTrue(p.open(MAC));
		// An 8 x 1 image at (10, 20) enlarged 2 across (bits 8-11) and 1 down (bits 12-15).
		p.image_drawOut(10, 20, 8, 1, new byte[] { 0x55 }, false, JQPrinter.IMAGE_ROTATE.ANGLE_0, 2, 1);
		byte[] image = bytes(0x1A, 0x21, 0x01, 10, 0, 20, 0, 8, 0, 1, 0, 0x00, 0x12, 0x55);
		assertArrayEquals(image, await(run, image.length));
	}
}
