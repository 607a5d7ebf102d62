package com.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnotra.base.IBasePrinter.PrintManufacturer;
import com.galnotra.sprt.SPRTPrinter;
import com.galnotra.ui.AutoConnectBLPrinter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

/** Printer makes: each make prints, the make found by name or by query, AutoConnectBLPrinter. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrinterMakesTest.ProbeShadow.class)
public class PrinterMakesTest {

	static final String MAC = "00:11:22:33:44:66";

	/** Hands the screens' raw probe (the hidden createRfcommSocket(int)) a socket the test holds. */
	@Implements(BluetoothDevice.class)
	public static class ProbeShadow extends ShadowBluetoothDevice {
		static BluetoothSocket probe;

		@Implementation
		protected BluetoothSocket createRfcommSocket(int channel) {
			return probe;
		}
	}

	/** Prints examples/collection.json; each line (%s: the order's text) must reach the printer for both orders. */
	static void printCollection(String printer, String numberLine, String siteLine, String... more)
			throws Exception {
		PrintRun run = new PrintRun(printer, MAC);
		run.call("test_startActivityForResult", LabelJobsTest.example("collection.json"));
		run.tapPrintAndPick();
		List<String> lines = new ArrayList<String>(Arrays.asList(more));
		lines.add(String.format(numberLine, "600100200301"));
		lines.add(String.format(numberLine, "600100200302"));
		lines.add(String.format(siteLine, "杭州分拨"));
		lines.add(String.format(siteLine, "南京分拨"));
		long end = System.currentTimeMillis() + 20000;
		while (missing(run, lines) != null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(null, missing(run, lines));
	}

	static String missing(PrintRun run, List<String> lines) {
		String got = new String(run.received(), PrintRun.GBK);
		for (String line : lines) {
			if (!Pattern.compile(line).matcher(got).find()) {
				return line;
			}
		}
		return null;
	}

	@Test
	public void spPrintsThroughSPRTPrinter() throws Exception {
		printCollection("L3100", "SETMAG 2 2\r\nTEXT 24 0 \\d+ \\d+ %s\r\n", "TEXT 24 0 \\d+ \\d+ %s\r\n",
				"! 0 200 200 \\d+ 1\r\nPAGE-WIDTH \\d+\r\n", "FORM\r\nPRINT\r\n");
	}

	@Test
	public void hyPrintsThroughHyHelp() throws Exception {
		printCollection("HM-A300", "SETSP 1\r\nTEXT 4 0 \\d+ \\d+ %s\r\n", "TEXT 4 0 \\d+ \\d+ %s\r\n");
	}

	@Test
	public void amePrintsThroughAMEPrinter() throws Exception {
		printCollection("AB-341", "TEXT 24 17 \\d+ \\d+ %s\r\n", "TEXT 32 0 \\d+ \\d+ %s\r\n");
	}

	@Test
	public void zpPrintsThroughZicoxMste() throws Exception {
		printCollection("HDT334", "SETMAG 2 2\r\nTEXT 16 2 \\d+ \\d+ %s\r\n", "TEXT 55 1 \\d+ \\d+ %s\r\n");
	}

	/** A printer of another name is opened raw and asked its make; the reply is fed before the tap. */
	static PrintRun query(String reply) throws Exception {
		PrintRun run = new PrintRun("Printer01", MAC);
		ProbeShadow.probe = Shadow.newInstanceOf(BluetoothSocket.class);
		shadowOf(ProbeShadow.probe).getInputStreamFeeder().write(reply.getBytes("US-ASCII"));
		run.call("test_startActivityForResult", LabelJobsTest.example("collection.json"));
		run.tapPrintAndPick();
		return run;
	}

	static void assertQueried() throws Exception {
		byte[] asked = new byte[3];
		shadowOf(ProbeShadow.probe).getOutputStreamSink().read(asked);
		assertArrayEquals(new byte[] { 0x1D, 0x4A, 0x01 }, asked);
	}

	@Test
	public void queryAnsweredHyPrintsThroughHyHelpAndSavesTheDevice() throws Exception {
		PrintRun run = query("HY");
		assertTrue(run.awaitPrinted(20000, "TEXT 4 0", "600100200301", "杭州分拨", "600100200302", "南京分拨"));
		assertQueried();
		SharedPreferences cf = run.screen.getSharedPreferences("CF", Context.MODE_PRIVATE);
		assertEquals("HY", cf.getString("bt_device_type", null));
		assertEquals("Printer01", cf.getString("bt_device_name", null));
		assertEquals(MAC, cf.getString("bt_device_address", null));
	}

	@Test
	public void queryAnsweredByNoMakeClosesTheDialogAndPrintsNothing() throws Exception {
		PrintRun run = query("XX");
		long end = System.currentTimeMillis() + 10000;
		Dialog dialog = null;
		while ((dialog == null || dialog.isShowing()) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowDialog.getLatestDialog();
			Thread.sleep(20);
		}
		assertFalse(dialog.isShowing());
		assertQueried();
		assertEquals(0, run.received().length);
		assertFalse(run.screen.isFinishing());
	}

	@Test
	public void doInitIPrinterBuildsTheDriverConnectsAndSavesTheDevice() throws Exception {
		PrintRun run = new PrintRun("L3100", MAC);
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(Message.obtain(msg)));
		new AutoConnectBLPrinter(run.host, handler).doInitIPrinter(PrintManufacturer.SP, "L3100", MAC);
		SharedPreferences cf = run.host.getSharedPreferences("CF", Context.MODE_PRIVATE);
		long end = System.currentTimeMillis() + 10000;
		while ((got.size() < 2 || AutoConnectBLPrinter.isConnecting) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(5171, got.get(0).what);
		assertEquals(5172, got.get(1).what);
		assertEquals(Boolean.TRUE, got.get(1).obj);
		assertTrue(AutoConnectBLPrinter.iPrinter instanceof SPRTPrinter);
		assertEquals("SP", cf.getString("bt_device_type", null));
		assertEquals("L3100", cf.getString("bt_device_name", null));
		assertEquals(MAC, cf.getString("bt_device_address", null));

		// Once connected, a later call builds and saves again.
		new AutoConnectBLPrinter(run.host, handler).doInitIPrinter(PrintManufacturer.AME, "AB-341", MAC);
		end = System.currentTimeMillis() + 10000;
		while (!"AME".equals(cf.getString("bt_device_type", null)) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals("AB-341", cf.getString("bt_device_name", null));
	}
}
