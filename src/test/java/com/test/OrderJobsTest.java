package com.test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sub-order and main-order labels through the plug-in, JQ and HPRT layouts; each of
 * the three orders is printed before the screen finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/** The last order's notify-sender flag is one character; its label prints to the remark. */
	private void printsEachOrder(String printer, String function, String prefix) throws Exception {
		String json = LabelJobsTest.example(function + ".json").replaceFirst("(?s)(.*)告知发件", "$1是");
		LabelJobsTest.printsAndCallsBackTrue(printer, function, json, prefix + "301", "武汉分拨",
				prefix + "302", "成都分拨", prefix + "303", "西安分拨", "防潮");
	}

	@Test
	public void subOrderOnJq() throws Exception {
		printsEachOrder("JLP352", "subOrder", "800100200");
	}

	@Test
	public void subOrderOnHprt() throws Exception {
		printsEachOrder("HM-A300", "subOrder", "800100200");
	}

	@Test
	public void mainOrderOnJq() throws Exception {
		printsEachOrder("JLP352", "mainOrder", "900100200");
	}

	@Test
	public void mainOrderOnHprt() throws Exception {
		printsEachOrder("HM-A300", "mainOrder", "900100200");
	}
}
