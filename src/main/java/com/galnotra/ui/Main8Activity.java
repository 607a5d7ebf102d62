/*
 * Prints a batch of records, received as JSON in the launching intent, on a Bluetooth printer and
 * reports the outcome to the caller as an activity result. The print button either opens
 * BTSelectActivity to pick a device or reconnects the device saved in the "CF" preferences. A
 * ConnectThread chooses a vendor IBasePrinter by device-name prefix, or else by querying the
 * printer over a raw RFCOMM socket. Worker threads never touch the UI. They post numbered messages
 * to printerHandler, which drives the progress dialog, starts print() once a connection succeeds,
 * and finishes the activity with RESULT_OK when the batch ends cleanly.
 */
package com.galnotra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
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
import com.galnotra.bean.SingleChildDataBean;
import com.galnotra.hy.hyHelp;
import com.galnotra.jq.JQNewPrinter;
import com.galnotra.printermethod.ANPrintUtils8;
import com.galnotra.sprt.SPRTPrinter;
import com.galnotra.utils.DebugUtils;
import com.galnotra.utils.HandleMsg;
import com.galnotra.zp.zicoxMste;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

/**
 * Holds two connection paths that share state. The first is iPrinter, the vendor object that does
 * the printing. The second is the raw mBtSocket with its streams and isOpen, used only to ask an
 * unknown printer for its manufacturer. baocun and the preferences written by initIPrinter decide
 * whether the button picks a new device or reuses the last one.
 */
@SuppressLint("NewApi")
public class Main8Activity extends Activity {
    private Button print;
    protected BluetoothAdapter mBTAdapter;
    protected IBasePrinter iPrinter;
    protected static final int WEB_CONNECT_DONE = 0;
    protected static final int PRINT_COMPLETE = 1;
    protected static final int REQUEST_ENABLE_BT = 3;
    protected static final int REQUEST_CONNECT_BT = 4;
    protected static final int REQUEST_CONNECT_BT_RE = 5;
    /**
     * Stays 0 until a connection reports success through 5172, then stays 1 for the life of this
     * activity. viewClick reads it to choose between the picker and a reconnect.
     */
    private int baocun = 0;
    /**
     * Set in onCreate from the "json" extra. jsonArray is its "send" member, which print() turns
     * into one record per element.
     */
    JsonObject jsonObject = null;
    JsonArray jsonArray = null;

