/*
 * Receives a JSON batch of orders through the starting Intent, connects to a Bluetooth label
 * printer, prints one label per order and then returns a result to the caller. A tap on the print
 * button leads either to device selection or to a reconnect. ConnectThread or doInitIPrinter then
 * picks an IBasePrinter by device-name prefix, by a query over a raw RFCOMM socket, or from the
 * type saved in the "CF" preferences. Worker threads report progress to printerHandler, which runs
 * on the main thread, updates the dialog, starts print() once a connection succeeds and finishes
 * the activity. print() turns the orders into beans and hands them to one PrintThread1, which
 * calls printing() for each label in order.
 */
package com.galnotra.ui;

import HPRTAndroidSDK.HPRTPrinterHelper;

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
import com.galnotra.printermethod.PrintMainOrder;
import com.galnotra.printermethod.PrintMainOrderHY;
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

/**
 * 通用打印类页面
 * 
 */
@SuppressLint("NewApi")
public class MainMainOrder extends Activity {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the print
	 * button uses REQUEST_CONNECT_BT_RE.
	 */
	protected static final int REQUEST_ENABLE_BT = 3;
	protected static final int REQUEST_CONNECT_BT = 4;
	protected static final int REQUEST_CONNECT_BT_RE = 5; //重连蓝牙
	/**
	 * Message codes for printerHandler; they share one Handler with the numeric codes 5171, 5172,
	 * 5463 and 5464 handled there.
	 */
	protected static final int WEB_CONNECT_DONE = 0;
	protected static final int PRINT_COMPLETE = 1;
	/**
	 * Static, so the last device chosen through ConnectThread outlives this activity instance;
	 * printing() checks toothName to choose the label layout.
	 */
	public static String toothName = null;
	public static String MacAddr = null;
	
