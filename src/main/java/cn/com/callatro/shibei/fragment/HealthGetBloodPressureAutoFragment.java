/*
 * Reads a blood pressure measurement from a Bluetooth meter and submits it to the server. The
 * fragment first posts a request for the user's devices, and ok() tells that reply from the save
 * reply by the key set on each request. Once a device of type "2" is bound, the scan button starts
 * discovery, mReceiver picks a meter by address prefix, and it connects on a worker thread.
 * ReadThread parses frames into shared string fields and posts to handler, which closes the link
 * and calls SubmitBloodPressureAuto(). The main thread, the connecting thread and ReadThread share
 * is, _socket, bRun and the reading fields.
 */
package cn.com.callatro.shibei.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.DeviceListActivity;
import cn.com.callatro.shibei.activity.HealthGetBloodPressureActivity;
import cn.com.callatro.shibei.activity.HealthScanDevicesActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.BloodPressureBean;
import cn.com.callatro.shibei.bean.UserHealthDeviceBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HealthGetBloodPressureAutoFragment extends Fragment implements View.OnClickListener {

    /**
     * Rebuilt by each SubmitBloodPressureAuto() call; getUserEquipment() builds its own local map
     * instead.
     */
    LinkedHashMap<String, String> params = new LinkedHashMap<>();
    /**
     * Created once in init() and reused for every submission; only method, device ids and the
     * three readings are set on it here.
     */
    BloodPressureBean bpb;
    /**
     * Written by ReadThread and read by handler: empty means no reading is pending, and a value
     * starting with the error prefix is an error text rather than a number.
     */
    private String hmsg = "";//收缩压
    private String lmsg = "";//舒张压
    private String pmsg = "";//心率
    /**
     * Both are filled from the bound device in the key 1 case of ok() and copied into bpb with
     * each reading.
     */
    private String equipNo = "";//设备号
    private String blueTooth = "";//蓝牙ID
    private String Tmsg = "";//体温
    private int Eret = 0;
    public String filename = "";
    BluetoothDevice _device = null;     // bluetooth device
    BluetoothSocket _socket = null;     // bluetooth socket
    HealthGetBloodPressureActivity parentActivity;
    /**
     * Assigned by the connecting thread, read by ReadThread, and closed from the main thread to
     * end a connection.
     */
    private InputStream is;    //输入流，用来接收蓝牙数据
    boolean _discoveryFinished = false;
    /**
     * Gates ReadThread's inner read loop. It is cleared whenever the link is closed and set again
     * when a new connection is made.
     */
    boolean bRun = true;
    /**
     * Set after ReadThread is first started; a Thread object cannot be started twice, so later
     * connections only set bRun.
     */
    boolean bThread = false;
    @InjectView
    RelativeLayout rl_scanButton_bg;
    @InjectView
    Button btn_scanButton;
    /**
     * Taken from the scan button background in init(); whether it is running decides which branch
     * onClick() takes.
     */
    AnimationDrawable anim_search;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means the fragment can only be attached to HealthGetBloodPressureActivity,
        // whose user ids are read on submit.
        parentActivity = (HealthGetBloodPressureActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_health_get_bloodpressure_auto, container, false);
        // Injection must run after inflation, since the injected view fields come from rootView.
        Handler_Inject.injectFragment(this, rootView);
        return rootView;
    }

    @InjectInit
    private void init() {
        // The bean is marked as automatic entry, the device list is requested, and a progress
        // dialog is shown until ok() dismisses it when a reply arrives.
        bpb = new BloodPressureBean();
        bpb.setMethod("自动录入");
        // The button background must be an AnimationDrawable or this cast throws.
        anim_search = (AnimationDrawable) rl_scanButton_bg.getBackground();
        getUserEquipment();
        btn_scanButton.setOnClickListener(this);
        DialogUtils.getInstance().show(parentActivity);
    }

    private final static String TAG = "DeviceListActivity";
    private final static boolean D = true;

    public static String EXTRA_DEVICE_ADDRESS = "设备地址";

    /**
     * Member fields
     */
    private BluetoothAdapter mBtAdapter;
    private String mPairedDevicesList = "";
    private String mNewDevicesList = "";

    private String mPairedDevicesListArray[];
    private String mNewDevicesListArray[];
    /**
     * Null on hardware without Bluetooth, which initBluetooth() handles by closing the screen.
     */
    private BluetoothAdapter _bluetooth = BluetoothAdapter.getDefaultAdapter();

    /**
     * Runs only once ok() finds a bound device. A missing adapter ends the activity; otherwise the
     * adapter is enabled off the main thread and mReceiver is registered, which onDestroy() later
     * unregisters.
     */
    private void initBluetooth() {
        if (_bluetooth == null) {
            Toast.makeText(parentActivity, "无法打开手机蓝牙，请确认手机是否有蓝牙功能！", Toast.LENGTH_LONG).show();
            parentActivity.finish();
            return;
        } else {
            new Thread() {
                @Override
                public void run() {
                    if (!_bluetooth.isEnabled()) {
                        _bluetooth.enable();
                    }
                }
            }.start();
        }
        // One receiver is registered twice, each filter carrying a single action, and onReceive
        // tells them apart by the intent action.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        parentActivity.registerReceiver(mReceiver, filter);

        // Register for broadcasts when discovery has finished
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        parentActivity.registerReceiver(mReceiver, filter);

        // Get the local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Asks for up to 100 devices of the logged-in user on one page; key 1 routes the reply to the
     * second case of ok().
     */
    private void getUserEquipment() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("bpUser", App.app.getUser_2().getUserId());
        params.put("currentPage", "1");
        params.put("pageSize", "100");
        InternetConfig config = new InternetConfig();
        config.setKey(1);
        HttpUitl.post("/rest/HealthEquipment/GetListByUser", params, config, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MAKE SURE YOU UNREGISTER YOUR RECEIVERS
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        // A connection still open is closed here, which ends the read loop; the reader thread
        // ends once the fragment is detached.
        bRun = false;
        // Close errors are swallowed so that the receiver below is still unregistered.
        try {
            if (is != null) {
                is.close();
            }
            if (_socket != null) {
                _socket.close();
            }
        } catch (IOException e) {
        }
        if (mReceiver != null) {
            try {
                parentActivity.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // receiver was never registered
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scanButton:
                // A running animation means a scan or connection is under way, so this tap stops
                // it: the stream is closed, the adapter turned off and bRun cleared so ReadThread
                // leaves its inner loop. If close throws, the rest of the block is skipped.
                if (anim_search.isRunning()) {
                    anim_search.stop();

                    try {
                        if (is != null) {
                            is.close();
                        }
                        _bluetooth.disable();
                        bRun = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    anim_search.start();

                    if (!_bluetooth.isEnabled()) {
                        // The adapter is off after a stop or a reading: it is turned on again and
                        // the animation stopped, so the next tap starts the scan.
                        _bluetooth.enable();
                        anim_search.stop();
                        Toast.makeText(parentActivity, " 打开蓝牙中...",
                                Toast.LENGTH_LONG).show();
                    } else if (_socket == null) {
                        // Adapter on and no socket: a new scan starts, and the connection follows
                        // in mReceiver once discovery finishes.
                        doDiscovery();
                    } else {
                        // A socket still exists, so this tap closes the link instead of scanning;
                        // nulling _socket makes the next tap scan again.
                        try {
                            is.close();
                            _socket.close();
                            _socket = null;
                            bRun = false;
                        } catch (IOException e) {
                        }
                    }

                }
                break;
        }
    }

    /**
     * Start device discover with the BluetoothAdapter
     */
    private void doDiscovery() {
        if (D) Log.d(TAG, "doDiscovery()");

        // Indicate scanning in the title
        if (mBtAdapter != null) {
            // mReceiver resets the progress indicator and title when discovery finishes.
            parentActivity.setProgressBarIndeterminateVisibility(true);
            parentActivity.setTitle("查找设备中...");

            // If we're already discovering, stop it
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }

            // Each scan starts with empty address lists.
            mNewDevicesList = "";
            mPairedDevicesList = "";
            // Request discover from BluetoothAdapter
            mBtAdapter.startDiscovery();
        }
    }

    // The BroadcastReceiver that listens for discovered devices and
    // connects to the blood pressure meter when discovery is finished
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {  //发现设备
                // Only addresses starting with the meter prefix are kept: unbonded ones go to
                // mNewDevicesList, bonded ones to mPairedDevicesList, each followed by a comma.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The empty else closes the inner if, so the later else pairs with this bond test.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED)         //判断是否已配对
                    if (device.getAddress().startsWith("8C:DE:52"))            //判断设备ID
                        mNewDevicesList += device.getAddress() + ",";
                    else
                        ;
                else if (device.getAddress().startsWith("8C:DE:52")) {
                    mPairedDevicesList += device.getAddress() + ",";
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                parentActivity.setProgressBarIndeterminateVisibility(false);
                parentActivity.setTitle("选择要连接的设备");
                // For example "AA,BB," becomes "AA,BB" and splits into two addresses; an empty
                // list splits into one empty string, which fails the prefix test, so its loop
                // matches nothing.
                if (mNewDevicesList.length() > 0)
                    mNewDevicesList = mNewDevicesList.substring(0, mNewDevicesList.length() - 1);    //去除最后的逗号
                if (mPairedDevicesList.length() > 0)
                    mPairedDevicesList = mPairedDevicesList.substring(0, mPairedDevicesList.length() - 1);    //去除最后的逗号

                mPairedDevicesListArray = mPairedDevicesList.split(",");    //分解设备列表字符串，获得设备地址
                mNewDevicesListArray = mNewDevicesList.split(",");    //分解设备列表字符串，获得设备地址
                int index = 0;
                // The first matching paired address is taken, then the first matching new address
                // replaces it if there is one. _device is not reset per scan, so a device from an
                // earlier scan stays in use when none matches now.
                for (index = 0; index < (mPairedDevicesListArray).length; index++) {
                    if (mPairedDevicesListArray[index].startsWith("8C:DE:52")) {
                        System.out.println("===" + mPairedDevicesListArray[index] + "aa" + _device);
                        _device = _bluetooth.getRemoteDevice(mPairedDevicesListArray[index]);    //获得蓝牙设备
                        System.out.println("===" + mPairedDevicesListArray[index] + "aa" + _device);
                        break;
                    }
                }
                for (index = 0; index < (mNewDevicesListArray).length; index++) {
                    if (mNewDevicesListArray[index].startsWith("8C:DE:52")) {
                        System.out.println("===" + mNewDevicesListArray[index] + "aa" + _device);
                        _device = _bluetooth.getRemoteDevice(mNewDevicesListArray[index]);    //获得蓝牙设备
                        System.out.println("===" + mNewDevicesListArray[index] + "aa" + _device);
                        break;
                    }
                }
                // Null only when no scan so far has matched an address.
                if (_device == null) {
                    Toast.makeText(parentActivity, "连接失败！", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The socket is only created here; the link itself is opened on the thread
                    // below.
                    _socket = _device.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));    //创建接口
                } catch (IOException e) {
                    Toast.makeText(parentActivity, "连接失败！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // connect() blocks until the link is up or fails, so it runs on its own thread and
                // not in onReceive on the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            _socket.connect();                                                            //请求连接
                            // The toast and the animation stop are posted to the main thread
                            // because this code runs on the worker thread.
                            toast("连接" + _device.getName() + "成功！");
                            parentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    anim_search.stop();
                                }
                            });
                            OutputStream ops = _socket.getOutputStream();
                            // Same command bytes that onContinueButtonClicked() sends; the meter's
                            // replies are read by ReadThread.
                            byte[] bo_new = new byte[]{(byte) 0xfd, (byte) 0xfd, (byte) 0xfa, 0x05, 0x0d, 0x0a};
                            ops.write(bo_new);
                        } catch (IOException e) {

                            try {
                                toast("连接失败！");
                                // The socket is dropped on failure so the next tap of the scan
                                // button starts discovery rather than taking the close branch.
                                _socket.close();
                                _socket = null;
                            } catch (IOException ee) {
                                toast("连接失败！");
                            }
                            return;
                        }
                        try {
                            is = _socket.getInputStream();   //得到蓝牙数据输入流
                        } catch (IOException e) {
                            toast("接收数据失败！");
                            return;
                        }
                        // ReadThread is started on the first connection only; later connections
                        // set bRun so its waiting outer loop re-enters the read loop with the new
                        // stream in is.
                        if (bThread == false) {
                            ReadThread.start();                    //接受采集到的数据，开启线程ReadThread
                            bThread = true;
                        } else {
                            bRun = true;
                        }
                    }
                }.start();
            }
        }
    };
    /**
     * First device of type "2" from the device list reply; null means none was found.
     */
    private UserHealthDeviceBean current_bean;

    /**
     * The connecting thread's toasts are shown on the main thread.
     */
    private void toast(final String text) {
        parentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(parentActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The outer loop lasts while the fragment is attached and the inner loop reads while bRun is
     * set. The kind of frame is chosen by the byte count of a single read: 7, 8 or 6 bytes; other
     * counts change no field.
     */
    Thread ReadThread = new Thread() {

        public void run() {
            int num;
            byte[] buffer = new byte[1024];
            bRun = true;
            //接收线程
            while (getActivity() != null) {
                try {
                    while (bRun) {            //使用数据流分别读入字节，长度，缓冲区
                        num = is.read(buffer);
                        if (num == 7) {            //判断是否是接受体温返回的七个字节
                            // With byte 3 zero the value is byte 4 read unsigned, e.g. 0x00 and
                            // 0x64 give "100"; otherwise bytes 3 and 4 form a two-byte value, e.g.
                            // 1 and 44 give "300".
                            if (buffer[3] == 0)
                                Tmsg = "" + (buffer[4] & 0x0ff);
                            else
                                Tmsg = "" + (buffer[3] * 256 + buffer[4]);

                        } else if (num == 8) {   //判断是否是接受血压返回的八个字节
                            // Bytes 3 to 5 are read unsigned into the values handler stores as
                            // systolic, diastolic and heart rate; for example 0x78, 0x50 and 0x48
                            // give "120", "80" and "72".
                            hmsg = "" + (buffer[3] & 0x0ff);
                            lmsg = "" + (buffer[4] & 0x0ff);
                            pmsg = "" + (buffer[5] & 0x0ff);
                            Tmsg = "";

                        } else if (num == 6) {  //判断是否是接受错误信息返回的六个字节
                            // Byte 3 holds the error code; a code not listed leaves hmsg as it
                            // was.
                            switch (buffer[3] & 0xff) {
                                case 1:
                                    hmsg = "错误:人体心跳信号太小或压力突降 ";
                                    break;
                                case 2:
                                    hmsg = "错误:杂讯干扰 ";
                                    break;
                                case 3:
                                    hmsg = "错误:充气时间过长 ";
                                    break;
                                case 5:
                                    hmsg = "错误:测得的结果异常 ";
                                    break;
                                case 11:
                                    hmsg = "错误:电源低电压 ";
                                    break;
                                case 12:
                                    hmsg = "错误:校正异常  ";
                                    break;
                                case 14:
                                    hmsg = "错误: EEPROM异常 ";
                                    break;
                            }
                        }
                        // A message is posted after every read, whatever its length. The handler
                        // acts only when hmsg is non-empty: it shows an error text and submits a
                        // reading.
                        handler.sendMessage(handler.obtainMessage());
                    }
                } catch (IOException e) {
                }
                // Once the stream is closed and bRun cleared, the thread waits here for the next
                // connection to set bRun again, until the fragment is detached.
                SystemClock.sleep(100);
            }
        }
    };
    /**
     * Bound to the looper of the thread that constructs the fragment, so results from ReadThread
     * are handled there rather than on the reader thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // hmsg holds either the systolic value or an error text from a six-byte frame. An
            // error is shown and not saved; the connection stays open for the next measurement.
            if (hmsg != null && hmsg.startsWith("错误")) {
                ToastUtil.showToast(hmsg);
                hmsg = "";
            } else if (hmsg != null && !"".equals(hmsg)) {
                bpb.setSystolic(hmsg);
                bpb.setDiastolic(lmsg);
                bpb.setHeartRate(pmsg);
                bpb.setEquipNo(equipNo);
                bpb.setBlueTooth(blueTooth);
                System.out.println("输出测试血压信息=============" + hmsg + "====" + lmsg + "====" + pmsg);
                try {
                    // After one good reading the link is closed and the adapter turned off, so
                    // another measurement needs a new scan; the next button tap enables the
                    // adapter first.
                    is.close();
                    _socket.close();
                    _bluetooth.disable();
                    _socket = null;
                    bRun = false;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The save reply is handled by the key 0 case of ok().
                SubmitBloodPressureAuto(bpb);
                // Cleared, so a message queued by a later read submits nothing again.
                hmsg = "";
            }

        }
    };

    /**
     * Request code for the scan screen opened when no device of type "2" is bound;
     * onActivityResult() matches it.
     */
    private int RC_SCANDEVICE_CODE = 110;

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        switch (entry.getKey()) {
            case 0:
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    JSONTool.getString(jsonObj, "message");
                    // On status "7000" the host activity gets RESULT_OK and closes.
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("血压数据提交成功！");
                        parentActivity.setResult(parentActivity.RESULT_OK);
                        parentActivity.finish();
                    } else {
                        ToastUtil.showToast("血压数据提交失败！");
                    }
                } catch (JSONException e) {
                }
                break;
            case 1:
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        JSONArray jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        if (jsonArray == null || jsonArray.length() == 0) {
                            ToastUtil.showToast("未绑定任何智能血压计设备");
                            // Empty data and a list that yields no devices both open the scanning
                            // screen without waiting for a result.
                            startActivity(new Intent(parentActivity, HealthScanDevicesActivity.class));
                        } else {
                            List<UserHealthDeviceBean> beans = UserHealthDeviceBean.getAllMyDeviceByJsonArray(jsonArray);
                            if (beans == null || beans.size() <= 0) {
                                ToastUtil.showToast("未绑定任何智能血压计设备");
                                startActivity(new Intent(parentActivity, HealthScanDevicesActivity.class));
                            } else {
                                for (UserHealthDeviceBean bean : beans) {
                                    // The first device whose trimmed type is "2" is used; the same
                                    // type is passed to the scan screen below when none matches.
                                    if (bean.getType().trim().equals("2")) {
                                        current_bean = bean;
                                        break;
                                    }
                                }
                                if (current_bean == null) {
                                    ToastUtil.showToast("未绑定任何智能血压计设备");
                                    Intent intent = new Intent(parentActivity, HealthScanDevicesActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(DeviceListActivity.EXTRA_DEVICE_TYPE, "2");
                                    intent.putExtras(bundle);
                                    // Opened for a result so onActivityResult() can close this
                                    // screen when it returns.
                                    startActivityForResult(intent, RC_SCANDEVICE_CODE);
                                } else {
                                    // Bluetooth and the receiver are set up only once a device of
                                    // type "2" is bound. Its ids go with each reading.
                                    equipNo = current_bean.getEquipNo();
                                    blueTooth = current_bean.getBlueTooth();
                                    initBluetooth();
                                }
                            }
                        }
                    } else {
                        // Any other status goes to HttpUitl.handleResult() together with the
                        // server message.
                        HttpUitl.handleResult(parentActivity, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the scan screen closes the host activity, whatever the result code.
        if (requestCode == RC_SCANDEVICE_CODE) {
            parentActivity.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends every bean field plus the user ids from the host activity. The advice, lifestyle,
     * psychology and score fields go as the bean holds them, since this fragment does not set
     * them.
     */
    public void SubmitBloodPressureAuto(BloodPressureBean bpdTmp) {
        params = new LinkedHashMap<String, String>();
        params.put("bpUser", parentActivity.getBpUserID());
        params.put("forUserId", parentActivity.getForUserId());
        params.put("method", bpdTmp.getMethod());
        params.put("equipNo", bpdTmp.getEquipNo());
        params.put("blueTooth", bpdTmp.getBlueTooth());
        params.put("healthAdvice", bpdTmp.getHealthAdvice());
        params.put("foodAdvice", bpdTmp.getFoodAdvice());
        params.put("sportAdvice", bpdTmp.getSportAdvice());
        params.put("lifeStyle", bpdTmp.getLifeStyle());
        params.put("psychology", bpdTmp.getPsychology());
        params.put("systolic", bpdTmp.getSystolic());
        params.put("diastolic", bpdTmp.getDiastolic());
        params.put("heartRate", bpdTmp.getHeartRate());
        params.put("score", bpdTmp.getScore());
        InternetConfig config = new InternetConfig();
        config.setKey(0);
        HttpUitl.post("/rest/BloodPressure/Save", params, config, this);
    }


    /**
     * With the adapter on and no socket, opens DeviceListActivity for a result under
     * REQUEST_CONNECT_DEVICE; with a socket, closes the link and turns the adapter off. Unlike
     * onClick() it does not enable a disabled adapter.
     */
    public void onConnectButtonClicked(View v) {

        if (!_bluetooth.isEnabled()) {
            Toast.makeText(parentActivity, " 打开蓝牙中...",
                    Toast.LENGTH_LONG).show();
        } else if (_socket == null) {                                            //判断是否连接
            Intent serverIntent = new Intent(parentActivity, DeviceListActivity.class);    //打开dialog
            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);                //并显示已配对过和正在扫描的设备
        } else {
            try {
                is.close();
                _socket.close();
                _bluetooth.disable();
                _socket = null;
                bRun = false;
            } catch (IOException e) {
            }

        }
    }

    /**
     * These three methods only show a toast naming a value; they read no reading fields.
     */
    public void onSysButtonClicked(View v) {
        Toast.makeText(parentActivity, "显示高压值！", Toast.LENGTH_SHORT).show();
    }

    public void onDiaButtonClicked(View v) {
        Toast.makeText(parentActivity, "显示低压值！", Toast.LENGTH_SHORT).show();

    }

    public void onPulButtonClicked(View v) {
        Toast.makeText(parentActivity, "显示心率值！", Toast.LENGTH_SHORT).show();

    }


    /**
     * The pending reading is cleared first so handler ignores messages until a new frame arrives,
     * then the start command is written to the open socket. Write errors are dropped.
     */
    public void onContinueButtonClicked(View v) {
        hmsg = "";
        lmsg = "";
        pmsg = "";
        if (_socket == null) {
            Toast.makeText(parentActivity, "请先连接血压计", Toast.LENGTH_SHORT).show();
        } else {
            try {
                OutputStream ops = _socket.getOutputStream();
                byte[] bo_Start = new byte[]{(byte) 0xfd, (byte) 0xfd, (byte) 0xfa, 0x05, 0x0d, 0x0a};
                ops.write(bo_Start);
            } catch (IOException e) {
            }
        }
    }


    /**
     * Writes a command that differs from the start command in its third and fourth bytes; write
     * errors are dropped.
     */
    public void onOffButtonClicked(View v) {
        if (_socket == null) {
            Toast.makeText(parentActivity, "请先连接血压计", Toast.LENGTH_SHORT).show();
        } else {
            try {
                OutputStream ops = _socket.getOutputStream();
                byte[] bo_off = new byte[]{(byte) 0xfd, (byte) 0xfd, (byte) 0xfe, 0x06, 0x0d, 0x0a};
                ops.write(bo_off);
            } catch (IOException e) {
            }
        }
    }


    /**
     * Passed to createRfcommSocketToServiceRecord() in mReceiver to select the service on the
     * meter.
     */
    private static final String MY_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    /**
     * Request code used when onConnectButtonClicked() opens DeviceListActivity.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;

}
