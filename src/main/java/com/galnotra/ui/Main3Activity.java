/*
 * Connects to a Bluetooth label printer and prints the waybill records passed in the launching
 * intent's "json" extra, then returns a result to the caller. onCreate parses the extra's "send"
 * array, and the print button either opens a device picker or reconnects the device saved in
 * preferences. Worker threads (ConnectThread, the thread in doInitIPrinter, PrintThread1) report
 * progress to printerHandler with message codes, and the handler updates the progress dialog and,
 * after a successful connect, calls print(). For a device whose name has no known prefix, the
 * class opens its own RFCOMM socket, probes the printer's reply to pick a driver, and closes that
 * socket before the driver connects. iPrinter, isOpen, flag_exit and the socket fields are shared
 * between the UI thread and these workers.
 */
package com.galnotra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.galnotra.ame.AMEPrinter;
import com.galnotra.base.IBasePrinter;
import com.galnotra.base.IBasePrinter.PrintManufacturer;
import com.galnotra.bean.CollectionCommitDataBean;
import com.galnotra.hy.hyHelp;
import com.galnotra.jq.JQNewPrinter;
import com.galnotra.printermethod.ANPrintUtils3;
import com.galnotra.sprt.SPRTPrinter;
import com.galnotra.utils.DebugUtils;
import com.galnotra.utils.HandleMsg;
import com.galnotra.zp.zicoxMste;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

/**
 * 蓝牙打印界面：连接蓝牙打印机后打印传入的 json 数据
 */
@SuppressLint("NewApi")
public class Main3Activity extends Activity {

	/**
	 * Request code for openBluetooth. Its result is only checked for a "json" extra.
	 */
	protected static final int REQUEST_ENABLE_BT = 3;

	/**
	 * Handler codes. WEB_CONNECT_DONE closes the screen with result "true", and PRINT_COMPLETE is
	 * posted after each label.
	 */
	protected static final int WEB_CONNECT_DONE = 0;
	protected static final int PRINT_COMPLETE = 1;

	/**
	 * Picker result under this code connects a new device only when no printer object exists yet;
	 * otherwise the saved device is reconnected and the picked one is ignored.
	 */
	protected static final int REQUEST_CONNECT_BT = 4;

	/**
	 * Picker result under this code always starts a fresh connect to the picked device.
	 */
	protected static final int REQUEST_CONNECT_BT_RE = 5;

	/**
	 * Assigned by initIPrinter on a worker thread, used by printing() on the print thread,
	 * released in onDestroy.
	 */
	protected IBasePrinter iPrinter;
	protected BluetoothAdapter mBTAdapter;
	
	private Button print;
	private String stringExtra;
	/**
	 * When 0, each label gets an "order/total" serial; when 1, it gets fixed text and
	 * PRINT_COMPLETE shows a finished message.
	 */
	private int repairFlag;
	/**
	 * 为0则连接别的蓝牙 不为0 则连接已有的蓝牙
	 */
	private int baocun = 0;
	/**
	 * Used only inside the synchronized printing(), so calls to format never overlap.
	 */
	protected SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

	/**
	 * jsonArray holds the "send" array that print() turns into beans.
	 */
	JsonObject jsonObject = null;
	JsonArray jsonArray = null;