	/**
	 * Stays 0 until a 5172 message reports a successful connection, then stays 1 for the rest of
	 * this instance.
	 */
	private int baocun=0;
	/**
	 * 打印机对象
	 */
	protected IBasePrinter iPrinter;
	protected BluetoothAdapter mBTAdapter;
	protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
	private static HPRTPrinterHelper HPRTPrinter = new HPRTPrinterHelper();
	private ProgressDialog connectingDialog;
	private String stringExtra;
	private int repairFlag;
	private Button print;
	/**
	 * Parsed once in onCreate; jsonArray holds the "send" array that print() turns into one bean
	 * per element.
	 */
	JsonObject jsonObject=null;
	JsonArray jsonArray=null;
	private View.OnClickListener viewClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Before any successful connection a tap opens device selection. After one, a tap
			// reconnects the saved device.
			if(baocun==0){
				selectBT(REQUEST_CONNECT_BT_RE);
			}else{
				showConnectingDialog();
				connectingDialog.setMessage("正在连接已有的蓝牙设备！");
				doInitIPrinter();
			}
		}
	};

	/**
	 * Created during activity construction on the main thread, so every message posted from
	 * ConnectThread, doInitIPrinter or PrintThread1 is handled on the main thread, where the
	 * dialog may be touched. Returning false passes the message on to the Handler's own
	 * handleMessage, which this anonymous Handler does not override.
	 */
	protected Handler printerHandler = new Handler(new Handler.Callback() {
		boolean flag_printing = false;
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case WEB_CONNECT_DONE: {
				// Blocks the main thread for one second before dismissing the dialog and finishing
				// with RESULT_OK and result "true"; onKeyUp returns "false" with RESULT_CANCELED
				// instead.
				SystemClock.sleep(1000);
				dismissConnectingDialog();
				Intent in = new Intent(getIntent().getAction());
				in.putExtra("result", "true");
				setResult(RESULT_OK, in);
				finish();
				break;
			}
			case PRINT_COMPLETE:
				if(repairFlag ==1){
					showConnectingDialog();
					connectingDialog.setMessage("打印完毕..");
				}
				break;
			// Sent at the start of each connection attempt by ConnectThread and doInitIPrinter.
			case 5171:
				showConnectingDialog();
				connectingDialog.setMessage("连接蓝牙..");
				break;
			case 5172:
				// obj must be a Boolean; the failure paths in ConnectThread send false. On true,
				// print() runs here on the main thread, where it only parses the orders and hands
				// the printing to a background executor.
				boolean connected = (Boolean) msg.obj;
				if (connected) {
					baocun=1;
					showConnectingDialog();
					connectingDialog.setMessage("蓝牙连接成功");
					flag_printing = true;
					//直接进行打印
					print();
				} else {
					dismissConnectingDialog();
				}
				break;
			// Sent once per order from the PrintThread1 constructor, before any label is printed.
			case 5463:
				showConnectingDialog();
				connectingDialog.setMessage("开始打印..");
				break;
			case 5464:
				// The batch has ended. obj holds the error that stopped it, or null once every
				// label is printed, which leads to WEB_CONNECT_DONE and finishes the activity.
				if (msg.obj == null) {
					HandleMsg.sendMessage(printerHandler,WEB_CONNECT_DONE);
				} else {
					dismissConnectingDialog();
					onPrintFailed((String) msg.obj);
				}
				break;
			}
			return false;
		}

	});
	/**
	 * Shows the error text carried by a 5464 message; the activity stays open, so the user can tap
	 * print again.
	 */
	protected void onPrintFailed(String message) {
		Toast.makeText(this, "打印失败：" + message, Toast.LENGTH_LONG).show();
	}
	private boolean flag_exit = false;
	/**
	 * Without a "json" extra the activity finishes at once. Otherwise the payload must be a JSON
	 * object; its "send" array is kept for print(), the print button is wired, and the adapter is
	 * switched on directly if it is off, without asking the user.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(EUExUtil.getResLayoutID("bluetooth_main"));//蓝牙连接填充页面
		  stringExtra = getIntent().getStringExtra("json");
		if(stringExtra ==null){
			Toast.makeText(MainMainOrder.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			  JsonParser jp = new JsonParser();
			  jsonObject = jp.parse(stringExtra).getAsJsonObject();//最外层是json格式的obect解析，取所有数据
			  jsonArray = jsonObject.getAsJsonArray("send");//再把里面送货数组json什么的单独解析出来
			findViews();
			mBTAdapter = BluetoothAdapter.getDefaultAdapter();
			if (!mBTAdapter.isEnabled())
				mBTAdapter.enable();
		}
	}
	
	/**
	 * Asks the user to enable Bluetooth; the answer arrives in onActivityResult as
	 * REQUEST_ENABLE_BT.
	 */
	public void openBluetooth(){
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	}
	
	private void findViews() {
		int printId = EUExUtil.getResIdID("print");
		print = (Button) findViewById(printId);
		print.setOnClickListener(viewClick);
	}
	
	/**
	 * Opens BTSelectActivity; its result carries the "device_name" and "device_address" extras,
	 * which resolveExtra reads.
	 */
	protected void selectBT(int requestCode) {
		Intent connectBTIntent = new Intent(this, BTSelectActivity.class);
    	startActivityForResult(connectBTIntent, requestCode);
	}
	/**
	 * 执行连接方法
	 */
	public void doConnect(String deviceName, String deviceMac) {
		// Connecting runs on its own thread because open() blocks on the socket connect and
		// sleeps, which must not happen on the main thread.
		ConnectThread connectThread = new ConnectThread(deviceName, deviceMac);
	    connectThread.start();
	}
	/**
	 * Picks a printer class for the chosen device. A known name prefix selects it directly, for
	 * example "HM-A..." gives HY. Any other name falls back to opening a raw socket, sending a
	 * query and matching the reply against the PrintManufacturer constant names.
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
			// Gives this worker thread a Looper so code running on it can create Handlers. It is
			// quit before Looper.loop() below, so the thread ends.
			Looper.prepare();
			printerHandler.obtainMessage(5171).sendToTarget();
			// Stored statically before connecting, so printing() later sees this device's name.
			toothName = deviceName;
			MacAddr = deviceMac;
			if (null!=deviceName && deviceName.startsWith("L31")) {
        		initIPrinter(IBasePrinter.PrintManufacturer.SP, deviceName, deviceMac);
        	} else if (null!=deviceName && deviceName.startsWith("JLP")) {
        		initIPrinter(IBasePrinter.PrintManufacturer.JQ, deviceName, deviceMac);
        	} else if (null!=deviceName && deviceName.startsWith("HM-A")) {
        		initIPrinter(IBasePrinter.PrintManufacturer.HY, deviceName, deviceMac);
        	} else if (null!=deviceName && deviceName.startsWith("AB-")) {
        		initIPrinter(IBasePrinter.PrintManufacturer.AME, deviceName, deviceMac);
        	} else if (null!=deviceName && deviceName.startsWith("HDT334")) {
        		initIPrinter(IBasePrinter.PrintManufacturer.ZP, deviceName, deviceMac);
        	} else {
        		// A match hands over to initIPrinter, which closes this socket before the printer
        		// object connects. No match, or a failed open, closes it and sends 5172 with
        		// false, which dismisses the dialog.
        		if (open(deviceName, deviceMac)) {
        			try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
        			String pm = GetPrintManufacturer();
        			DebugUtils.myLog(pm);
        			PrintManufacturer[] pmfs = PrintManufacturer.values();
        			for (int i = 0; i < pmfs.length; i++) {
						PrintManufacturer pmf = pmfs[i];
						if (pm.equals(pmf.name())) {
							initIPrinter(pmf, deviceName, deviceMac);
			        		// Returning here skips the Looper lines at the end of run.
			        		return;
						}
					}
        			close();
        			printerHandler.obtainMessage(5172,false).sendToTarget();
        		} else {
        			printerHandler.obtainMessage(5172,false).sendToTarget();
        		}
        	}
			Looper.myLooper().quitSafely();
			Looper.loop();
		}
	}

	/**
	 * Runs on a worker thread. Builds the printer object for pm, giving it this activity and
	 * printerHandler. It then closes any raw socket left open by open() before the printer object
	 * connects, and saves name, address and pm.name() to the private "CF" preferences that
	 * doInitIPrinter reads back. For a constant without a case, iPrinter keeps its previous value.
	 */
	private void initIPrinter(PrintManufacturer pm, String name, String address) {
		switch (pm) {
		case JQ:
			iPrinter = new JQNewPrinter(MainMainOrder.this, printerHandler);
			break;
		case SP:
			iPrinter = new SPRTPrinter(MainMainOrder.this, printerHandler);
			break;
		case ZP:
			iPrinter = new zicoxMste(MainMainOrder.this, printerHandler);
			break;
		case HY:
			iPrinter = new hyHelp(MainMainOrder.this, printerHandler);
			break;
		case AME:
			iPrinter = new AMEPrinter(MainMainOrder.this, printerHandler);
			break;
		default:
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
	    editor.commit();
	}
	
	/**
	 * Reconnects without device selection. PrintManufacturer.valueOf throws
	 * IllegalArgumentException for a name that is not a constant, including the empty default, so
	 * initIPrinter must have saved a type earlier. toothName is not updated here, so printing()
	 * keeps the layout chosen for the last ConnectThread device.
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
			    initIPrinter(PrintManufacturer.valueOf(type), name, address);
			    Looper.myLooper().quitSafely();
			    Looper.loop();
			}
		}.start();
	}
	
	/**
	 * flag_exit makes printing() skip any label not yet started; the printer is then disconnected
	 * and dropped.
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

	/**
	 * REQUEST_CONNECT_BT_RE always connects through ConnectThread with the newly chosen device.
	 * REQUEST_CONNECT_BT does so only while no printer object exists; otherwise it reconnects the
	 * saved device and ignores the chosen one. REQUEST_ENABLE_BT only checks for a "json" extra. A
	 * cancelled or empty selection shows a toast and nothing else.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				String stringExtra = data.getStringExtra("json");
				if(stringExtra ==null){
					Toast.makeText(MainMainOrder.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
				}
			} 
		} else if (requestCode == REQUEST_CONNECT_BT) {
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
    			 Toast.makeText(MainMainOrder.this, "没有获取到蓝牙", Toast.LENGTH_SHORT).show();
 			}
		}else if(requestCode ==REQUEST_CONNECT_BT_RE){
			if (resultCode == Activity.RESULT_OK && data != null) {
				Map<String, String> resultMap = resolveExtra(data);
		    	String name = resultMap.get("name");
		    	String address = resultMap.get("address");
		    	doConnect(name, address);
			} else {
    			 Toast.makeText(MainMainOrder.this, "没有获取到蓝牙", Toast.LENGTH_SHORT).show();
 			}
		}
	}
	
	/**
	 * Renames the selector's extras to "name" and "address"; a missing extra becomes a null value.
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
	 * 打印中的行为管理
	 */
	public void onPrint(boolean flag_printing) {
	}
	
	/**
	 * Creates a single dialog on first use and reuses it afterwards, so the messages set by
	 * printerHandler replace each other in one window. Back cancels it, but touches outside it do
	 * not. Exceptions from show are printed and dropped.
	 */
	public void showConnectingDialog() {
		try {
			if (connectingDialog == null) {
				connectingDialog = new ProgressDialog(MainMainOrder.this);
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
	 * Dismisses only while the activity is not finishing; when it is finishing, nothing is
	 * dismissed.
	 */
	public void dismissConnectingDialog() {
		try {
			if (connectingDialog != null && connectingDialog.isShowing() && !isFinishing()) {
				connectingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Must run after onCreate has set jsonArray. Gson maps each element of the "send" array to a
	 * subOrderBean, in array order. Constructing PrintThread1 sends one 5463 per order from this
	 * thread. shutdown refuses further tasks but lets the submitted one run to the end.
	 */
	protected void print(){
			Gson gson = new Gson();
			List<subOrderBean> datas = new ArrayList<subOrderBean>();

			subOrderBean tempBean = null;
			int jsonLength=0;
			for (JsonElement QianLiu : jsonArray) {
				 tempBean = gson.fromJson(QianLiu, new TypeToken<subOrderBean>() {
     	         }.getType());
				 jsonLength+=1;
				 datas.add(tempBean);
			}
			// The pool is sized by the number of orders, but only one task is submitted, and it
			// prints every order in sequence.
			ExecutorService executor = Executors.newFixedThreadPool(Math.max(1, jsonLength));
			executor.execute(new PrintThread1(datas));
			executor.shutdown();
	}
	/**
	 * Synchronized on the activity, so two calls cannot overlap. Weight and volume are merged into
	 * one text: weight "2" and volume "0.5" give "2kg/0.5m3", weight "" and volume "0.5" give
	 * "0.5m3", and both empty give "". An exception, such as a NumberFormatException from a
	 * non-numeric countStr, propagates to PrintThread1.run and stops the batch.
	 */
	public synchronized void printing(String codeStr,String destinationStr, String countStr, String dispatchModeStr, 
			String businessModeStr,String packModeStr,String receiverAddress,
			String customerName,String weight_mini, String tiji,  String liushuihao,String currentSite,subOrderBean bean,
			String arrSite1, String arrSite2,String arrSite3,String arrSite4,String arrSite5, String consignee, 
			String consignPhone, String proType, String goodName, String floorUp, String consignTel, String sender, 
			String sendTel, String sendPhone, String sendAddress, String informSend, String recePay, String byOther, 
			String rewbNo, String barCode, String managerPhone, String remark, String checkIf) throws Exception {
		String userSite = currentSite+"("+dateFormat.format(new Date()) + ")";
		String nu = bean.getNumber();
		// After onDestroy sets flag_exit, the call returns without printing or sending
		// PRINT_COMPLETE.
		if (!flag_exit){
			String.format(Locale.CHINESE,"%04d",Integer.parseInt(countStr));
			String subCodeStr = liushuihao;
			if(repairFlag == 0){
				String orderNum = bean.getPrintOrder()+ "/"+ Integer.parseInt(nu);
			}
			if (!"".equals(tiji)&& !"".equals(weight_mini)) {
				weight_mini = weight_mini + "kg" + "/" + tiji + "m3";
			} else if ("".equals(tiji) && "".equals(weight_mini)) {
				weight_mini = "";
			} else if ("".equals(weight_mini)) {
				weight_mini = tiji + "m3";
			} else if ("".equals(tiji)) {
				weight_mini = weight_mini + "kg";
			}
			// A device whose name starts with "JLP" gets the PrintMainOrder layout. Every other
			// device, including a reconnect while toothName is still null, gets PrintMainOrderHY.
			if (toothName != null && toothName.startsWith("JLP")) {
				PrintMainOrder.doPrint(this, iPrinter, codeStr, businessModeStr,
						destinationStr,currentSite, receiverAddress, countStr,nu.toString(), 
						dispatchModeStr, packModeStr, subCodeStr,customerName, weight_mini, 
						arrSite1, arrSite2, arrSite3, arrSite4,arrSite5, consignee, consignPhone, proType, goodName,
						floorUp, consignTel, sender, sendTel, sendPhone, sendAddress, informSend, recePay, byOther, 
						rewbNo, barCode, managerPhone, remark, checkIf);
				// Sent after every label; 5464 follows once the batch ends.
				printerHandler.obtainMessage(PRINT_COMPLETE).sendToTarget();
			} else {
				PrintMainOrderHY.doPrint(this, iPrinter, codeStr, businessModeStr,
						destinationStr, currentSite, receiverAddress, countStr,nu.toString(), 
						dispatchModeStr, packModeStr, subCodeStr, customerName, weight_mini, 
						arrSite1, arrSite2, arrSite3, arrSite4,arrSite5, consignee, consignPhone, proType, 
						goodName, floorUp, consignTel, sender, sendTel, sendPhone, sendAddress,
						informSend, recePay, byOther, rewbNo, barCode, managerPhone, remark, checkIf);
				printerHandler.obtainMessage(PRINT_COMPLETE).sendToTarget();
			}
		}
	}
	/**
	 * Blocks, so call it off the main thread. It creates an RFCOMM socket through
	 * createRfcommSocket(int), found by reflection, trying channels 1 to 30 and keeping the first
	 * non-null socket. Discovery is cancelled before connect because an ongoing discovery slows
	 * connections. Streams are fetched only when still null, so any left from an earlier open are
	 * reused. isOpen becomes true only on full success, and write and read require it. An empty
	 * address returns false at once.
	 */
	public boolean open(String deviceName, String deviceAddress) {
		if (!TextUtils.isEmpty(deviceAddress)) {
			mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		    mBtDevice = mBTAdapter.getRemoteDevice(deviceAddress);
		    BluetoothSocket tmp = null;
		    try {
		    	Method m = mBtDevice.getClass().getMethod("createRfcommSocket",int.class);
			    for(int i = 1; i <= 30; i++) {
			    	tmp = (BluetoothSocket)m.invoke(mBtDevice, i);
			        if (tmp != null) {
			        	break;
			        }
			    }
		    } catch (Exception e) {
		    	this.isOpen = false;
		    	e.printStackTrace();
		    }
		    mBtSocket = tmp;
		    int count = 0;
		    while(mBtSocket == null) {
		    	if(count >= 30) {
		    		break;
		    	} 
		    	count++;
		    	try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		    }
		    if(mBtSocket == null) {
		    	this.isOpen = false;
		        return false;
		    }
		    if(mBTAdapter.isDiscovering()) { 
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
		    	this.isOpen = false;
		    	return false;
		    }
		    if(mBtOutputStream == null) {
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
		        	this.isOpen = false;
		            return false;
		        }
		    }
		    if(mBtInputStream == null) {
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
		        	this.isOpen = false;
		            return false;
		        }
		    }
		    this.isOpen = true;
		    return true;
		} else {
			this.isOpen = false;
		    return false;
		}
	}

	/**
	 * Needs a socket opened by open(). Writes a three-byte query and reads a two-byte reply within
	 * 10 seconds; the reply becomes the name compared with the PrintManufacturer constants. A
	 * write failure returns "", and a read timeout falls back to GetPrintManufacturer2.
	 */
	public String GetPrintManufacturer() {
		byte[] ret = new byte[2];
		byte[] send ={29, 'J', 1};
		if (write(send, 0, 3) == false)
			return "";
		if (read(ret,2,10000) == false)
			return GetPrintManufacturer2();
		return new String(ret);
	}
	
	/**
	 * Sends a text query and reads 30 bytes within one second. Characters 14 to 18 of the reply
	 * are the result, and one specific five-character value is mapped to "BD". Failures return
	 * "Write Error" or "Read Error"; a read failure also closes the socket.
	 */
	public String GetPrintManufacturer2() {
		byte ret[] = new byte[30];
		String result = "";
		byte[] bt = "! U1 getvar \"usb.device.device_id_string\"\r\n".getBytes();
		if(write(bt,0,bt.length) == false) {
			result = "Write Error";
		} else {
			if(read(ret,30,1000) == false) {
				close();
				result = "Read Error";
			} else {
				result = new String(ret);
				result = result.substring(14,19);
				if("Zebra".equals(result)) {
					result = "BD";
				}
			}
		}
		return result;
	}
	
	/**
	 * Closes the output stream, the input stream and then the socket, and clears them. Returns
	 * false when there is no socket or when a close throws; in the latter case mBtSocket keeps its
	 * value. When isOpen is already false, the socket reference is only dropped, without closing
	 * it.
	 */
	public boolean close() {
		if(mBtSocket == null) {
			this.isOpen = false;
			return false;
	    }
	    if(this.isOpen == false) {
	    	mBtSocket = null;
	    	this.isOpen = false;
	        return true;
	    }
	    try {
	    	if(mBtOutputStream != null) {
	    		mBtOutputStream.close();
	            mBtOutputStream = null;
	        }
	    	if(mBtInputStream != null) {
	    		mBtInputStream.close();
	            mBtInputStream = null;
	        }
	    	mBtSocket.close();
	    } catch (Exception e) {
	    	this.isOpen = false;
	        return false;
	    }
	    mBtSocket = null;
	    this.isOpen = false;
	    return true;
	}
	
	/**
	 * Refuses when there is no socket, the socket is not open or there is no stream. Any write
	 * exception becomes false rather than propagating.
	 */
	public boolean write(byte[] buffer, int offset, int count) {
		if(mBtSocket == null)
			return false;
		if(this.isOpen == false)
			return false;
		if(mBtOutputStream == null)
			return false;
		try {
			mBtOutputStream.write(buffer,offset,count);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Polls available() every 20 ms and reads into buffer from offset until count bytes have
	 * arrived. timeout_read is clamped to 200 to 10000 ms, so 50 becomes 200 and 30000 becomes
	 * 10000. Returns false on timeout or on any exception; bytes already read stay in buffer.
	 */
	public boolean read(byte[] buffer, int offset, int count,int timeout_read) {
		try	{
			if(mBtSocket == null)
				return false;
			if(this.isOpen == false)
				return false;
			if(timeout_read < 200)
				timeout_read = 200;
			if(timeout_read > 10000)
				timeout_read = 10000;
			int cur_readed = 0;
			long start_time = SystemClock.elapsedRealtime();
			int need_read = count;
			while(true) {
				if(mBtInputStream.available() > 0) {
					cur_readed = mBtInputStream.read(buffer,offset,need_read);
					offset += cur_readed;
					need_read -= cur_readed;
				}
				if(need_read == 0)
					break;
				if(SystemClock.elapsedRealtime() - start_time > timeout_read)
					return false;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Checks that count fits from index 0 before delegating: read(ret, 30, 1000) on a 30-byte
	 * buffer passes, while 31 returns false at once.
	 */
	public boolean read(byte[] buffer, int count,int timeout_read) {
		if(count <= buffer.length)
			return read(buffer,0,count,timeout_read);
		return false;
	}
	
	/**
	 * Follows the same steps as open(String, String) but never assigns isOpen, so write and read
	 * still check the value left by earlier calls.
	 */
	public boolean open(String deviceName, String deviceAddress, int timeout_open) {
		if (!TextUtils.isEmpty(deviceAddress)) {
			mBTAdapter = BluetoothAdapter.getDefaultAdapter();
		    mBtDevice = mBTAdapter.getRemoteDevice(deviceAddress);
		    BluetoothSocket tmp = null;
		    try {
		    	Method m = mBtDevice.getClass().getMethod("createRfcommSocket",int.class);
			    for (int i = 1; i <= 30; i++) {
			    	tmp = (BluetoothSocket)m.invoke(mBtDevice, i);
			        if (tmp != null) {
			        	break;
			        }
			    }
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
		    mBtSocket = tmp;
		    int count = 0;
		    while(mBtSocket == null) {
		    	if (count >= 30) {
		    		break;
		    	} 
		    	count++;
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
		    return true;
		} else {
		    return false;
		}
	}
	/**
	 * Raw connection state shared by open, close, read and write and by the query in
	 * ConnectThread; it is separate from the connection an IBasePrinter opens.
	 */
	private BluetoothSocket mBtSocket = null;
	private InputStream mBtInputStream = null;
	private OutputStream mBtOutputStream = null;
	private BluetoothDevice mBtDevice = null;
	public boolean isOpen = false;
	
	/**
	 * Consumes back on key down, so the press is handled only in onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Back returns "false" with RESULT_CANCELED, the counterpart of the WEB_CONNECT_DONE result.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(getIntent().getAction());
			in.putExtra("result", "false");
			setResult(RESULT_CANCELED, in);
			finish();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	/**
	 * The constructor runs on the calling thread and flattens each bean into a map in listMap, in
	 * the same order as beans, so index i of both refers to the same order. The string fields are
	 * overwritten for every bean and keep only the last order's values; run reads from the maps.
	 */
	private class PrintThread1 implements Runnable {
		private List<subOrderBean> beans;
		private List<Map<String,String>> listMap = new ArrayList<Map<String,String>>();
		private String currentSite,codeStr,destinationStr,receiverAddress,countStr,dispatchModeStr,businessModeStr,packModeStr,customerName,consignee,
				weight_mini,tiji,liushuihao,volumeStr,weightStr,arrSite1,arrSite2,arrSite3,arrSite4,arrSite5,consignPhone,proType,goodName,floorUp,
				consignTel,sender,sendTel,sendPhone,sendAddress,informSend,recePay,byOther,rewbNo,barCode,managerPhone,remark,checkIf;
		public PrintThread1(List<subOrderBean> datas) {
			if (datas != null) {
				for (subOrderBean bean : datas) {
					printerHandler.obtainMessage(5463).sendToTarget();
				 currentSite = bean.getCurrentSite();//当前网点
				 codeStr = bean.getEwbNo();// 运单号
				 destinationStr = bean.getDestinationSite();// 目的地网点
				 receiverAddress = bean.getDetailAddress(); // 收件地址
				 countStr = bean.getNumber(); // 件数
				 dispatchModeStr = bean.getSendType();//送货方式：送货上门、自取件
				 businessModeStr = bean.getProductType();//业务方式：普快、特惠等
				 packModeStr = bean.getPackModeStr();
				 customerName = bean.getReceiveCustomerName();//收件客户名称
				 weight_mini = bean.getWeight_mini();//重量
				 tiji = bean.getTiji();//体积
				 liushuihao = bean.getLiushuihao();//流水号
				 arrSite1 = bean.getArrSite1();//到达二级网点
				 arrSite2 = bean.getArrSite2(); //到达三级网点
				 arrSite3 = bean.getArrSite3(); //到达四级网点
				 arrSite4 = bean.getArrSite4(); //到达五级网点
				 arrSite5 = bean.getArrSite5(); //到达六级网点
				 
				 consignee = bean.getConsignee(); //收件人
				 consignPhone = bean.getConsignPhone(); //收件人电话
				 proType = bean.getProType(); //付款方式
				 goodName = bean.getGoodName(); //货物名称
				 floorUp = bean.getFloorUp(); //提层
				 consignTel = bean.getConsignTel(); //网点热线
				 sender = bean.getSender(); //发件人
				 sendTel = bean.getSendTel(); //网点电话
				 sendPhone = bean.getSendPhone(); //发件人电话
				 sendAddress = bean.getSendAddress(); //发件城市
				 informSend = bean.getInformSend(); //通知送货
				 recePay = bean.getRecePay(); //到付金额
				 byOther = bean.getByOther(); //代收金额
				 rewbNo = bean.getRewbNo(); //回单编号
				 barCode = bean.getBarCode(); //条形码
				 managerPhone = bean.getManagerPhone(); 
				 remark = bean.getRemark(); //备注
				 checkIf = bean.getCheckIf(); //验视否
				 
				 Map<String,String> map = new HashMap<String,String>(); //用Map封装数据 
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
				 map.put("goodName", goodName);
				 map.put("floorUp", floorUp);
				 map.put("consignTel", consignTel);
				 map.put("sender", sender);
				 map.put("sendTel", sendTel);
				 map.put("sendPhone", sendPhone);
				 map.put("sendAddress", sendAddress);
				 map.put("informSend", informSend);
				 map.put("recePay", recePay);
				 map.put("byOther", byOther);
				 map.put("rewbNo", rewbNo);
				 map.put("barCode", barCode);
				 map.put("managerPhone", managerPhone);
				 map.put("remark", remark);
				 map.put("checkIf", checkIf);
					 				
				 // A weight of "0" or "" is stored as "", so printing() shows no weight; the same
				 // rule applies to the volume below. For example, weight "0" with volume "1"
				 // prints "1m3".
				 if(!"0".equals(weight_mini) && !"".equals(weight_mini)){
					 map.put("weight_mini", weight_mini);
				 }else{
					 map.put("weight_mini", "");
				 }
				 
				 if(!"0".equals(tiji)&& !"".equals(tiji)){
					 map.put("tiji", tiji);
				 }else{
					 map.put("tiji", "");
				 }
				 
				 map.put("liushuihao", liushuihao);
				 
				 
				 if("".equals(arrSite1)){
					 map.put("arrSite1", "");
				 }else{
					 map.put("arrSite1", arrSite1);
				 }
				 
				 if("".equals(arrSite2)){
					 map.put("arrSite2", "");
				 }else{
					 map.put("arrSite2", arrSite2);
				 }
				 
				 if("".equals(arrSite3)){
					 map.put("arrSite3", "");
				 }else{
					 map.put("arrSite3", arrSite3);
				 }
				 
				 if("".equals(arrSite4)){
					 map.put("arrSite4", "");
				 }else{
					 map.put("arrSite4", arrSite4);
				 }
				 
				 if("".equals(arrSite5)){
					 map.put("arrSite5", "");
				 }else{
					 map.put("arrSite5", arrSite5);
				 }

				 listMap.add(map);
				}
		}
		this.beans = datas;
	}
		public void run() {

			// Gives the print thread a Looper in case printer code run from it creates Handlers.
			// An exception stops the remaining labels, and the finally message is still sent, with
			// the error.
			Looper.prepare();
			String failure = null;
			try {
				// A null datas list leaves beans null; the resulting exception is caught and
				// reported through 5464 like any print error.
				for(int i=0; i<beans.size();i++){
					Map<String,String> m = listMap.get(i);
					printing(m.get("codeStr"), m.get("destinationStr"), m.get("countStr"), 
							m.get("dispatchModeStr"), m.get("businessModeStr"), m.get("packModeStr"), 
							m.get("receiverAddress"), m.get("customerName"), m.get("weight_mini"),
							m.get("tiji"), m.get("liushuihao"), m.get("currentSite"), beans.get(i),
							m.get("arrSite1"), m.get("arrSite2"), m.get("arrSite3"), m.get("arrSite4"), m.get("arrSite5"), 
							m.get("consignee"), m.get("consignPhone"), m.get("proType"), m.get("goodName"), m.get("floorUp"), m.get("consignTel"), 
							m.get("sender"), m.get("sendTel"), m.get("sendPhone"), m.get("sendAddress"), m.get("informSend"), m.get("recePay"), 
							m.get("byOther"), m.get("rewbNo"), m.get("barCode"), m.get("managerPhone"), m.get("remark"),m.get("checkIf"));
			}
		} catch (Exception e) {
				e.printStackTrace();
				failure = e.toString();
			} finally {
				// Placed in finally, so the main thread always gets an end message and can either
				// dismiss the dialog or finish.
				printerHandler.obtainMessage(5464, failure).sendToTarget();
			}
		Looper.myLooper().quitSafely();
		Looper.loop();
}
}
}