    /**
     * The first press (baocun 0) opens the device picker, whose result arrives in onActivityResult
     * with REQUEST_CONNECT_BT_RE. Later presses skip the picker and reconnect from the saved
     * preferences.
     */
    private View.OnClickListener viewClick = new View.OnClickListener() {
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
     * Bound to the Looper of the thread that builds the activity, which is the main thread, so
     * every case here may touch the dialog. Returning false also lets Handler run its own
     * handleMessage, which does nothing here.
     */
    protected Handler printerHandler = new Handler(new Handler.Callback() {
        boolean flag_printing = false;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case WEB_CONNECT_DONE:
                    // Runs on the main thread, so the UI is blocked for this second. The activity
                    // then closes with RESULT_OK and the extra "result" set to "true".
                    SystemClock.sleep(1000);
                    dismissConnectingDialog();
                    Intent in = new Intent(getIntent().getAction());
                    in.putExtra("result", "true");
                    setResult(Activity.RESULT_OK, in);
                    finish();
                    break;
                // printing() posts this once per record. 5464 follows once the batch ends.
                case PRINT_COMPLETE:
                    if (repairFlag == 1) {
                        showConnectingDialog();
                        connectingDialog.setMessage("打印完毕..");
                    }
                    break;
                // 打印机连接事件
                case 5171:
                    showConnectingDialog();
                    connectingDialog.setMessage("连接蓝牙..");
                    break;
                // 打印机连接结束事件
                case 5172:
                    // obj is a Boolean. ConnectThread posts false when neither a name prefix nor
                    // the manufacturer probe finds a printer type.
                    boolean result = (Boolean) msg.obj;
                    if (result) {
                        // Once set, the print button no longer opens the device picker. It
                        // reconnects the saved device.
                        baocun = 1;
                        // 打印机连接成功
                        showConnectingDialog();
                        connectingDialog.setMessage("蓝牙连接成功");
                        flag_printing = true;
                        DebugUtils.myLog("onconnectfinish ");
                        // print() builds the record list and hands it to a worker, so it returns
                        // at once on the main thread.
                        print();
                    } else {
                        // 打印机连接失败
                        dismissConnectingDialog();
                    }
                    break;
                // 开始打印事件
                case 5463:
                    showConnectingDialog();
                    connectingDialog.setMessage("开始打印..");

                    break;
                // 打印结束事件: obj holds the error that stopped the batch, or null
                case 5464:
                    if (msg.obj == null) {
                        // A clean batch reuses the WEB_CONNECT_DONE path to close the activity. A
                        // failed batch keeps the activity open with a toast; since baocun is
                        // already 1, the next press reconnects the saved device.
                        HandleMsg.sendMessage(printerHandler, WEB_CONNECT_DONE);
                    } else {
                        dismissConnectingDialog();
                        onPrintFailed((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private boolean flag_exit = false;
    private BluetoothDevice mBtDevice = null;
    private BluetoothSocket mBtSocket = null;
    private InputStream mBtInputStream = null;
    private OutputStream mBtOutputStream = null;
    /**
     * True only while the raw socket from the two-argument open() is connected with both streams.
     * close() and every failure path in that open() reset it.
     */
    public boolean isOpen = false;

    /**
     * 配对后的打印
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(EUExUtil.getResLayoutID("bluetooth_main"));

        // If the extra is missing, the activity ends at once without calling setResult, so the
        // caller gets the default RESULT_CANCELED.
        this.stringExtra = getIntent().getStringExtra("json");// 获取传过来的json
        if (stringExtra == null) {
            Toast.makeText(Main8Activity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The "json" extra must parse to a JSON object. The records to print are in its "send"
            // array.
            jsonObject = new JsonParser().parse(stringExtra).getAsJsonObject();
            jsonArray = jsonObject.getAsJsonArray("send");
            findViews();
            mBTAdapter = BluetoothAdapter.getDefaultAdapter();
            // Turns Bluetooth on directly instead of going through openBluetooth(). enable()
            // returns before the radio is actually on.
            if (!mBTAdapter.isEnabled()) {
                mBTAdapter.enable();
            }

        }
    }

    /**
     * Asks the user to turn on Bluetooth. The answer comes back in onActivityResult as
     * REQUEST_ENABLE_BT.
     */
    public void openBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);// 请求打开蓝牙
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    private void findViews() {
        int printId = EUExUtil.getResIdID("print");

        print = (Button) findViewById(printId);
        print.setOnClickListener(viewClick);
    }

    /**
     * 连接配对的蓝牙设备
     */
    protected void selectBT(int requestCode) {
        // The picked device's name and address come back in the extras "device_name" and
        // "device_address", which resolveExtra reads.
        Intent connectBTIntent = new Intent(Main8Activity.this, BTSelectActivity.class);
        startActivityForResult(connectBTIntent, requestCode);
    }

    /**
     * 连接蓝牙设备
     */
    public void doConnect(String name, String mac) {
        // Connecting blocks on socket I/O, so it runs on its own thread and reports back through
        // printerHandler.
        ConnectThread connectThread = new ConnectThread(name, mac);
        connectThread.start();
    }

    /**
     * 按厂商初始化打印机并连接
     */
    private void initIPrinter(PrintManufacturer pm, String name, String address) {
        // Each case builds a vendor printer that reports to printerHandler. Any other constant
        // leaves iPrinter unchanged.
        switch (pm) {
            case JQ:
                iPrinter = new JQNewPrinter(Main8Activity.this, printerHandler);
                break;
            case ZP:
                iPrinter = new zicoxMste(Main8Activity.this, printerHandler);
                break;
            case SP:
                iPrinter = new SPRTPrinter(Main8Activity.this, printerHandler);
                break;
            case HY:
                iPrinter = new hyHelp(Main8Activity.this, printerHandler);
                break;
            case AME:
                iPrinter = new AMEPrinter(Main8Activity.this, printerHandler);
                break;
            default:
                break;
        }
        // A raw socket left open by the manufacturer probe in ConnectThread is closed before the
        // vendor object connects to the same device.
        if (isOpen) {
            this.close();
        }
        iPrinter.connect(name, address);

        // Saved right after connect() returns, whatever the connection later reports.
        // doInitIPrinter reads these three keys back, and commit() writes them synchronously.
        SharedPreferences sp = getSharedPreferences("CF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("bt_device_name", name);
        editor.putString("bt_device_address", address);
        editor.putString("bt_device_type", pm.name());
        editor.commit();
    }

    /**
     * 再次连接
     */
    private void doInitIPrinter() {
        // Runs on a new thread because initIPrinter connects and writes preferences. 5171 is
        // posted instead of showing the dialog directly because this thread is not the UI thread.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                printerHandler.obtainMessage(5171).sendToTarget();
                SharedPreferences sp = getSharedPreferences("CF", Context.MODE_PRIVATE);
                String type = sp.getString("bt_device_type", "");

                String name = sp.getString("bt_device_name", "");
                String address = sp.getString("bt_device_address", "");

                // Relies on an earlier initIPrinter having stored the type. valueOf throws
                // IllegalArgumentException for "" or for any name that is not a PrintManufacturer
                // constant, and that ends this thread.
                initIPrinter(PrintManufacturer.valueOf(type), name, address);

                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Called from the 5464 case with the exception text from PrintThread1. The activity stays open
     * afterwards.
     */
    protected void onPrintFailed(String message) {
        Toast.makeText(this, "打印失败：" + message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Releases the vendor connection and drops the reference before the activity goes away.
        flag_exit = true;
        if (iPrinter != null) {
            iPrinter.disconnect();
            iPrinter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only warns when the returned intent lacks "json". The payload read in onCreate is kept
        // as it was.
        if (requestCode == REQUEST_ENABLE_BT) {// 蓝牙打开后的回调
            if (resultCode == RESULT_OK) {
                String stringExtra = data.getStringExtra("json");
                if (stringExtra == null) {
                    Toast.makeText(Main8Activity.this, "没有获取到数据", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == REQUEST_CONNECT_BT) {// 未打印选择打印机时的回调
            if (resultCode == RESULT_OK && data != null) {

                Map<String, String> resultMap = resolveExtra(data);

                String name = resultMap.get("name");
                String address = resultMap.get("address");
                // When a printer object already exists, doInitIPrinter reconnects the device saved
                // in preferences. The name and address just picked are not used in that branch.
                if (iPrinter == null) {
                    doConnect(name, address);
                } else {
                    doInitIPrinter();
                }
            } else {
                Toast.makeText(Main8Activity.this, "没有获取到蓝牙", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == REQUEST_CONNECT_BT_RE) {// 重新连接后的回调
            if (resultCode == RESULT_OK && data != null) {
                Map<String, String> resultMap = resolveExtra(data);

                String name = resultMap.get("name");
                String address = resultMap.get("address");
                // Always starts a fresh ConnectThread for the picked device, so the vendor class
                // is chosen again from its name.
                doConnect(name, address);
            } else {
                Toast.makeText(Main8Activity.this, "没有获取到蓝牙", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 处理参数
     */
    private Map<String, String> resolveExtra(Intent data) {
        // Copies the picker's extras under the short keys "name" and "address", which both result
        // branches read.
        Bundle connectExtra = data.getExtras();
        String name = connectExtra.getString("device_name");
        String address = connectExtra.getString("device_address");
        Map<String, String> result = new HashMap<String, String>();
        result.put("name", name);
        result.put("address", address);
        return result;
    }

    public void onPrint(boolean printing) {
    }

    private ProgressDialog connectingDialog;

    public void showConnectingDialog() {
        try {
            // One dialog is created lazily and reused; later calls only show it again, and callers
            // change its text with setMessage. Exceptions are printed and ignored.
            if (connectingDialog == null) {
                connectingDialog = new ProgressDialog(Main8Activity.this);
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
            // Skipped while the activity is finishing.
            if (connectingDialog != null && connectingDialog.isShowing() && !isFinishing()) {
                connectingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void print() {

        // Gson maps each element of "send" onto SingleChildDataBean. With three elements the pool
        // gets three threads but only one task, so the three records print in order on one worker.
        // An empty array gives a pool of one whose task prints nothing and posts 5464 with null,
        // so the activity closes with RESULT_OK.
        Gson gson = new Gson();
        List<SingleChildDataBean> datas = new ArrayList<SingleChildDataBean>();

        int jsonLength = 0;
        for (JsonElement QianLiu : jsonArray) {
            SingleChildDataBean tempBean = gson.fromJson(QianLiu, new TypeToken<SingleChildDataBean>() {
            }.getType());
            jsonLength++;
            datas.add(tempBean);
        }
        ExecutorService executor = Executors.newFixedThreadPool(Math.max(1, jsonLength));
        executor.execute(new PrintThread1(datas));
        // shutdown() lets the submitted task run to the end and only refuses new tasks, so print()
        // returns at once.
        executor.shutdown();

    }

    /**
     * 打印线程
     */
    private class PrintThread1 implements Runnable {
        /**
         * beans and listMap line up by index: listMap.get(i) holds the twelve string fields of
         * beans.get(i). After the constructor, the single-value fields below hold only the last
         * record's values.
         */
        private List<SingleChildDataBean> beans;
        private List<Map<String, String>> listMap = new ArrayList<Map<String, String>>();
        private String codeStr;
        private String destination;
        private String site;
        private String sendingStation;
        private String consignee;
        private String consigneePhone;
        private String address;
        private String singleNum;
        private String totalNum;
        private String weight;
        private String date1;
        private String subCodeStr;

        public PrintThread1(List<SingleChildDataBean> datas) {
            if (datas != null) {
                for (SingleChildDataBean bean : datas) {
                    // Runs on the thread that builds the task, which is the main thread when
                    // print() is called from the handler. So one 5463 is queued per record before
                    // printing begins.
                    printerHandler.obtainMessage(5463).sendToTarget();
                    codeStr = bean.getCodeStr();
                    destination = bean.getDestination();
                    site = bean.getSite();
                    sendingStation = bean.getSendingStation();
                    consignee = bean.getConsignee();
                    consigneePhone = bean.getConsigneePhone();
                    address = bean.getAddress();
                    singleNum = bean.getSingleNum();
                    totalNum = bean.getTotalNum();
                    weight = bean.getWeight();
                    date1 = bean.getDate1();
                    subCodeStr = bean.getSubCodeStr();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("codeStr", codeStr);
                    map.put("destination", destination);
                    map.put("site", site);
                    map.put("sendingStation", sendingStation);
                    map.put("consignee", consignee);
                    map.put("consigneePhone", consigneePhone);
                    map.put("address", address);
                    map.put("singleNum", singleNum);
                    map.put("totalNum", totalNum);
                    map.put("weight", weight);
                    map.put("date1", date1);
                    map.put("subCodeStr", subCodeStr);
                    listMap.add(map);
                }
            }
            beans = datas;
        }

        @Override
        public void run() {
            // Looper.prepare lets vendor code create handlers on this thread. The Looper is quit
            // before Looper.loop() at the end, so the thread ends afterwards.
            Looper.prepare();
            // Stays null when every record prints. Otherwise it holds the text of the first
            // exception, and the records after it are skipped.
            String failure = null;
            try {
                // A null list makes beans.size() throw inside the try. That is reported as a
                // failure like any other.
                for (int i = 0; i < beans.size(); i++) {
                    Map<String, String> m = listMap.get(i);
                    printing(m.get("codeStr"), m.get("destination"), m.get("site"),
                            m.get("sendingStation"), m.get("consignee"),
                            m.get("consigneePhone"), m.get("address"),
                            m.get("singleNum"), m.get("totalNum"),
                            m.get("weight"), m.get("date1"),
                            m.get("subCodeStr"), beans.get(i));

                }
            } catch (Exception e) {
                e.printStackTrace();
                failure = e.toString();
            } finally {
                // In finally so the handler always learns that the batch ended, even when printing
                // threw.
                printerHandler.obtainMessage(5464, failure).sendToTarget();
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    /*
     * 打印
     * 蓝牙连接方法 再封装
     */
    public synchronized void printing(String codeStr, String destination,
                                      String site, String sendingStation, String consignee,
                                      String consigneePhone, String address, String singleNum,
                                      String totalNum, String weight, String date1,
                                      String subCodeStr, SingleChildDataBean bean) throws Exception {

        // Synchronized on the activity, so two callers cannot interleave records on the printer.
        // Any exception from doPrint propagates to PrintThread1.run and stops the batch.
        // PRINT_COMPLETE is posted only after doPrint returns normally.
        ANPrintUtils8.doPrint(Main8Activity.this, iPrinter, codeStr, destination,
                site, sendingStation, consignee, consigneePhone, address,
                singleNum, totalNum, weight, date1, subCodeStr);

        printerHandler.obtainMessage(PRINT_COMPLETE).sendToTarget();

    }

    private String stringExtra;
    private int repairFlag;

    public class ConnectThread extends Thread {
        private String deviceName;
        private String deviceMac;

        public ConnectThread(String deviceName, String deviceMac) {
            this.deviceName = deviceName;
            this.deviceMac = deviceMac;
        }

        @Override
        public void run() {
            // initIPrinter constructs the vendor printers on this thread, so this thread needs its
            // own Looper for them.
            Looper.prepare();

            printerHandler.obtainMessage(5171).sendToTarget();
            // Name prefixes pick the vendor without talking to the device: for example "JLP352"
            // selects JQ and "HDT334A" selects ZP. A null or unmatched name falls through to
            // probing over a raw socket.
            if (deviceName != null && deviceName.startsWith("L31")) {
                initIPrinter(PrintManufacturer.SP, deviceName, deviceMac);
            } else if (deviceName != null
                    && deviceName.startsWith("JLP")) {
                initIPrinter(PrintManufacturer.JQ, deviceName, deviceMac);
            } else if (deviceName != null
                    && deviceName.startsWith("HM-A")) {
                initIPrinter(PrintManufacturer.HY, deviceName, deviceMac);
            } else if (deviceName != null
                    && deviceName.startsWith("AB-")) {
                initIPrinter(PrintManufacturer.AME, deviceName, deviceMac);
            } else if (deviceName != null
                    && deviceName.startsWith("HDT334")) {
                initIPrinter(PrintManufacturer.ZP, deviceName, deviceMac);
            } else {
                boolean isConnect = open(deviceName, deviceMac);
                if (isConnect) {
                    // Compared against enum constant names. The values "" from a failed write, and
                    // "Read Error" or "Write Error" from the second probe, can never equal a
                    // constant name. They therefore end in close() and a false 5172.
                    String pm = GetPrintManufacturer();
                    DebugUtils.myLog(pm);
                    PrintManufacturer[] pmfs = PrintManufacturer.values();
                    for (int i = 0; i < pmfs.length; i++) {
                        PrintManufacturer pmf = pmfs[i];
                        if (pm.equals(pmf.name())) {
                            initIPrinter(pmf, deviceName, deviceMac);
                            // Returning here skips Looper.loop(), so the thread ends after
                            // initIPrinter.
                            return;
                        }
                    }
                    // No constant matched, so the probe socket is released and the handler
                    // dismisses the dialog.
                    close();
                    printerHandler.obtainMessage(5172, false)
                            .sendToTarget();
                } else {
                    printerHandler.obtainMessage(5172, false)
                            .sendToTarget();
                }
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    public boolean open(String deviceName, String deviceAddress) {
        // An empty or null address fails at once with isOpen false.
        if (!TextUtils.isEmpty(deviceAddress)) {
            int i;
            BluetoothSocket tmp = null;
            Method m1 = null;
            mBTAdapter = BluetoothAdapter.getDefaultAdapter();
            mBtDevice = mBTAdapter.getRemoteDevice(deviceAddress);
            try {
                // createRfcommSocket(int) is reached through reflection and tried for channels 1
                // to 30, and the first non-null socket is used. A reflection or invoke failure
                // leaves tmp null.
                m1 = mBtDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE});
                for (i = 1; i <= 30; i++) {
                    tmp = (BluetoothSocket) m1.invoke(mBtDevice, Integer.valueOf(i));
                    if (tmp != null) {
                        break;
                    }
                }
            } catch (Exception e) {
                this.isOpen = false;
                e.printStackTrace();
            }
            mBtSocket = tmp;
            i = 0;
            // While no socket exists, waits at most 30 × 100 ms, about 3 s. After that the null
            // check below fails the open.
            while (mBtSocket == null) {
                int next = i + 1;
                if (i >= 30) {
                    break;
                } else {
                    try {
                        i = next;
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        i = next;
                    }
                }
            }
            if (mBtSocket == null) {
                this.isOpen = false;
                return false;
            }

            // Discovery is cancelled first because an ongoing scan slows down RFCOMM connects.
            if (mBTAdapter.isDiscovering()) {
                mBTAdapter.cancelDiscovery();
            }
            try {
                this.mBtSocket.connect();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    this.mBtSocket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                this.mBtSocket = null;
                this.isOpen = false;
                return false;
            }
            // A stream is fetched only when its field is null. close() nulls both fields, so the
            // next open takes them from the new socket.
            if (this.mBtOutputStream == null) {
                try {
                    this.mBtOutputStream = this.mBtSocket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        this.mBtSocket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    this.mBtOutputStream = null;
                    this.isOpen = false;
                    return false;
                }
            }
            if (this.mBtInputStream == null) {
                try {
                    this.mBtInputStream = this.mBtSocket.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        this.mBtSocket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    this.mBtInputStream = null;
                    this.isOpen = false;
                    return false;
                }
            }
            // Reached only with a connected socket and both streams present.
            this.isOpen = true;
            return true;
        }
        this.isOpen = false;
        return false;
    }

    /**
     * 获取打印机厂商
     */
    public String GetPrintManufacturer() {
        // Sends a fixed three-byte query and waits up to 10 s for a two-byte reply, which is
        // turned into a String with the platform charset. A failed write returns "", and a
        // timed-out read falls back to the second query.
        byte[] ret = new byte[2];
        byte[] bt = new byte[3];
        bt[0] = (byte) 29;
        bt[1] = (byte) 74;
        bt[2] = (byte) 1;
        if (!write(bt, 0, 3)) {
            return "";
        }
        if (!read(ret, 2, 10000)) {
            return GetPrintManufacturer2();
        }
        return new String(ret);
    }

    public String GetPrintManufacturer2() {
        String result;
        byte[] ret = new byte[30];
        String temp = "";
        // The reply must fill all 30 bytes within 1 s. Characters 14 to 18 of it, five in all,
        // become the result, and one specific five-character value is renamed "BD".
        byte[] bt = "! U1 getvar \"usb.device.device_id_string\"\r\n".getBytes();
        if (write(bt, 0, bt.length)) {
            if (read(ret, 30, 1000)) {
                temp = new String(ret);
                result = temp.substring(14, 19);
                if ("Zebra".equals(result)) {
                    result = "BD";
                }
            } else {
                // A read failure closes the socket here; a write failure leaves closing to the
                // caller.
                close();
                result = "Read Error";
            }
        } else {
            result = "Write Error";
        }
        return result;
    }

    @SuppressLint("NewApi")
    public boolean close() {
        boolean result = false;
        // With no socket the call reports false.
        if (mBtSocket == null) {
            isOpen = false;
            return result;
        }
        // Streams and socket are closed only while isOpen is true. If closing throws, the method
        // returns false and keeps mBtSocket.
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
                return result;
            }
        }

        mBtSocket = null;
        result = true;
        isOpen = false;
        return result;


    }

    public boolean write(byte[] buffer, int byteOffset, int byteCount) {
        // Returns false without throwing when the raw link is not fully open. I/O errors also
        // become false.
        if (mBtSocket == null || !isOpen || mBtOutputStream == null) {
            return false;
        }
        try {
            mBtOutputStream.write(buffer, byteOffset, byteCount);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public boolean read(byte[] buffer, int byteOffset, int byteCount, int timeout_read) {
        if (mBtSocket == null || !isOpen) {
            return false;
        }
        // The timeout is clamped to 200–10000 ms: for example 50 becomes 200 and 30000 becomes
        // 10000.
        if (timeout_read < 200) {
            timeout_read = 200;
        }
        try {
            if (timeout_read > 10000) {
                timeout_read = 10000;
            }
            long start_time = SystemClock.elapsedRealtime();
            int need_read = byteCount;
            int i = byteOffset;
            // Polls every 20 ms and reads only what available() reports, at most need_read bytes,
            // into buffer starting at byteOffset. With byteCount 2, a first read of 1 byte leaves
            // need_read at 1 and i at byteOffset + 1. The loop returns true when need_read reaches
            // 0, or false once the elapsed time passes the timeout. Any exception, including an
            // interrupt during sleep, returns false.
            while (true) {
                if (mBtInputStream.available() > 0) {
                    int cur_readed = mBtInputStream.read(buffer, i, need_read);
                    i += cur_readed;
                    need_read -= cur_readed;
                }
                if (need_read == 0) {
                    return true;
                }
                if (SystemClock.elapsedRealtime() - start_time > timeout_read) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Unlike the two-argument open, this one never changes isOpen; it tries RFCOMM channels 1 to
     * 30. timeout_connect is not read.
     */
    public boolean open(String deviceName, String deviceAddress, int timeout_connect) {
        if (!TextUtils.isEmpty(deviceAddress)) {
            int count = 0;
            BluetoothSocket tmp = null;
            Method m1 = null;
            mBTAdapter = BluetoothAdapter.getDefaultAdapter();
            mBtDevice = mBTAdapter.getRemoteDevice(deviceAddress);
            try {
                m1 = mBtDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE});
                for (int i = 1; i <= 30; i++) {
                    tmp = (BluetoothSocket) m1.invoke(mBtDevice, i);
                    if (tmp != null) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uses the same channel search and 3 s wait as the two-argument open. No path here
            // changes isOpen, so write and read still refuse the link unless isOpen was already
            // true.
            mBtSocket = tmp;
            while (mBtSocket == null) {
                int next = count + 1;
                if (count >= 30) {
                    break;
                } else {
                    try {
                        count = next;
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        count = next;
                    }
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
            return true;//Connect ok
        }
        return false;
    }

    public boolean read(byte[] buffer, int byteCount, int timeout_read) {
        // Reads at offset 0 and rejects a byteCount larger than the buffer. GetPrintManufacturer
        // asks for 2 bytes into a 2-byte array, which passes this check.
        if (byteCount <= buffer.length) {
            return read(buffer, 0, byteCount, timeout_read);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on press, so the release below decides the outcome.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Leaving by Back reports RESULT_CANCELED with "result" set to "false".
            Intent in = new Intent(getIntent().getAction());
            in.putExtra("result", "false");
            setResult(Activity.RESULT_CANCELED, in);
            finish();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

}
