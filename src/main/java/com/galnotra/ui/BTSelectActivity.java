/*
 * Lists the paired Bluetooth devices and, on a tap, hands the chosen device back as result extras
 * and closes. Rows and devices are added in the same loop, so a row's position indexes its device.
 */
package com.galnotra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

/**
 * 选择蓝牙打印机：列出已配对的设备，点击一行返回 device_name 和 device_address
 */
@SuppressLint("MissingPermission")
public class BTSelectActivity extends Activity {

	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(EUExUtil.getResLayoutID("bluetooth_select"));
		ArrayAdapter<String> rows = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Without a Bluetooth adapter the list stays empty and nothing can be picked.
		if (adapter != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				devices.add(device);
				// A device whose name is unavailable shows as the text null in its row.
				rows.add(device.getName() + "\n" + device.getAddress());
			}
		}
		ListView list = (ListView) findViewById(EUExUtil.getResIdID("devices"));
		list.setAdapter(rows);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BluetoothDevice device = devices.get(position);
				Intent data = new Intent();
				data.putExtra("device_name", device.getName());
				data.putExtra("device_address", device.getAddress());
				// Leaving by Back never sets a result, so the caller then gets RESULT_CANCELED
				// with no extras.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
