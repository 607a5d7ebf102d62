package com.test;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: runs one plug-in function on a JSON file and a printer of the given name,
 * then shows the JS callback and what the printer received. Not part of the test run.
 * mvn test -Dtest=PluginExample -Dfunction=mainOrder -Djson=examples/mainOrder.json -Dprinter=JLP352
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

	@Test
	public void start() throws Exception {
		String function = System.getProperty("function", "mainOrder");
		String json = new String(Files.readAllBytes(Paths.get(System.getProperty("json",
				"examples/mainOrder.json"))), "UTF-8");
		PrintRun run = new PrintRun(System.getProperty("printer", "JLP352"), "00:11:22:33:44:55");
		run.call(function, json);
		run.tapPrintAndPick();
		run.awaitFinish(60000);
		// The screen finishes after the last label; waits until no more bytes arrive.
		int size;
		do {
			size = run.received().length;
			Thread.sleep(3000);
		} while (run.received().length > size);
		System.out.println("JS callback: " + run.callback());
		String text = new String(run.received(), PrintRun.GBK);
		System.out.println("Printer received " + run.received().length + " bytes:");
		System.out.println(text.replaceAll("[\\x00-\\x09\\x0b-\\x1f\\x7f-\\x9f\\ufffd]+", " "));
	}
}