	private OnClickListener viewClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (baocun == 0) {
				selectBT(REQUEST_CONNECT_BT_RE);
			} else {
				showConnectingDialog();
				connectingDialog.setMessage("正在连接已有的蓝牙设备！");
				doInitIPrinter();
			}
		}
	};

	/**
	 * Created while the activity is constructed, so messages posted from the worker threads run on
	 * the UI thread, where the dialog may be touched.
	 */
	protected Handler printerHandler = new Handler(new Handler.Callback() {
		boolean flag_printing = false;

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case WEB_CONNECT_DONE:
				// Keeps the dialog on screen for one more second before it is dismissed and the
				// screen closes.
				SystemClock.sleep(1000);
				dismissConnectingDialog();
				// The reply reuses the launching intent's action and carries "result" = "true".
				Intent in = new Intent(getIntent().getAction());
				in.putExtra("result", "true");
				setResult(RESULT_OK, in);
				finish();
				break;
			case PRINT_COMPLETE:
				if (repairFlag == 1) {
					showConnectingDialog();
					connectingDialog.setMessage("打印完毕..");
				}
				break;
			// 5171 is posted when a connect attempt starts. 5172 carries the Boolean result, 5463
			// is posted once per label while the print batch is built, and 5464 once the batch
			// ends, with the error that stopped it or null.
			case 5171:
				showConnectingDialog();
				connectingDialog.setMessage("连接蓝牙..");
				break;
			case 5172:
				boolean connected = (Boolean) msg.obj;
				if (connected) {
					// baocun becomes 1 only after a successful connect. Later clicks then
					// reconnect the saved device.
					baocun = 1;
					showConnectingDialog();
					connectingDialog.setMessage("蓝牙连接成功");
					flag_printing = true;
					// Runs on the UI thread: print() converts the JSON and hands the batch to a
					// worker.
					print();
				} else {
					dismissConnectingDialog();
				}
				break;
			case 5463:
				showConnectingDialog();
				connectingDialog.setMessage("开始打印..");
				break;
			case 5464:
				// A null error means the whole batch printed, so the screen closes with success;
				// any text is shown in a failure toast.
				if (msg.obj == null) {
					HandleMsg.sendMessage(printerHandler, WEB_CONNECT_DONE);
				} else {
					dismissConnectingDialog();
					onPrintFailed((String) msg.obj);
				}
			}
			// Returning false lets Handler.handleMessage run after this callback as well.
			return false;
		}
	});

	/**
	 * Asks the system to switch Bluetooth on; the answer comes back to onActivityResult as
	 * REQUEST_ENABLE_BT.
	 */
	public void openBluetooth() {
		Intent enableBtIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		setContentView(EUExUtil.getResLayoutID("bluetooth_main"));
		// 获取要打印的数据
		stringExtra = getIntent().getStringExtra("json");
		// Without data the screen closes before findViews, so the button is never wired.
		if (stringExtra == null) {
			Toast.makeText(Main3Activity.this, "没有获取到数据", Toast.LENGTH_SHORT)
					.show();
			finish();
		} else {
			// 将数据转换解析
			jsonObject = new JsonParser().parse(stringExtra).getAsJsonObject();
			// 获取待打印数据
			jsonArray = jsonObject.getAsJsonArray("send");
			findViews();
			mBTAdapter = BluetoothAdapter.getDefaultAdapter();
			// enable() only starts turning the radio on and returns before the adapter is ready.
			if (!mBTAdapter.isEnabled()) {
				mBTAdapter.enable();
			}
		}
	}

	/**
	 * The button id is resolved by its resource name "print" through EUExUtil.
	 */
	private void findViews() {
		int printId = EUExUtil.getResIdID("print");
		print = (Button) findViewById(printId);
		print.setOnClickListener(viewClick);
	}

	/**
	 * BTSelectActivity's reply carries device_name and device_address extras, read by
	 * resolveExtra.
	 */
	protected void selectBT(int requestCode) {
		Intent connectBTIntent = new Intent(this, BTSelectActivity.class);
		startActivityForResult(connectBTIntent, requestCode);
	}

	/**
	 * Connecting blocks, so it runs on its own thread and reports back only through
	 * printerHandler.
	 */
	public void doConnect(String name, String address) {
		ConnectThread connectThread = new ConnectThread(name, address);
		connectThread.start();
	}

	/**
	 * Picks a driver from the device name, falling back to probing the printer over a socket this
	 * class opens itself.
	 */
	public class ConnectThread extends Thread {

		private String deviceName;
		private String deviceMac;

		public ConnectThread(String deviceName, String deviceMac) {
			this.deviceName = deviceName;
			this.deviceMac = deviceMac;
		}

		@Override
		public void run() {

			// Each worker thread gets its own Looper. It is quit before Looper.loop() at the end,
			// so the thread ends after the attempt. The early return at a probe match skips it.
			Looper.prepare();

			printerHandler.obtainMessage(5171).sendToTarget();

			// Prefixes are checked top to bottom and the first match wins: a name starting with
			// "HM-A" selects HY, one starting with "AB-" selects AME. A null name skips every
			// prefix and goes to the probe.
			if (deviceName != null && deviceName.startsWith("L31")) {
				initIPrinter(PrintManufacturer.SP, deviceName, deviceMac);
			} else if (deviceName != null && deviceName.startsWith("JLP")) {
				initIPrinter(PrintManufacturer.JQ, deviceName, deviceMac);
			} else if (deviceName != null && deviceName.startsWith("HM-A")) {
				initIPrinter(PrintManufacturer.HY, deviceName, deviceMac);
			} else if (deviceName != null && deviceName.startsWith("AB-")) {
				initIPrinter(PrintManufacturer.AME, deviceName, deviceMac);
			} else if (deviceName != null && deviceName.startsWith("HDT334")) {
				initIPrinter(PrintManufacturer.ZP, deviceName, deviceMac);
			} else if (open(deviceName, deviceMac)) {

				try {
					// Gives the printer three seconds after the socket connects before the probe
					// command is sent.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The reply is compared with each PrintManufacturer constant name, so a reply of
				// "JQ" selects JQ; error texts or an empty string match nothing.
				String pm = GetPrintManufacturer();

				DebugUtils.myLog(pm);

				PrintManufacturer[] pmfs = PrintManufacturer.values();

				for (int i = 0; i < pmfs.length; i++) {
					PrintManufacturer pmf = pmfs[i];
					if (pm.equals(pmf.name())) {
						initIPrinter(pmf, deviceName, deviceMac);
						return;
					}
				}
				// No constant matched: the probe socket is closed and the failure is reported so
				// the dialog is dismissed.
				close();
				printerHandler.obtainMessage(5172, Boolean.valueOf(false))
						.sendToTarget();

			} else {
				printerHandler.obtainMessage(5172, Boolean.valueOf(false))
						.sendToTarget();
			}

			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	/**
	 * Builds the driver for pm and hands it printerHandler. Constants other than these five fall
	 * to default and leave iPrinter as it was.
	 */
	private void initIPrinter(PrintManufacturer pm, String name, String address) {
		switch (pm) {
		case JQ:
			iPrinter = new JQNewPrinter(Main3Activity.this, printerHandler);
			break;
		case SP:
			iPrinter = new SPRTPrinter(Main3Activity.this, printerHandler);
			break;
		case ZP:
			iPrinter = new zicoxMste(Main3Activity.this, printerHandler);
			break;
		case HY:
			iPrinter = new hyHelp(Main3Activity.this, printerHandler);
			break;
		case AME:
			iPrinter = new AMEPrinter(Main3Activity.this, printerHandler);
			break;
		default:
			break;
		}

		// The probe socket from open() is closed first so the driver starts from a closed
		// connection.
		if (isOpen) {
			close();
		}

		iPrinter.connect(name, address);

		// Saves name, address and driver type under "CF" so doInitIPrinter can reconnect without
		// the picker.
		SharedPreferences sp = getSharedPreferences("CF", MODE_PRIVATE);
		Editor editor = sp.edit();

		editor.putString("bt_device_name", name);
		editor.putString("bt_device_address", address);
		editor.putString("bt_device_type", pm.name());

		// commit writes synchronously; this runs on a worker thread, so the UI is not held up.
		editor.commit();
	}

	/**
	 * Reconnects the device last saved by initIPrinter on a new thread with its own Looper.
	 */
	private void doInitIPrinter() {
		new Thread() {
			public void run() {

				Looper.prepare();

				printerHandler.obtainMessage(5171).sendToTarget();

				SharedPreferences sp = getSharedPreferences("CF", MODE_PRIVATE);
				String type = sp.getString("bt_device_type", "");
				String name = sp.getString("bt_device_name", "");
				String address = sp.getString("bt_device_address", "");

				// valueOf throws IllegalArgumentException for the empty default, so a type must
				// already be saved.
				initIPrinter(PrintManufacturer.valueOf(type), name, address);

				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}

	protected void onPrintFailed(String message) {
		Toast.makeText(this, "打印失败：" + message, Toast.LENGTH_LONG).show();
	}

	/**
	 * flag_exit makes any printing call still pending return before sending a label; the driver is
	 * disconnected and dropped.
	 */
	@Override
	protected void onDestroy() {
		flag_exit = true;
		if (iPrinter != null) {
			iPrinter.disconnect();
			iPrinter = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				// This local shadows the field and is read from the enable-request reply, not the
				// launching intent.
				String stringExtra = data.getStringExtra("json");
				if (stringExtra == null) {
					Toast.makeText(Main3Activity.this, "没有获取到数据",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case REQUEST_CONNECT_BT:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Map<String, String> resultMap = resolveExtra(data);
				String name = resultMap.get("name");
				String address = resultMap.get("address");

				// A null printer means no device has been set up yet, so the picked device is
				// connected; otherwise the saved device is reconnected.
				if (iPrinter == null) {
					doConnect(name, address);
				} else {
					doInitIPrinter();
				}
			} else {
				Toast.makeText(Main3Activity.this, "没有获取到蓝牙", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case REQUEST_CONNECT_BT_RE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Map<String, String> resultMap = resolveExtra(data);
				String name = resultMap.get("name");
				String address = resultMap.get("address");
				doConnect(name, address);
			} else {
				Toast.makeText(Main3Activity.this, "没有获取到蓝牙", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	/**
	 * Copies the picker's device_name and device_address extras into "name" and "address" keys.
	 */
	private Map<String, String> resolveExtra(Intent data) {
		Bundle connectExtra = data.getExtras();
		String name = connectExtra.getString("device_name");
		String address = connectExtra.getString("device_address");

		Map<String, String> result = new HashMap<String, String>();
		result.put("name", name);
		result.put("address", address);
		return result;
	}

	/**
	 * Flattens beans into per-label field maps in the constructor (run on the caller's thread),
	 * then prints them in order in run().
	 */
	private class PrintThread1 implements Runnable {
		private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
		private List<CollectionCommitDataBean> beans;
		private String currentSite;
		private String codeStr;
		private String destinationStr;
		private String receiverAddress;
		private String countStr;
		private String dispatchModeStr;
		private String businessModeStr;
		private String packModeStr;
		private String customerName;
		private String weight_mini;
		private String tiji;
		private String liushuihao;
		private String weightStr;
		private String volumeStr;
		private String arrSite1;
		private String arrSite2;
		private String arrSite3;
		private String arrSite4;
		private String arrSite5;
		private String consignee;
		private String consignPhone;
		private String proType;

		public PrintThread1(List<CollectionCommitDataBean> datas) {
			if (datas != null) {
				for (CollectionCommitDataBean bean : datas) {
					// Posted from the constructor, once per bean, so every "start printing" notice
					// is queued before the first label is sent.
					printerHandler.obtainMessage(5463).sendToTarget();
					currentSite = bean.getCurrentSite();
					codeStr = bean.getEwbNo();
					destinationStr = bean.getDestinationSite();
					receiverAddress = bean.getDetailAddress();
					countStr = bean.getNumber();
					dispatchModeStr = bean.getSendType();
					businessModeStr = bean.getProductType();
					packModeStr = bean.getPackModeStr();
					customerName = bean.getReceiveCustomerName();
					weight_mini = bean.getWeight_mini();
					tiji = bean.getTiji();
					liushuihao = bean.getLiushuihao();
					arrSite1 = bean.getArrSite1();
					arrSite2 = bean.getArrSite2();
					arrSite3 = bean.getArrSite3();
					arrSite4 = bean.getArrSite4();
					arrSite5 = bean.getArrSite5();
					consignee = bean.getConsignee(); // 收货人
					consignPhone = bean.getConsignPhone(); // 收件人电话
					proType = bean.getProType();

					Map<String, String> map = new HashMap<String, String>();
					map.put("currentSite", currentSite);
					map.put("codeStr", codeStr);
					map.put("destinationStr", destinationStr);
					map.put("receiverAddress", receiverAddress);
					map.put("countStr", countStr);
					map.put("dispatchModeStr", dispatchModeStr);
					map.put("businessModeStr", businessModeStr);
					map.put("packModeStr", packModeStr);
					map.put("customerName", customerName);
					map.put("consignee", consignee);
					map.put("consignPhone", consignPhone);
					map.put("proType", proType);
					// A weight of "0" or "" is stored as "" so printing() leaves it out; for
					// example weight "0" with volume "1.2" prints "1.2m3". A null weight is stored
					// unchanged.
					if ("0".equals(weight_mini) || "".equals(weight_mini)) // 重量为0或空字符串的情况
					{
						map.put("weight_mini", "");
					} else {
						map.put("weight_mini", weight_mini);
					}

					if ("0".equals(tiji) || "".equals(tiji)) // 体积为0或空字符串的情况
					{
						map.put("tiji", "");
					} else {
						map.put("tiji", tiji);
					}

					map.put("liushuihao", liushuihao);
					// An empty stop stays empty; any other value, null included, is copied
					// unchanged.
					if ("".equals(arrSite1)) {
						map.put("arrSite1", "");
					} else {
						map.put("arrSite1", arrSite1);
					}
					if ("".equals(arrSite2)) {
						map.put("arrSite2", "");
					} else {
						map.put("arrSite2", arrSite2);
					}
					if ("".equals(arrSite3)) {
						map.put("arrSite3", "");
					} else {
						map.put("arrSite3", arrSite3);
					}
					if ("".equals(arrSite4)) {
						map.put("arrSite4", "");
					} else {
						map.put("arrSite4", arrSite4);
					}
					if ("".equals(arrSite5)) {
						map.put("arrSite5", "");
					} else {
						map.put("arrSite5", arrSite5);
					}
					listMap.add(map);
				}
			}
			// Kept so run() can pass each original bean next to its map at the same index.
			this.beans = datas;
		}

		/**
		 * beans and listMap come from the same list, so index i is valid in both. Null datas makes
		 * beans.size() throw, which is caught below. The first failing label stops the rest, and
		 * 5464 is still posted, with the error.
		 */
		public void run() {
			// The executor thread gets a Looper in case the driver needs one while sending.
			Looper.prepare();
			String failure = null;
			try {
				for (int i = 0; i < beans.size(); i++) {
					Map<String, String> m = listMap.get(i);
					printing(m.get("codeStr"), m.get("destinationStr"),
							m.get("countStr"), m.get("dispatchModeStr"),
							m.get("businessModeStr"), m.get("packModeStr"),
							m.get("receiverAddress"), m.get("customerName"),
							m.get("weight_mini"), m.get("tiji"),
							m.get("liushuihao"), m.get("currentSite"),
							beans.get(i), m.get("arrSite1"), m.get("arrSite2"),
							m.get("arrSite3"), m.get("arrSite4"),
							m.get("arrSite5"), m.get("consignee"),
							m.get("consignPhone"), m.get("proType"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				failure = e.toString();
			} finally {
				printerHandler.obtainMessage(5464, failure).sendToTarget();
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	public void onPrint(boolean printing) {

	}

	/**
	 * Creates the dialog once and reuses it. Back cancels it, an outside touch does not, and
	 * exceptions from show are swallowed.
	 */
	public void showConnectingDialog() {
		try {
			if (connectingDialog == null) {
				connectingDialog = new ProgressDialog(this);
				connectingDialog.setTitle("初始化蓝牙打印机");
				connectingDialog.setCancelable(true);
				connectingDialog.setCanceledOnTouchOutside(false);
				connectingDialog.show();
			} else if (!connectingDialog.isShowing()) {
				connectingDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Skips dismissing while the activity is finishing; exceptions are swallowed.
	 */
	public void dismissConnectingDialog() {
		try {
			if (connectingDialog != null && connectingDialog.isShowing()
					&& !isFinishing()) {
				connectingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ProgressDialog connectingDialog;
	private boolean flag_exit = false;

	/**
	 * Converts each "send" element to a bean with Gson and prints them all as one batch off the UI
	 * thread. With three elements the pool has three threads, but only one task is submitted, so
	 * labels print one after another; shutdown lets that task finish and then frees the pool.
	 */
	protected void print() {
		Gson gson = new Gson();
		List<CollectionCommitDataBean> datas = new ArrayList<CollectionCommitDataBean>();
		JsonElement QianLiu;
		int jsonLength = 0;
		for (Iterator<JsonElement> iterator = jsonArray.iterator(); iterator
				.hasNext();) {
			QianLiu = iterator.next();
			CollectionCommitDataBean tempBean = gson.fromJson(QianLiu,
					new TypeToken<CollectionCommitDataBean>() {
					}.getType());
			jsonLength++;
			datas.add(tempBean);
		}
		ExecutorService executor = Executors.newFixedThreadPool(Math.max(1, jsonLength));
		executor.execute(new PrintThread1(datas));
		executor.shutdown();
	}

	/**
	 * Builds and sends one label. Synchronized on the activity, so labels never interleave.
	 * Exceptions propagate to PrintThread1.run, which stops the batch.
	 */
	public synchronized void printing(String codeStr, String destinationStr,
			String countStr, String dispatchModeStr, String businessModeStr,
			String packModeStr, String receiverAddress, String customerName,
			String weight_mini, String tiji, String liushuihao,
			String currentSite, CollectionCommitDataBean bean, String arrSite1,
			String arrSite2, String arrSite3, String arrSite4, String arrSite5,
			String consignee, String consignPhone, String proType)
			throws Exception {
		// Yields the site followed by the current time in yyyy-MM-dd HH:mm:ss inside parentheses.
		String userSite = currentSite + "(" + dateFormat.format(new Date())
				+ ")";
		String nu = bean.getNumber();

		// Checked after the site text is built, so no label is sent once onDestroy has run.
		if (flag_exit) {
			return;
		}
		// Integer.parseInt throws NumberFormatException for a null or non-numeric count, which
		// ends the batch through the failure path.
		String.format(Locale.CHINESE, "%04d",
				Integer.parseInt(countStr));
		String subCodeStr = liushuihao;
		String serialStr = "";
		if (repairFlag == 0) {
			// For example print order 2 with number "5" gives "2/5"; a non-numeric number throws
			// here.
			int number = Integer.parseInt(nu);
			serialStr = bean.getPrintOrder() + "/" + number;
		} else {
			serialStr = "补打";
		}
		String weightAndTiji = "";
		// Empty means absent: weight "2" and volume "" give "2kg"; both present, "2" and "0.5",
		// give "2kg/0.5m3".
		if ("".equals(tiji) && "".equals(weight_mini)) {
			weightAndTiji = "";
		} else if ("".equals(weight_mini)) {
			weightAndTiji = tiji + "m3";
		} else if ("".equals(tiji)) {
			weightAndTiji = weight_mini + "kg";
		} else {
			weightAndTiji = weight_mini + "kg" + "/" + tiji + "m3";
		}
		ANPrintUtils3.doPrint(this, iPrinter, codeStr, businessModeStr,
				destinationStr, userSite, receiverAddress, countStr, serialStr,
				dispatchModeStr, packModeStr, subCodeStr, customerName,
				weightAndTiji, arrSite1, arrSite2, arrSite3, arrSite4,
				arrSite5, consignee, consignPhone, proType);
		// Sent once per label; 5464 follows once per batch.
		printerHandler.obtainMessage(PRINT_COMPLETE).sendToTarget();
	}

	/**
	 * Socket and streams used by open, read, write and close for the probe path only.
	 */
	private BluetoothDevice mBtDevice = null;
	private BluetoothSocket mBtSocket = null;
	private InputStream mBtInputStream = null;
	private OutputStream mBtOutputStream = null;

	/**
	 * write and read refuse to work unless this is true; open sets it on success and close clears
	 * it.
	 */
	public boolean isOpen = false;

	/**
	 * Opens an RFCOMM socket to the address and caches its streams. Returns false on an empty
	 * address or any failure, closing the socket where one was made.
	 */
	public boolean open(String deviceName, String deviceAddress) {
		if (TextUtils.isEmpty(deviceAddress)) {
			// 发现未能获取蓝牙地址
			isOpen = false;
			return false;
		}
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		mBtDevice = mBTAdapter.getRemoteDevice(deviceAddress);
		BluetoothSocket tmp = null;

		int i = 1;
		int connect_count = 0;

		try {
			// createRfcommSocket is reached by reflection and tried on channels 1 to 30, keeping
			// the first non-null socket. An exception stops the loop with no socket.
			Method m = mBtDevice.getClass().getMethod("createRfcommSocket",
					new Class[] { int.class });
			while (i <= 30) {

				tmp = (BluetoothSocket) m.invoke(mBtDevice, new Object[] { i });

				if (tmp != null)
					break;

				i++;
			}
		} catch (Exception e) {
			isOpen = false;
			e.printStackTrace();
		}

		mBtSocket = tmp;

		// mBtSocket is not reassigned in this loop, so a null socket costs 30 × 100 ms = 3 s
		// before the check below returns false.
		while (null == mBtSocket && connect_count++ < 30) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (null == mBtSocket) {
			isOpen = false;
			return false;
		}
		// Discovery running alongside a connect slows the connection, so it is stopped first.
		if (mBTAdapter.isDiscovering()) {
			mBTAdapter.cancelDiscovery();
		}

		try {
			mBtSocket.connect();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				mBtSocket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			mBtSocket = null;
			// 初始化蓝牙打印机异常
			isOpen = false;
			return false;
		}

		// Streams are fetched only when the field is null; close() resets them so the next open
		// fetches new ones.
		if (null == mBtOutputStream) {
			try {
				mBtOutputStream = mBtSocket.getOutputStream();

			} catch (IOException e) {

				e.printStackTrace();
				try {
					mBtSocket.close();
				} catch (IOException e1) {

					e1.printStackTrace();
				}
				mBtOutputStream = null;
				isOpen = false;
				return false;
			}
		}
		if (null == mBtInputStream) {
			try {
				mBtInputStream = mBtSocket.getInputStream();
			} catch (IOException e) {
				// 初始化蓝牙打印机异常
				e.printStackTrace();
				try {
					mBtSocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mBtInputStream = null;
				isOpen = false;
				return false;
			}
		}
		isOpen = true;
		return true;
	}

	/**
	 * Sends a three-byte query and waits up to 10 s for a two-byte reply, returned as text in the
	 * platform charset. No reply falls back to the text query; a failed write returns "".
	 */
	public String GetPrintManufacturer() {
		byte[] ret = new byte[2];
		byte[] cmd = new byte[] { 0x1D, 0x4A, 01 };
		if (!write(cmd, 0, 3)) {
			return "";
		}
		if (!read(ret, 2, 10000))
			return GetPrintManufacturer2();
		else
			return new String(ret);
	}

	/**
	 * 取打印机的生产商的方法
	 */
	public String GetPrintManufacturer2() {
		// Sends a text query and waits 1 s for 30 bytes. Returns "Write Error", or "Read Error"
		// after closing the socket, or the characters at indexes 14 to 18, with one fixed
		// five-character value mapped to "BD".
		byte[] ret = new byte[30];
		String strResponse = "";
		byte[] bt = "! U1 getvar \"usb.device.device_id_string\"\r\n"
				.getBytes();
		if (write(bt, 0, bt.length) == false) {
			strResponse = "Write Error";
		} else {
			if (!read(ret, 30, 1000)) {
				close();
				strResponse = "Read Error";
			} else {
				strResponse = new String(ret);
				strResponse = strResponse.substring(14, 19);
				if ("Zebra".equals(strResponse)) {
					strResponse = "BD";
				}
			}
		}
		return strResponse;
	}

	/**
	 * Closes output, input and socket when open. Returns false when there is no socket or a close
	 * throws; in that case it returns early with the socket reference still set. When isOpen is
	 * false, the reference is cleared without closing it.
	 */
	public boolean close() {
		boolean bRet = true;

		if (null == mBtSocket) {
			bRet = false;
			isOpen = false;
		} else {
			if (isOpen) {
				try {
					if (null != mBtOutputStream) {
						mBtOutputStream.close();
						mBtOutputStream = null;
					}
					if (null != mBtInputStream) {
						mBtInputStream.close();
						mBtInputStream = null;
					}
					mBtSocket.close();

				} catch (Exception e) {
					bRet = false;
					isOpen = false;
					return bRet;

				}
			}
			mBtSocket = null;
			isOpen = false;

		}

		return bRet;
	}

	/**
	 * Returns false with nothing sent when there is no socket, the connection is not open, the
	 * stream is missing, or the write throws.
	 */
	public boolean write(byte[] buffer, int offset, int count) {
		boolean bRet = true;
		if (null == mBtSocket) {

			bRet = false;
		} else {
			if (!isOpen || null == mBtOutputStream) {

				bRet = false;
			} else {
				try {
					mBtOutputStream.write(buffer, offset, count);
				} catch (Exception e) {
					bRet = false;
				}
			}
		}
		return bRet;
	}

	/**
	 * Polls available() every 20 ms and reads at most the bytes still needed, so it never writes
	 * past offset + len. The timeout is clamped to 200–10000 ms: 50 becomes 200, 1000 stays.
	 * Returns false on timeout even after a partial read.
	 */
	public boolean read(byte[] buffer, int offset, int len,
			int timeout_millisecond) {
		boolean bRet = true;

		if (null == mBtSocket || !isOpen) {

			bRet = false;
		} else {
			if (timeout_millisecond < 200) {
				timeout_millisecond = 200;
			}
			try {
				if (timeout_millisecond > 10000) {
					timeout_millisecond = 10000;
				}
				int need_read = len;
				int cur_readed = 0;

				long start_time = SystemClock.elapsedRealtime();
				while (true) {
					if (mBtInputStream.available() > 0) {
						cur_readed = mBtInputStream.read(buffer, offset,
								need_read);
						offset += cur_readed;
						need_read -= cur_readed;
					}
					if (need_read == 0)
						break;

					if (SystemClock.elapsedRealtime() - start_time > timeout_millisecond) {
						bRet = false;
						break;

					} else {
						Thread.sleep(20);
					}
				}
			} catch (Exception e) {
				bRet = false;

			}

		}
		return bRet;
	}

	/**
	 * Follows the same steps as the two-argument open but never updates isOpen, so write and read
	 * still refuse this socket until isOpen is set.
	 */
	public boolean open(String deviceName, String deviceAddress,
			int timeout_open) {
		if (TextUtils.isEmpty(deviceAddress)) {
			// 发现未能获取蓝牙地址
			return false;
		}
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		mBtDevice = mBTAdapter.getRemoteDevice(deviceAddress);
		BluetoothSocket tmp = null;

		int i = 1;
		int connect_count = 0;

		try {
			Method m = mBtDevice.getClass().getMethod("createRfcommSocket",
					new Class[] { int.class });
			while (i <= 30) {

				tmp = (BluetoothSocket) m.invoke(mBtDevice, new Object[] { i });

				if (tmp != null)
					break;

				i++;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		mBtSocket = tmp;

		while (null == mBtSocket && connect_count++ < 30) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (null == mBtSocket) {
			return false;
		}
		if (mBTAdapter.isDiscovering()) {
			mBTAdapter.cancelDiscovery();
		}

		try {
			mBtSocket.connect();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				mBtSocket.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			mBtSocket = null;
			// 初始化蓝牙打印机异常
			return false;
		}

		if (null == mBtOutputStream) {
			try {
				mBtOutputStream = mBtSocket.getOutputStream();

			} catch (IOException e) {

				e.printStackTrace();
				try {
					mBtSocket.close();
				} catch (IOException e1) {

					e1.printStackTrace();
				}
				mBtOutputStream = null;
				return false;
			}
		}
		if (null == mBtInputStream) {
			try {
				mBtInputStream = mBtSocket.getInputStream();
			} catch (IOException e) {
				// 初始化蓝牙打印机异常
				e.printStackTrace();
				try {
					mBtSocket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				mBtInputStream = null;
				return false;
			}
		}
		return true;
	}

	/**
	 * A len larger than the buffer returns false without reading the stream.
	 */
	public boolean read(byte[] buffer, int len, int timeout_millisecond) {

		if (len <= buffer.length)
			return read(buffer, 0, len, timeout_millisecond);
		else
			return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key on key-down keeps the default handling from closing the screen;
		// onKeyUp closes it instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the screen with RESULT_CANCELED and "result" = "false".
			Intent in = new Intent(getIntent().getAction());
			in.putExtra("result", "false");
			setResult(RESULT_CANCELED, in);
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
