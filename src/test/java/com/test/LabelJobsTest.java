package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1, 2 and 8: a label screen started by the plug-in, printed, and its result to JS. */
@RunWith(RobolectricTestRunner.class)
public class LabelJobsTest {

	static final String CALLBACK_TRUE = "javascript:uexSigninAndroidPrint1.callback(0,0,'true')";

	static String example(String name) throws Exception {
		return new String(Files.readAllBytes(Paths.get("examples", name)), "UTF-8");
	}

	@Test
	public void collectionLabelsPrintEachOrderAndCallBackTrue() throws Exception {
		PrintRun run = new PrintRun("JLP352", "00:11:22:33:44:55");
		run.call("test_startActivityForResult", example("collection.json"));
		run.tapPrintAndPick();
		assertTrue(run.awaitPrinted(20000, "600100200301", "杭州分拨", "600100200302", "南京分拨"));
		assertTrue(run.awaitFinish(5000));
		assertEquals(CALLBACK_TRUE, run.callback());
	}
}
