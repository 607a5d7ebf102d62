/*
 * Creates a printer driver for the chosen manufacturer, connects it to a Bluetooth device and
 * stores that choice in shared preferences. doInitIPrinter runs the work on a new thread. The
 * static isConnecting flag lets only one such connect run at a time. Message 5171 is posted to the
 * handler before connecting, and message 5172 with false is posted if initIPrinter throws.
 * initIPrinter replaces the static iPrinter, calls connect on it, and then saves type, name and
 * address under the preferences file "CF".
 */
package com.galnotra.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.galnotra.ame.AMEPrinter;
import com.galnotra.base.IBasePrinter;
import com.galnotra.hy.hyHelp;
import com.galnotra.jq.JQNewPrinter;
import com.galnotra.sprt.SPRTPrinter;
import com.galnotra.utils.HandleMsg;
import com.galnotra.zp.zicoxMste;

import java.io.InputStream;
import java.io.OutputStream;

public class AutoConnectBLPrinter {


	/**
	 * Static, so the driver from the latest initIPrinter call can be reached without this
	 * instance; each call replaces it.
	 */
	public static IBasePrinter iPrinter ;
	
	protected static final int REQUEST_ENABLE_BT = 3;
	protected static final int REQUEST_CONNECT_BT = 4;
	protected static final int REQUEST_CONNECT_BT_RE = 5;
	private static final int PRINT_COMPLETE = 1;
	private BluetoothDevice mBtDevice = null;
	private BluetoothAdapter mBTAdapter;
	private BluetoothSocket mBtSocket = null;
	private InputStream mBtInputStream = null;
	private OutputStream mBtOutputStream = null;
	private Handler printerHandler ;
	private Activity context ;
	public boolean isOpen = false ;

	public AutoConnectBLPrinter(Activity activity ,Handler handler){
		context = activity ;
		printerHandler = handler ;
	}
	

/***
 * 选择蓝牙设备
 */
	protected void selectBT(int requestCode ){
		// The chosen device comes back to the activity's onActivityResult under the given
		// requestCode, such as REQUEST_CONNECT_BT.
		Intent connectBTIntent = new Intent(context,BTSelectActivity.class);
		context.startActivityForResult(connectBTIntent,requestCode );
	}
	/**
	 * Shared by all instances: while it is true, doInitIPrinter returns at once without starting a
	 * thread. It is reset after initIPrinter returns or throws.
	 */
	public static boolean isConnecting = false ;
	public void doInitIPrinter(final IBasePrinter.PrintManufacturer pm, final String bt_device_name,
			final String bt_device_address) {
		if(!isConnecting){
			isConnecting = true ;
			new Thread(){public void run() {
				// Gives this thread a message queue so driver code that creates a Handler here can
				// run; it is quit before Looper.loop, so the thread ends.
				Looper.prepare();
				HandleMsg.sendMessage(printerHandler, 5171);
				try {
					initIPrinter(pm,bt_device_name,bt_device_address);
				} catch (Exception e) {
					e.printStackTrace();
					printerHandler.obtainMessage(5172, false).sendToTarget();
				}
				isConnecting = false ;
				Looper.myLooper().quitSafely();
				Looper.loop();
			};}.start();
		}
		
	}
	
	public void initIPrinter(IBasePrinter.PrintManufacturer pm, String bt_device_name,
			String bt_device_address){
		switch (pm) {
		case JQ:
			iPrinter = new JQNewPrinter(context, printerHandler);
			break;
		case SP:
			iPrinter = new SPRTPrinter(context, printerHandler);
			break;
		case ZP:
			iPrinter = new zicoxMste(context, printerHandler);
			break;
		case HY:
			iPrinter = new hyHelp(context, printerHandler);
			break;
		case AME:
			iPrinter = new AMEPrinter(context, printerHandler);
			break;
		default:
			break;
		}
		// connect returns nothing, so the preferences below are written whether or not the printer
		// opened; any result has to come from the driver.
		iPrinter.connect(bt_device_name,bt_device_address);

		SharedPreferences sp = context.getSharedPreferences("CF",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("bt_device_type", pm.name());
		editor.putString("bt_device_name", bt_device_name);
		editor.putString("bt_device_address", bt_device_address);
		// commit writes synchronously; when reached through doInitIPrinter this happens on the
		// background thread.
		editor.commit();
	}



	public interface ConnectReturnResultListener{
		void connectFinish();
		void connectStart();
		void connectClose(); 
		void connectSuccess(String message);
		void connectFail();
	}
	ConnectReturnResultListener listener ;
}
