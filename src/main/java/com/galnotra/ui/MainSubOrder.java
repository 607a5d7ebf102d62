/*
 * Android screen that prints one label per record for a batch of shipping-order records, using a
 * Bluetooth printer. The records arrive as JSON in the launching intent's "json" extra, and the
 * "send" array is kept for printing. Pressing print either opens a device picker or reuses the
 * device saved in the "CF" preferences. A worker thread then picks a vendor driver by device-name
 * prefix, or by querying the printer over a raw RFCOMM socket, and saves the device. Every step
 * reports back through printerHandler on the UI thread: a successful connection starts print(),
 * which prints all records on one pool thread, and the end of the batch either returns result
 * "true" or shows the error.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.galnotra.bean.subOrderBean;
import com.galnotra.hy.hyHelp;
import com.galnotra.jq.JQNewPrinter;
import com.galnotra.printermethod.PrintSubOrder;
import com.galnotra.printermethod.PrintSubOrderHY;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

@SuppressLint("NewApi")
public class MainSubOrder extends Activity {

	/**
	 * Set by ConnectThread to the device name of each connection attempt. printing() reads it to
	 * pick the layout: names starting with "JLP" use PrintSubOrder, and all others use
	 * PrintSubOrderHY. Being static, it outlives this activity instance.
	 */
	public static String toothName = null;
	/**
	 * Recorded alongside toothName each time ConnectThread starts an attempt.
	 */
	public static String MacAddr = null;
	/**
	 * 0 gives the serial text "printOrder/number" in printing(). Any other value gives the fixed
	 * reprint text and makes PRINT_COMPLETE show a finished message.
	 */
	private int repairFlag;
	private String stringExtra;
	private Button print;   // 打印的按钮
	/**
	 * Stays 0 until the handler sees a successful connection. While it is 0, the print button
	 * opens the device picker; after that, the button reconnects the saved device.
	 */
	private int baocun = 0;
	/**
	 * Stamps the current time into the site header built in printing(). Only that synchronized
	 * method uses it, so calls never overlap.
	 */
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
	/**
	 * The vendor driver that initIPrinter creates. It is passed to the layout classes in
	 * printing() and is disconnected and cleared in onDestroy.
	 */
	protected IBasePrinter iPrinter;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(EUExUtil.getResLayoutID("bluetooth_main"));
		// With no "json" extra, the activity shows a toast and finishes at once, so print() never
		// runs.
		stringExtra = getIntent().getStringExtra("json");
		if (null == stringExtra) {
			Toast.makeText(MainSubOrder.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// JsonParser throws on text that is not valid JSON or not an object. The parsed "send"
			// array is what print() iterates later.
			jsonObject = new JsonParser().parse(stringExtra).getAsJsonObject();
			jsonArray = jsonObject.getAsJsonArray("send");
			findViews();
			mBTAdapter = BluetoothAdapter.getDefaultAdapter();
			// Bluetooth is switched on directly through the adapter, without the system prompt
			// that openBluetooth shows.
			if (!mBTAdapter.isEnabled()) {
				mBTAdapter.enable();
			}
		}
	}

	public void openBluetooth() {
		// The system dialog's answer comes back to onActivityResult under REQUEST_ENABLE_BT.
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	}

	/**
	 * 绑定UI
	 */
	private void findViews() {

		// The view id is looked up by its resource name through EUExUtil, matching how the layout
		// itself is loaded in onCreate.
		int printId = EUExUtil.getResIdID("print");
		print = (Button) findViewById(printId);
		print.setOnClickListener(viewClick);

	}

	/*
	 * 点击打印的监听事件
	 */
	private View.OnClickListener viewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 0 means no device has connected yet, so the user must choose one. Otherwise the
			// saved device type, name and address are reused without asking.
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
	 * BTSelectActivity answers with "device_name" and "device_address" extras, which resolveExtra
	 * reads for the given request code.
	 */
	protected void selectBT(int requestCode) {
		Intent connectBTIntent = new Intent(this, BTSelectActivity.class);
		startActivityForResult(connectBTIntent, requestCode);
	}

	/**
	 * 连接蓝牙
	 * @param name
	 * @param address
	 */
	public void doConnect(String name, String address) {
		// Connecting blocks, so it runs on its own thread. Every outcome comes back as messages to
		// printerHandler.
		ConnectThread connect = new ConnectThread(name, address);
		connect.start();

	}

	/**
	 * Chooses and connects a driver for one device. Known name prefixes map straight to a
	 * manufacturer; any other name needs the raw socket query.
	 */
	public class ConnectThread extends Thread {
		private String deviceName;
		private String deviceMac;

		public ConnectThread(String deviceName, String deviceMac) {
			this.deviceName = deviceName;
			this. deviceMac = deviceMac;
		}

		public void run() {
			// The thread keeps its own Looper, quit before Looper.loop() at the end, so the thread
			// ends after connecting.
			Looper.prepare();
			// 5171 shows the connecting dialog before any blocking work starts.
			printerHandler.obtainMessage(5171).sendToTarget();
			toothName = deviceName;
			MacAddr = deviceMac;
			// Prefix table, for example "JLP-350" gives JQ and "HM-A300" gives HY. A null name
			// skips every prefix and falls through to open(), which then fails only if the address
			// is empty or the socket cannot be made.
			if (deviceName != null && deviceName.startsWith("L31")){
				initIPrinter(
						PrintManufacturer.SP,
						deviceName,deviceMac);
			}else if (deviceName != null && deviceName.startsWith("JLP")){
				initIPrinter(
						PrintManufacturer.JQ,
						deviceName,deviceMac);
			}
			else if(deviceName != null && deviceName.startsWith("HM-A")){
				initIPrinter(PrintManufacturer.HY, deviceName,deviceMac);
			}else if (deviceName != null && deviceName.startsWith("AB-")){
				initIPrinter(PrintManufacturer.AME,deviceName,deviceMac);
			}else if(deviceName != null && deviceName.startsWith("HDT334")){
				initIPrinter(PrintManufacturer.ZP, deviceName,  deviceMac);
			}else if (open(deviceName,deviceMac)){
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String pm = GetPrintManufacturer();
				DebugUtils.myLog(pm);
				PrintManufacturer[] pmfs =PrintManufacturer.values();
				for (int i = 0; i < pmfs.length; i++) {
					PrintManufacturer pmf = pmfs[i];
					// The reply must equal an enum constant's name exactly; for example, "JQ"
					// selects JQ. Replies such as "", "Write Error" or "Read Error" match no
					// constant and fall through to the failure path below.
					if (pm.equals(pmf.name())){
						initIPrinter(pmf, deviceName, deviceMac);
						return;
					}
				}
				// Closes the raw socket and reports failure. The obj must be a Boolean, because
				// the handler unboxes it.
				close();
				printerHandler.obtainMessage(5172, false).sendToTarget();
			}else {
				printerHandler.obtainMessage(5172, false).sendToTarget();
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	/**
	 * Creates the driver for the manufacturer and hands it printerHandler. Any raw socket left
	 * open by open() is closed before the driver connects. The device's name, address and
	 * manufacturer name are then saved, and doInitIPrinter reads them back later.
	 */
	private void initIPrinter(PrintManufacturer pm, String name,String address) {
		// A manufacturer with no case here leaves iPrinter as it was, and that older driver is
		// asked to connect instead.
		switch (pm) {
		case JQ:
			iPrinter = new JQNewPrinter(MainSubOrder.this,printerHandler);
			break;
		case SP:
			iPrinter = new SPRTPrinter(MainSubOrder.this,printerHandler);
			break;
		case ZP:
			iPrinter =new zicoxMste(MainSubOrder.this,printerHandler);
			break;
		case HY:
			iPrinter =new hyHelp(MainSubOrder.this,printerHandler);
			break;
		case AME:
			iPrinter = new AMEPrinter(MainSubOrder.this,printerHandler);
			break;
		}
		if (isOpen) {
			close();
		}
		iPrinter.connect(name, address);
		SharedPreferences sp = getSharedPreferences("CF", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("bt_device_name", name);
		editor.putString("bt_device_address", address);
		editor.putString("bt_device_type", pm.name());
		// commit() writes synchronously, which is acceptable because callers run on worker
		// threads.
		editor.commit();
	}

	/**
	 * Reconnects the device last saved by initIPrinter, on a worker thread. Enum.valueOf throws if
	 * the saved type is empty or not a constant name. The button only takes this path after baocun
	 * is set, which follows a connection whose device initIPrinter had already saved.
	 */
	private void doInitIPrinter() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				printerHandler.obtainMessage(5171).sendToTarget();
				SharedPreferences sp = getSharedPreferences("CF", MODE_PRIVATE);
				String type = sp.getString("bt_device_type", "");
				String name = sp.getString("bt_device_name", "");
				String address = sp.getString("bt_device_address", "");
				initIPrinter(PrintManufacturer.valueOf(type), name, address);
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Called by the handler when 5464 carries an error text.
	 */
	protected void onPrintFailed(String message) {
		Toast.makeText(this, "打印失败：" + message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 0 and 1 are handler message codes that share printerHandler with 5171, 5172, 5463 and 5464.
	 * The REQUEST_ values are activity request codes.
	 */
	protected static final int WEB_CONNECT_DONE = 0; // 返回结果并关闭页面
	protected static final int PRINT_COMPLETE = 1;// 打印完成
	protected static final int REQUEST_ENABLE_BT = 3;
	protected static final int REQUEST_CONNECT_BT = 4;
	protected static final int REQUEST_CONNECT_BT_RE = 5;
	protected BluetoothAdapter mBTAdapter;
	/**
	 * Set in onDestroy. printing() checks it, so once set, later records produce no output.
	 */
	private boolean flag_exit = false;

	/**
	 * Filled once in onCreate and read by print() when a connection succeeds.
	 */
	JsonObject jsonObject = null;
	JsonArray jsonArray = null;

	@Override
	protected void onDestroy() {
		// The flag is raised before the driver is disconnected, so any printing() call that starts
		// afterwards does nothing instead of using a cleared iPrinter.
		flag_exit = true;
		if (iPrinter != null) {
			iPrinter.disconnect();
			iPrinter = null;
		}
		super.onDestroy();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				String json = data.getStringExtra("json");
				if (json == null) {
					Toast.makeText(MainSubOrder.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == REQUEST_CONNECT_BT) {
			// If no driver exists yet, the chosen device is connected. Otherwise the saved device
			// is reconnected, and the chosen name and address are not used.
			if (resultCode == Activity.RESULT_OK && data != null) {
				Map<String, String> resultMap = resolveExtra(data);
				String name = resultMap.get("name");
				String address = resultMap.get("address");
				if (iPrinter == null) {
					doConnect(name, address);
				} else {
					doInitIPrinter();
				}
			} else {
				Toast.makeText(MainSubOrder.this, "没有获取到蓝牙", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == REQUEST_CONNECT_BT_RE) { // 重新连接蓝牙打印机;
			if (resultCode == Activity.RESULT_OK && data != null) {
				Map<String, String> resultMap = resolveExtra(data);
				String name = resultMap.get("name");
				String address = resultMap.get("address");
				// The reconnect request always connects the device that was just chosen.
				doConnect(name, address);
			} else {
				Toast.makeText(MainSubOrder.this, "没有获取到蓝牙", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Copies the two picker extras into a map under the keys "name" and "address". A missing extra
	 * becomes a null value.
	 */
	private Map<String, String> resolveExtra(Intent data) {
		Bundle connectExtra = data.getExtras();
		String name = connectExtra.getString("device_name");
		String address = connectExtra.getString("device_address");
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("address", address);
		return map;
	}

	public void onPrint(boolean print_complete) {
	}

	/**
	 * Created on first use and then reused for every progress message; each message replaces the
	 * previous text.
	 */
	private ProgressDialog connectingDialog;

	/**
	 * Any exception while building or showing the dialog is printed and ignored, so callers go on
	 * to call setMessage on the instance.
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

	public void dismissConnectingDialog() {
		try {
			// Dismissal is skipped once the activity is finishing, and failures are printed and
			// ignored.
			if (null != connectingDialog && connectingDialog.isShowing() && !MainSubOrder.this.isFinishing()) {
				connectingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on the main thread, so messages posted from worker threads run on the UI thread.
	 * 5172 must carry a Boolean in obj, since a null would fail to unbox. 5464 ends the batch, with
	 * the error that stopped it in obj, or null.
	 */
	protected Handler printerHandler = new Handler(new Handler.Callback() {
		boolean flag_printing = false;

		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case 5171: // 正在连接蓝牙
				showConnectingDialog();
				connectingDialog.setMessage("连接蓝牙..");
				break;
			case 5172: // 连接结果
				boolean connected = (Boolean) msg.obj;
				if (!connected) {
					dismissConnectingDialog();
				} else {
					// After the first successful connection, the print button reconnects the
					// saved device and stops opening the device picker.
					baocun = 1;
					showConnectingDialog();
					connectingDialog.setMessage("蓝牙连接成功");
					flag_printing = true;
					// Runs on the UI thread. print() turns the records into beans here, before the
					// actual printing moves to a pool thread.
					print();        //调用打印的具体代码
				}
				break;
			case 5463:  //开始打印..
				showConnectingDialog();
				connectingDialog.setMessage("开始打印..");
				break;
			
			case PRINT_COMPLETE: // 打印完成;
				// With repairFlag at 0, PRINT_COMPLETE changes nothing on screen.
				if (repairFlag == 1) {
					showConnectingDialog();
					connectingDialog.setMessage("打印完毕..");
				}
				break;
			case 5464: // 打印结束
				if (msg.obj == null) {
					// A null obj means every record printed, so closing is queued as a separate
					// WEB_CONNECT_DONE message.
					HandleMsg.sendMessage(printerHandler, WEB_CONNECT_DONE);
				} else {
					dismissConnectingDialog();
					onPrintFailed((String) msg.obj);
				}
				break;
			case WEB_CONNECT_DONE: // 返回结果并关闭页面
				// The UI thread pauses one second. The dialog is then dismissed, and the activity
				// finishes with RESULT_OK and "result" set to "true", using the launching intent's
				// action.
				SystemClock.sleep(1000);
				dismissConnectingDialog();
				Intent in = new Intent(getIntent().getAction());
				in.putExtra("result", "true");
				setResult(RESULT_OK, in);
				finish();
				break;

			}
			// Returning false lets Handler.handleMessage also run, and the base Handler's version
			// does nothing.
			return false;
		}
	});

	/**
	 * Each element of "send" is converted to a subOrderBean in order. jsonLength counts the
	 * elements, and the pool is sized from that count with a minimum of 1. The single PrintThread1
	 * task prints every bean, and shutdown() accepts no new tasks while letting this one finish.
	 */
	protected void print() {
		Gson gson = new Gson();
		List<subOrderBean> datas = new ArrayList<subOrderBean>();
		int jsonLength = 0;
		for (JsonElement QianLiu : jsonArray) {
			subOrderBean tempBean = gson.fromJson(QianLiu, new TypeToken<subOrderBean>() {
			}.getType());
			jsonLength++;
			datas.add(tempBean);
		}
		ExecutorService executor = Executors.newFixedThreadPool(Math.max(jsonLength, 1));
		executor.execute(new PrintThread1(datas));
		executor.shutdown();
	}

	/**
	 * The constructor runs on the caller's thread and flattens each bean into a map of strings.
	 * run() then prints the maps one after another on the pool thread.
	 */
	private class PrintThread1 implements Runnable {

		private String currentSite;
		private String codeStr;
		private String destinationStr;
		private String receiverAddress;
		private String countStr;
		private String dispatchModeStr;
		private String businessModeStr;
		private String customerName;
		private String volumeStr;
		private String weightStr;
		private List<subOrderBean> beans;
		/**
		 * Entry i belongs to beans.get(i), and run() reads both lists with the same index.
		 */
		private List<Map<String,String>> listMap=new ArrayList<>();
		private String packModeStr;
		private String weight_mini;
		private String tiji;
		private String liushuihao;
		private String arrSite1;
		private String arrSite2;
		private String arrSite3;
		private String arrSite4;
		private String arrSite5;
		private String consignee ;
		private String consignPhone ;
		private String proType ;
		private String goodName ;
		private String floorUp ;
		private String consignTel ;
		private String sender ;
		private String sendTel ;
		private String sendPhone ;
		private String sendAddress ;
		private String informSend ;
		private String recePay ;
		private String byOther ;
		private String rewbNo ;
		private String barCode ;
		private String managerPhone ;
		private String remark ;
		private String checkIf ;

		public PrintThread1(List<subOrderBean> datas) {
			if (datas != null) {
				for (subOrderBean bean : datas) {
					// One 5463 message is posted per bean, all before printing starts. With three
					// beans, for example, the dialog gets the same text three times in a row.
					printerHandler.obtainMessage(5463).sendToTarget();
					// These fields are overwritten for each bean, so after the loop they hold the
					// last bean's values. Only the maps carry every record.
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
					consignee = bean.getConsignee();
					consignPhone = bean.getConsignPhone();
					proType = bean.getProType();
					goodName = bean.getGoodName();
					floorUp = bean.getFloorUp();
					consignTel = bean.getConsignTel();
					sender = bean.getSender();
					sendTel = bean.getSendTel();
					sendPhone = bean.getSendPhone();
					sendAddress = bean.getSendAddress();
					informSend = bean.getInformSend();
					recePay = bean.getRecePay();
					byOther = bean.getByOther();
					rewbNo = bean.getRewbNo();
					barCode = bean.getBarCode();
					managerPhone = bean.getManagerPhone();
					remark = bean.getRemark();
					checkIf = bean.getCheckIf();

					Map<String,String> map=new HashMap<>();
					map.put("currentSite",currentSite);
					map.put("codeStr",codeStr);
					map.put("destinationStr",destinationStr);
					map.put("receiverAddress",receiverAddress);
					map.put("countStr",countStr);
					map.put("dispatchModeStr",dispatchModeStr);
					map.put("businessModeStr",businessModeStr);
					map.put("packModeStr",packModeStr);
					map.put("customerName",customerName);
					map.put("consignee",consignee);
					map.put("consignPhone",consignPhone);
					map.put("proType",proType);
					map.put("goodName",goodName);
					map.put("floorUp",floorUp);
					map.put("consignTel",consignTel);
					map.put("sender",sender);
					map.put("sendTel",sendTel);
					map.put("sendPhone",sendPhone);
					map.put("sendAddress",sendAddress);
					map.put("informSend",informSend);
					map.put("recePay",recePay);
					map.put("byOther",byOther);
					map.put("rewbNo",rewbNo);
					map.put("barCode",barCode);
					map.put("managerPhone",managerPhone);
					map.put("remark",remark);
					map.put("checkIf",checkIf);
					// Both "0" and "" become "", so printing() leaves the weight out of the
					// combined text. Any other value, null included, is passed on unchanged.
					if (("0").equals(weight_mini)||("").equals(weight_mini)) {
						map.put("weight_mini","");
					}else{
						map.put("weight_mini",weight_mini);
					}
					if (("0").equals(tiji)||("").equals(tiji)) {
						map.put("tiji","");
					}else{
						map.put("tiji",tiji);
					}
					map.put("liushuihao",liushuihao);
					if (("").equals(arrSite1)) {
						map.put("arrSite1","");
					}else{
						map.put("arrSite1",arrSite1);
					}
					if (("").equals(arrSite2)) {
						map.put("arrSite2","");
					}else{
						map.put("arrSite2",arrSite2);
					}
					if (("").equals(arrSite3)) {
						map.put("arrSite3","");
					}else{
						map.put("arrSite3",arrSite3);
					}
					if (("").equals(arrSite4)) {
						map.put("arrSite4","");
					}else{
						map.put("arrSite4",arrSite4);
					}
					if (("").equals(arrSite5)) {
						map.put("arrSite5","");
					}else{
						map.put("arrSite5",arrSite5);
					}
					listMap.add(map);
				}
			}
			this.beans = datas;
		}

		/**
		 * Any exception stops the remaining records, and its toString() becomes the failure text.
		 * The finally block guarantees that 5464 is sent exactly once, with null after a full run.
		 */
		public void run() {
			Looper.prepare();
			String failure = null;
			try {
				// If datas was null, beans is null; the resulting exception is caught here and
				// reported through 5464 like any other failure.
				for (int i = 0; i < beans.size(); i++) {
					Map<String, String> m = listMap.get(i);
					printing(m.get("codeStr"), m.get("destinationStr"),
							m.get("countStr"), m.get("dispatchModeStr"), m.get("businessModeStr"), m.get("packModeStr"), m.get("receiverAddress"), m.get("customerName"),
							m.get("weight_mini"), m.get("tiji"),m.get("liushuihao"),
							m.get("currentSite"), beans.get(i),m.get("arrSite1"),
							m.get("arrSite2"),m.get("arrSite3"),m.get("arrSite4"),m.get("arrSite5"),m.get("consignee"),m.get("consignPhone"),m.get("proType"),
							m.get("goodName"),m.get("floorUp"),m.get("consignTel"),m.get("sender"),m.get("sendTel"),m.get("sendPhone"),m.get("sendAddress"),m.get("informSend"),
							m.get("recePay"),m.get("byOther"),m.get("rewbNo"),m.get("barCode"),m.get("managerPhone"),m.get("remark"),m.get("checkIf"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				failure = e.toString();
			} finally {
				printerHandler.obtainMessage(5464, failure).sendToTarget(); // 打印结束
			}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}

	}

	// 打印***************************************************************/
	public synchronized void printing(String codeStr, String destinationStr, String countStr,
										 String dispatchModeStr, String businessModeStr, String packModeStr, String receiverAddress,String customerName,
										 String weight_mini,String tiji,String liushuihao,String currentSite,subOrderBean bean,String arrSite1,
										 String arrSite2,String arrSite3,String arrSite4,String arrSite5,
										 String consignee ,String consignPhone ,String proType ,String goodName ,String floorUp ,String consignTel ,
										 String sender ,String sendTel ,String sendPhone ,String sendAddress ,String informSend ,String recePay ,
										 String byOther ,String rewbNo ,String barCode ,String managerPhone ,String remark ,String checkIf) throws Exception {
		StringBuilder sbuilder = new StringBuilder(String.valueOf(currentSite));
		sbuilder.append("(").append(dateFormat.format(new Date())).append(")");
		sbuilder.toString();
		String nu = bean.getNumber();
		if (!flag_exit) {
			// Integer.parseInt throws for a null or non-numeric countStr, which ends the batch
			// through run()'s catch. A valid "7" formats as "0007".
			String countLeft = String.format(Locale.CHINESE, "%04d", Integer.parseInt(countStr));
			String serialStr = null;
			String subCodeStr = liushuihao;
			String cur = null;
			if (repairFlag == 0) {
				// For example, printOrder 2 with number "05" gives "2/5". A non-numeric number
				// throws, just as countStr does.
				serialStr = bean.getPrintOrder() + "/" + Integer.parseInt(nu);

			} else {
				serialStr = "补打";
			}
			String weightAndTiji = null;

			// Examples: weight "12" with tiji "" gives "12kg". Weight "" with tiji "0.5" gives
			// "0.5m3". Both set gives "12kg/0.5m3", and both empty gives "".
			if ("".equals(tiji) && "".equals(weight_mini)) {
				weightAndTiji = "";
			} else if ("".equals(weight_mini)) {
				weightAndTiji = tiji + "m3";
			} else {
				if ("".equals(tiji)) {
					weightAndTiji = weight_mini + "kg";
				} else {
					weightAndTiji = weight_mini + "kg/" + tiji + "m3";
				}
			}
			// The total drops leading zeros, so "05" becomes "5", and cur becomes "2/" for
			// printOrder 2.
			String total = "" + Integer.parseInt(nu);
			cur = bean.getPrintOrder() + "/";
			String weightstr = null;
			String tijistr = null;
			// These always carry the unit, even for empty input; for example, "" becomes "kg".
			weightstr = weight_mini + "kg";
			tijistr = tiji + "m3";


			// The layout depends only on the name of the last connection attempt, not on the
			// driver type in iPrinter.
			if (toothName != null && toothName.startsWith("JLP")) {
				PrintSubOrder.doPrint(this, iPrinter, codeStr, businessModeStr, destinationStr, currentSite,
						receiverAddress, countStr, serialStr, total, cur,
						dispatchModeStr, packModeStr, subCodeStr,
						customerName, weightAndTiji, weightstr, tijistr,
						arrSite1,arrSite2,arrSite3,arrSite4,arrSite5,consignee,consignPhone,proType,goodName,floorUp,consignTel,
						sender,sendTel,sendPhone,sendAddress,informSend,recePay,byOther,rewbNo,barCode,managerPhone,remark,checkIf);

				// Sent after each record; the handler reacts only when repairFlag is not 0.
				printerHandler.obtainMessage(PRINT_COMPLETE).sendToTarget();
			}
			else {

				PrintSubOrderHY.doPrint(this, iPrinter, codeStr, businessModeStr, destinationStr, currentSite,
						receiverAddress, countStr, serialStr, total, cur,
						dispatchModeStr, packModeStr, subCodeStr,
						customerName, weightAndTiji, weightstr, tijistr,
						arrSite1,arrSite2,arrSite3,arrSite4,arrSite5,consignee,consignPhone,proType,goodName,floorUp,consignTel,
						sender,sendTel,sendPhone,sendAddress,informSend,recePay,byOther,rewbNo,barCode,managerPhone,remark,checkIf );

				printerHandler.obtainMessage(PRINT_COMPLETE).sendToTarget();
			}
		}
	}

	// **蓝牙
	private BluetoothDevice mBtDevice = null;
	/**
	 * The raw socket and its streams are used only by the manufacturer query path. initIPrinter
	 * closes them before a driver connects.
	 */
	private BluetoothSocket mBtSocket = null;
	private InputStream mBtInputStream = null;
	private OutputStream mBtOutputStream = null;
	/**
	 * true only between a successful two-argument open() and the next close(). write() and read()
	 * refuse to work while it is false.
	 */
	public boolean isOpen = false;

	/**
	 * An empty address fails at once. The hidden createRfcommSocket method is called through
	 * reflection for channels 1 to 30, and the first non-null socket is kept. Discovery is
	 * cancelled before connect(), as the Android Bluetooth documentation advises. Each stream is
	 * fetched only if the field is still null, and any failure closes the socket and returns
	 * false.
	 */
	public boolean open(String name,String address) {
		boolean bRet = false;
		if (TextUtils.isEmpty(address)) {
			isOpen = false;
			return false;
		}
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		mBtDevice = mBTAdapter.getRemoteDevice(address);
		BluetoothSocket tmp = null;
		try {
			Method m = mBtDevice.getClass().getMethod( "createRfcommSocket",new Class[]{int.class});
			for (int i = 1; i<=30; i++) {
				tmp = (BluetoothSocket)m.invoke(mBtDevice,i);  //tmp ==null  重新
				if (tmp!=null) {
					break;
				}
			}
		} catch (Exception e) {
			isOpen = false;
			e.printStackTrace();
		}
		mBtSocket = tmp;
		int count = 0;
		while (mBtSocket == null) {
			if (count++ >= 30)
				break;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mBtSocket == null) {
			isOpen = false;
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
			isOpen = false;
			return false;
		}

		if (mBtOutputStream == null) {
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
		if (mBtInputStream == null) {
			try {
				mBtInputStream = mBtSocket.getInputStream();
			} catch (IOException e) {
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
		bRet = true;
		return bRet;
	}

	/**
	 * Repeats the steps of the two-argument open(), except that no path assigns isOpen.
	 */
	public boolean open(String name,String address,int timeout_open) {
		boolean bRet = false;
		if (TextUtils.isEmpty(address)) {
			return false;
		}
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		mBtDevice = mBTAdapter.getRemoteDevice(address);
		BluetoothSocket tmp = null;
		try {
			Method m = mBtDevice.getClass().getMethod( "createRfcommSocket",new Class[]{int.class});
			for (int i = 1; i<=30; i++) {
				tmp = (BluetoothSocket)m.invoke(mBtDevice,i);
				if (tmp!=null) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBtSocket = tmp;
		int count = 0;
		while (mBtSocket == null) {
			if (count++ >= 30)
				break;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (mBtSocket == null) {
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
			return false;
		}
		if (mBtOutputStream == null) {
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
		if (mBtInputStream == null) {
			try {
				mBtInputStream = mBtSocket.getInputStream();
			} catch (IOException e) {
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
		bRet = true;
		return bRet;
	}

	/**
	 * Sends a 3-byte command and waits up to 10 s for exactly 2 reply bytes, which are returned as
	 * a string in the platform charset. A failed write returns "". A read that times out falls
	 * back to GetPrintManufacturer2.
	 */
	public String GetPrintManufacturer() {
		byte[] ret = new byte[2];
		byte[] cmd = { 29, 'J', 0x01 };
		// 0x1d, 0x4a, 0x01
		if (!write(cmd, 0, cmd.length)) {
			return "";
		}

		if (read(ret, 2, 10000)) {
			return new String(ret);
		} else {
			return GetPrintManufacturer2();
		}
	}

	/**
	 * Sends a text query and waits up to 1 s for exactly 30 bytes, then takes characters 14 to 18
	 * of the decoded reply. "Zebra" there is reported as "BD". A failed read closes the socket
	 * before returning "Read Error".
	 */
	public String GetPrintManufacturer2() {
		byte[] ret = new byte[30];
		byte[] bt = ("! U1 getvar \"usb.device.device_id_string\"\r\n")
				.getBytes();
		boolean bWrite = write(bt, 0, bt.length);
		if (bWrite == false) {
			return "Write Error";
		}
		boolean bRead = read(ret, 30, 1000);
		if (bRead == false) {
			close();
			return "Read Error";
		}
		String str = new String(ret);
		str = str.substring(14, 19);
		if ("Zebra".equals(str))
			return "BD";

		return str;
	}

	/**
	 * With no socket, this returns false. When open, it closes the output stream, the input stream
	 * and then the socket. An exception returns false before the socket field is cleared;
	 * otherwise the field is nulled and true is returned.
	 */
	public boolean close() {
		boolean bRet = false;
		if (mBtSocket == null) {
			isOpen = false;
			return bRet;
		}
		if (isOpen) {
			try {
				if (mBtOutputStream != null) {
					mBtOutputStream.close();
					mBtOutputStream = null;
				}
				if (mBtInputStream != null) {
					mBtInputStream.close();
					mBtInputStream = null;
				}
				mBtSocket.close();
			} catch (Exception e) {
				isOpen = false;
				return bRet;
			}
		}
		mBtSocket = null;
		bRet = true;
		isOpen = false;
		return bRet;
	}

	/**
	 * Needs a socket, isOpen and an output stream. Any exception, or any missing piece, returns
	 * false.
	 */
	public boolean write(byte[] buffer, int offset, int count) {
		boolean bRet = false;
		if (mBtSocket != null && isOpen && mBtOutputStream != null) {
			try {
				mBtOutputStream.write(buffer, offset, count);
				bRet = true;
			} catch (Exception e) {
				return bRet;
			}
		}
		return bRet;
	}

	/**
	 * The timeout is clamped to 200 to 10000 ms. The stream is polled every 20 ms and bytes are
	 * read only when available() is positive, until exactly count bytes have arrived. For example,
	 * with count 2, one byte and then another gives true; if only one arrives before the limit,
	 * the result is false.
	 */
	public boolean read(byte[] buffer, int count, int timeout_read) {
		boolean bRet = false;
		if (mBtSocket != null && isOpen && (count <= buffer.length)) {
			if (timeout_read < 200)
				timeout_read = 200;
			try {
				if (timeout_read > 10000)
					timeout_read = 10000;
				int readed = 0;
				int need_read = count;
				long start_time = SystemClock.elapsedRealtime();
				while (true) {
					if (mBtInputStream.available() > 0) {
						int cur_readed = mBtInputStream.read(buffer, readed,
								need_read);
						readed += cur_readed;
						need_read -= cur_readed;
					}
					if (need_read == 0)
						break;
					if ((SystemClock.elapsedRealtime() - start_time) > timeout_read)
						return false;
					Thread.sleep(20);
				}
				bRet = true;
			} catch (Exception e) {
				return bRet;
			}
		}
		return bRet;
	}

	/**
	 * Works like the other read(), but fills the buffer from offset onward and does not check that
	 * offset plus count fits in the buffer.
	 */
	public boolean read(byte[] buffer, int offset, int count, int timeout_read) {
		boolean bRet = false;
		if (mBtSocket != null && isOpen) {
			if (timeout_read < 200)
				timeout_read = 200;
			try {
				if (timeout_read > 10000)
					timeout_read = 10000;
				int readed = 0;
				int need_read = count;
				long start_time = SystemClock.elapsedRealtime();
				while (true) {
					if (mBtInputStream.available() > 0) {
						int cur_readed = mBtInputStream.read(buffer, offset,
								need_read);
						offset += cur_readed;
						need_read -= cur_readed;
						readed += cur_readed;
					}
					if (need_read == 0)
						break;
					if ((SystemClock.elapsedRealtime() - start_time) > timeout_read)
						return false;
					Thread.sleep(20);
				}
				bRet = true;
			} catch (Exception e) {
				return bRet;
			}
		}
		return bRet;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key's down event stops the default back handling, so onKeyUp alone
		// decides how the activity closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with RESULT_CANCELED and "result" set to "false", using the launching
			// intent's action.
			Intent in = new Intent(getIntent().getAction());
			in.putExtra("result", "false");
			setResult(RESULT_CANCELED, in);
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
