package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.galnotra.ui.Main3Activity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

/** Collection and single-piece label screens started by the plug-in, and their result to JS. */
@RunWith(RobolectricTestRunner.class)
public class LabelJobsTest {

	static final String CALLBACK_TRUE = "javascript:uexSigninAndroidPrint1.callback(0,0,'true')";

	static String example(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get("examples", name)), "UTF-8");
	}

	/** One job from the plug-in to the JS callback: each text must reach the printer. */
	static void printsAndCallsBackTrue(String printer, String function, String json,
			String... texts) throws Exception {
		PrintRun run = new PrintRun(printer, "00:11:22:33:44:55");
		run.call(function, json);
		run.tapPrintAndPick();
		assertTrue(run.awaitPrinted(20000, texts));
		assertTrue(run.awaitFinish(5000));
		assertEquals(CALLBACK_TRUE, run.callback());
		assertTrue(printThreadsEnd());
	}

	/** Waits until no thread runs a screen's print task any more. */
	static boolean printThreadsEnd() throws InterruptedException {
		for (int i = 0; i < 250; i++) {
			boolean running = false;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					running |= frame.getClassName().endsWith("$PrintThread1");
				}
			}
			if (!running) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/**
	 * Each label also gets its serial (printOrder/number) and weight/volume; a weight of "0" is left
	 * out. The screen finishes only after the last of the three labels.
	 */
	@Test
	public void collectionLabelsPrintEachOrderAndCallBackTrue() throws Exception {
		printsAndCallsBackTrue("JLP352", "test_startActivityForResult", example("collection.json"),
				"600100200301", "杭州分拨", "1/3", "12kg/0.5m3", "600100200302", "南京分拨", "2/3",
				"1.2m3", "600100200303", "西安分拨", "3/3");
	}

	@Test
	public void singlePieceLabelsPrintEachOrderAndCallBackTrue() throws Exception {
		printsAndCallsBackTrue("JLP352", "test_startSingleChildActivityForResult",
				example("single.json"), "700100200301", "广州白云", "700100200302", "深圳宝安",
				"700100200303", "珠海香洲");
	}

	/**
	 * A label that fails (here the second order has no sub-code) keeps the screen open with a
	 * message; a second tap reconnects the saved printer and prints again.
	 */
	@Test
	public void failedLabelShowsMessageAndTapPrintsAgain() throws Exception {
		String first = "700100200301";
		PrintRun run = new PrintRun("JLP352", "00:11:22:33:44:55");
		run.call("test_startSingleChildActivityForResult", example("single.json")
				.replace("\"subCodeStr\":\"700100200302001\",", ""));
		run.tapPrintAndPick();
		assertTrue(run.awaitPrinted(20000, first));
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			run.idle();
			Thread.sleep(20);
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("打印失败："));
		assertFalse(run.screen.isFinishing());
		int sent = run.received().length;
		run.screen.findViewById(EUExUtil.getResIdID("print")).performClick();
		boolean printedAgain = false;
		for (int i = 0; i < 1000 && !printedAgain; i++) {
			run.idle();
			Thread.sleep(20);
			byte[] got = run.received();
			printedAgain = PrintRun.indexOf(Arrays.copyOfRange(got, sent, got.length),
					first.getBytes(PrintRun.GBK)) >= 0;
		}
		assertTrue(printedAgain);
	}

	@Test
	public void backKeyCallsBackFalse() throws Exception {
		PrintRun run = new PrintRun("JLP352", "00:11:22:33:44:55");
		Activity screen = run.call("mainOrder", example("mainOrder.json"));
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
		assertEquals("javascript:uexSigninAndroidPrint1.callback(0,0,'false')", run.callback());
	}

	@Test
	public void screenWithoutJsonClosesWithToast() throws Exception {
		new PrintRun("JLP352", "00:11:22:33:44:55");
		Activity screen = Robolectric.buildActivity(Main3Activity.class).setup().get();
		assertTrue(screen.isFinishing());
		assertEquals("没有获取到数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledPickShowsToastAndPrintsNothing() throws Exception {
		PrintRun run = new PrintRun("JLP352", "00:11:22:33:44:55");
		Activity screen = run.call("subOrder", example("subOrder.json"));
		screen.findViewById(EUExUtil.getResIdID("print"))
				.performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("没有获取到蓝牙", ShadowToast.getTextOfLatestToast());
		assertEquals(0, run.received().length);
	}

	@Test
	public void pluginReportsOnlyAnOkPrintedResultAsTrue() throws Exception {
		PrintRun run = new PrintRun("JLP352", "00:11:22:33:44:55");
		run.plugin.onActivityResult(EUExTestObject.mMyActivityRequestCode, Activity.RESULT_OK,
				new Intent().putExtra("result", "打印完毕"));
		assertEquals(CALLBACK_TRUE, shadowOf(run.page).getLastLoadedUrl());
		run.plugin.onActivityResult(EUExTestObject.mMyActivityRequestCode, Activity.RESULT_OK,
				new Intent().putExtra("result", "缺纸"));
		assertEquals("javascript:uexSigninAndroidPrint1.callback(0,0,'false')",
				shadowOf(run.page).getLastLoadedUrl());
	}
}
