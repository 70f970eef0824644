/*
 * Reads a body-fat scale over Bluetooth LE and saves each new reading to the server for the host
 * HealthGetWeightActivity. On init it gets the Bluetooth adapter, sets up the shared
 * LefuBluetoothController with mHandler as its message sink, and posts a request for the user's
 * bound health devices. That response picks the first device of type "3" into current_bean, or
 * opens the device-scan screen when there is none. A button starts a five-second scan, after which
 * mHandler connects to the last device seen with the wanted address prefix. Parsed reports
 * (message 52) become a POST whose success response finishes the host activity.
 */
package cn.com.callatro.shibei.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.callatro.shibei.R;
import cn.com.callatro.shibei.activity.HealthGetWeightActivity;
import cn.com.callatro.shibei.activity.HealthScanDevicesActivity;
import cn.com.callatro.shibei.app.App;
import cn.com.callatro.shibei.bean.ScaleDataBean;
import cn.com.callatro.shibei.bean.UserHealthDeviceBean;
import cn.com.callatro.shibei.utils.DialogUtils;
import cn.com.callatro.shibei.utils.HttpUitl;
import cn.com.callatro.shibei.utils.JSONTool;
import cn.com.callatro.shibei.utils.LogUtils;
import cn.com.callatro.shibei.utils.ToastUtil;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Inject;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quarero.redo.ble8.readwrite2.BleReceiveData;
import quarero.redo.ble8.readwrite2.LefuBluetoothController;
import quarero.redo.ble8.util.BleUtil;

/**
 * 体重秤自动录入
 */
@SuppressLint("NewApi")
public class HealthGetWeightAutoFragment extends Fragment implements BluetoothAdapter.LeScanCallback,
        LefuBluetoothController.CommandObtian {

    /**
     * Request code for the device-scan screen; nothing here assigns it, so it keeps the int
     * default 0, and onActivityResult compares against that same value.
     */
    private int RC_SCAN_DEVICE_CODE;

    @InjectView
    Button btn_scanButton;

    @InjectView
    RelativeLayout rl_scanButton_bg;

    /**
     * Taken from the scan button background in init; its running state doubles as the "scan in
     * progress" flag in the click handler.
     */
    AnimationDrawable anim_search;

    /**
     * Host activity, set in onAttach; it supplies bpUser/forUserId for the upload and is finished
     * on success.
     */
    HealthGetWeightActivity activity;

    /**
     * Rebuilt for every scale report before the save request, so it only ever holds the most
     * recent upload's fields.
     */
    LinkedHashMap<String, String> params;

    /**
     * 蓝牙处理控制类
     */
    private LefuBluetoothController mBluetoothController;

    /**
     * 上一次收到的消息，防止重复插入数据
     */
    private String lastReceiveContent;

    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Separate from mBluetoothAdapter: this one is the adapter actually handed to the controller
     * in initBlueTooth.
     */
    private BluetoothAdapter mBTAdapter;

    /**
     * Candidate scale recorded during a scan by message 59; message 0 connects to it once the scan
     * window ends.
     */
    private BluetoothDevice mDevice;

    /**
     * 当前用户的健康设备
     */
    private UserHealthDeviceBean current_bean;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException if the fragment is attached to any other activity
        // type.
        this.activity = (HealthGetWeightActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_health_get_weight_auto, container, false);
        // Binds the @InjectView fields from rootView; init reads btn_scanButton and
        // rl_scanButton_bg, so it needs this binding done first.
        Handler_Inject.injectFragment(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller is created only in init, so lifecycle calls that arrive earlier are
        // skipped.
        if (mBluetoothController != null) {
            mBluetoothController.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBluetoothController != null) {
            mBluetoothController.onPause();
        }
    }

    /**
     * Run by the injection framework; the order matters because initBlueTooth needs the adapter
     * state checked by initBle, and the progress dialog shown here is dismissed by ok or err when
     * the device-list request answers.
     */
    @InjectInit
    private void init() {
        anim_search = (AnimationDrawable) rl_scanButton_bg.getBackground();
        initBle();
        initBlueTooth();
        getUserEquipment();
        // 点击搜索设备
        btn_scanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A second tap while the animation runs only stops the animation; the scan and the
                // pending message 0 are left as they are.
                if (anim_search.isRunning()) {
                    anim_search.stop();
                } else {
                    anim_search.start();
                    mBluetoothController.scanLeDevice(true);
                    // 判断是否扫描到设备，没有的话提示
                    Message msg = mHandler.obtainMessage();
                    msg.what = 0;
                    // After 5000 ms message 0 stops the scan and decides whether a device was
                    // found, so a scan always lasts about five seconds.
                    mHandler.sendMessageDelayed(msg, 5000);
                }
            }
        });
        DialogUtils.getInstance().show(activity);
    }

    /**
     * 获取用户绑定的所有健康设备
     */
    private void getUserEquipment() {
        // Asks for page 1 with up to 100 devices; any device beyond the first 100 is not seen by
        // the type check in ok.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("bpUser", App.app.getUser_2().getUserId());
        params.put("currentPage", "1");
        params.put("pageSize", "100");
        InternetConfig config = new InternetConfig();
        // Key 1 routes the response to the device-list branch in ok; the weight upload uses key 0.
        config.setKey(1);
        HttpUitl.post("/rest/HealthEquipment/GetListByUser", params, config, this);
    }

    void showResult(String[] result) {
        // Shows the strings as a plain list dialog with a single confirm button; a null or empty
        // array only prints a log line.
        if (result != null && result.length > 0) {
            new AlertDialog.Builder(activity).setTitle("信息").setItems(result, null)
                    .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    }).show();
        } else {
            System.out.println("无数据");
        }

    }

    @InjectHttpOk
    private void ok(ResponseEntity entry) {
        // Both request types share this callback, so the loading dialog is dismissed before the
        // key is examined.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
        String jsonString = entry.getContentAsString();
        JSONObject jsonObj;
        JSONArray jsonArray;
        switch (entry.getKey()) {
            case 0:// 插入一行体重数据
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    // Status "7000" is the only value treated as success; every other status goes
                    // to HttpUitl.handleResult with the server message.
                    if ("7000".equals(status)) {
                        ToastUtil.showToast("体重提交成功！");
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        HttpUitl.handleResult(activity, status, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:// 获取用户绑定的健康设备
                try {
                    jsonObj = new JSONObject(jsonString);
                    String status = JSONTool.getString(jsonObj, "status");
                    String msg = JSONTool.getString(jsonObj, "message");
                    if ("7000".equals(status)) {
                        jsonArray = JSONTool.getJsonArray(jsonObj, "data");
                        if (jsonArray != null && jsonArray.length() != 0) {
                            List<UserHealthDeviceBean> beans = UserHealthDeviceBean.getAllMyDeviceByJsonArray(jsonArray);
                            if (beans != null && beans.size() > 0) {
                                for (UserHealthDeviceBean bean : beans) {
                                    // The first bound device whose trimmed type is "3" wins and
                                    // the loop stops; later matches are ignored.
                                    if (bean.getType().trim().equals("3")) {
                                        current_bean = bean;
                                        break;
                                    }
                                }
                                // Reached when devices exist but none has type "3"; the same toast
                                // and scan screen follow as for an empty or missing list.
                                if (current_bean == null) {
                                    ToastUtil.showToast("未绑定任何健康秤设备");
                                    scanDeviceActivity();
                                }
                            } else {
                                ToastUtil.showToast("未绑定任何健康秤设备");
                                scanDeviceActivity();
                            }
                        } else {
                            ToastUtil.showToast("未绑定任何健康秤设备");
                            scanDeviceActivity();
                        }
                    } else {
                        HttpUitl.handleResult(activity, status, msg);
                    }
                } catch (JSONException e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开启搜索设备Activity
     */
    private void scanDeviceActivity() {
        Intent intent = new Intent(activity, HealthScanDevicesActivity.class);
        // Called on the fragment, not the activity, so the result returns through this fragment's
        // onActivityResult.
        startActivityForResult(intent, RC_SCAN_DEVICE_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful return from the scan screen closes the host activity instead of retrying
        // the device lookup here; other results only reach super.
        if (requestCode == RC_SCAN_DEVICE_CODE && resultCode == Activity.RESULT_OK) {
            activity.finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @InjectHttpErr
    private void err(ResponseEntity entry) {
        // Failures of both request types end up here; the loading dialog is closed and the
        // response is logged, with no retry.
        DialogUtils.getInstance().dismiss();
        LogUtils.e(entry.toString());
    }

    private void initBle() {
        try {
            final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }

        if (mBluetoothAdapter == null) {
            Toast.makeText(activity, "你的手机不支持蓝牙", Toast.LENGTH_LONG).show();
        } else if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Started on the activity with request code 31, so the enable result goes to the
            // activity and not to this fragment.
            activity.startActivityForResult(enableBtIntent, 31);
        }
    }

    private void initBlueTooth() {
        // 设定蓝牙回调的消息
        mBluetoothController = LefuBluetoothController.getInstance(activity, mHandler, this, this);
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothManager manager = BleUtil.getManager(activity);
        if (manager != null) {
            // Prefers the adapter from BleUtil's manager and falls back to the default adapter
            // only when no manager is returned.
            mBTAdapter = manager.getAdapter();
        }
        if (mBTAdapter == null) {
            Toast.makeText(activity, "蓝牙不可用", Toast.LENGTH_SHORT).show();
        } else {
            // Without an adapter the controller is never initialised, and a later scan then runs
            // on an uninitialised controller.
            mBluetoothController.init(mBTAdapter);
            mBluetoothController.setSupportBle(true);
        }
    }

    /**
     * 蓝牙handler
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only 0, 52 and 59 change state; the other known codes just log their name.
            switch (msg.what) {
                // 结束扫描
                case 0:
                    System.out.println("0停止扫描");
                    anim_search.stop();
                    // Stops the scan before connecting; mDevice keeps the last matching device
                    // from this or an earlier scan.
                    mBluetoothController.scanLeDevice(false);
                    if (mDevice != null) {
                        System.out.println("正在连接设备");
                        Toast.makeText(activity, "找到脂肪称设备", Toast.LENGTH_SHORT).show();
                        Toast.makeText(activity, "正在连接设备", Toast.LENGTH_SHORT).show();
                        mBluetoothController.connectBluetoothDevice(mDevice);
                    } else {
                        System.out.println("没有发现设备");
                        Toast.makeText(activity, "没有发现设备", Toast.LENGTH_LONG).show();
                    }
                    break;
                case 50:
                    System.out.println("检测 Gatt");
                    break;
                case 51:
                    System.out.println("检测 Gatt service");
                    Toast.makeText(activity, "连接成功", Toast.LENGTH_SHORT).show();
                    break;
                case 52:
                    System.out.println("收到脂肪称报告数据");
                    BleReceiveData bleReceive = (BleReceiveData) msg.obj;
                    final String[] rec = bleReceive.rec;

                    // 接受数据
                    if (!bleReceive.receive.content.equals(lastReceiveContent)) {
                        lastReceiveContent = bleReceive.receive.content;
                        // Each rec entry is split at ':' and a fixed number of trailing characters
                        // is cut: 2 for weight, 1 for skeleton, fat, muscle and water, none for
                        // gut fat, 4 for BMR. For example "W:65.3kg" gives "65.3kg", then "65.3".
                        String WeightAll = rec[0].split(":")[1];
                        String Weight = WeightAll.substring(0, WeightAll.length() - 2);
                        String SkeletonAll = rec[1].split(":")[1];
                        String Skeleton = SkeletonAll.substring(0, SkeletonAll.length() - 1);
                        String bodyFatAll = rec[2].split(":")[1];
                        String bodyFat = bodyFatAll.substring(0, bodyFatAll.length() - 1);
                        String MuscleAll = rec[3].split(":")[1];
                        String Muscle = MuscleAll.substring(0, MuscleAll.length() - 1);
                        String WaterAll = rec[4].split(":")[1];
                        String Water = WaterAll.substring(0, WaterAll.length() - 1);
                        String gutFatAll = rec[5].split(":")[1];
                        String gutFat = gutFatAll.substring(0, gutFatAll.length());
                        String BMRAll = rec[6].split(":")[1];
                        String BMR = BMRAll.substring(0, BMRAll.length() - 4);

                        ScaleDataBean sdb = new ScaleDataBean();
                        sdb.setMethod("自动录入");
                        // Requires current_bean to have been set by the device-list response; its
                        // equipment number and Bluetooth value are copied into the record.
                        sdb.setEquipNo(current_bean.getEquipNo());
                        sdb.setBlueTooth(current_bean.getBlueTooth());
                        sdb.setWeight(Weight);
                        sdb.setSkeleton(Skeleton);
                        sdb.setBodyFat(bodyFat);
                        sdb.setMuscle(Muscle);
                        sdb.setWater(Water);
                        sdb.setGutFat(gutFat);
                        sdb.setBmr(BMR);
                        String userHeight = App.app.getUser_2().getUserHeight();
                        if (userHeight != null) {
                            try {
                                // Height is taken as centimetres and converted to metres: height
                                // "170" and weight "65" give 65 / (1.7 × 1.7) ≈ 22.49.
                                float height = Float.parseFloat(userHeight) / 100;
                                sdb.setBmi(String.valueOf(Double.parseDouble(Weight) / (height * height)));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        // 把脂肪秤数据提交到服务器
                        params = new LinkedHashMap<String, String>();
                        params.put("bpUser", activity.getBpUser());
                        params.put("forUserId", activity.getForUserId());
                        params.put("method", sdb.getMethod());
                        params.put("equipNo", sdb.getEquipNo());
                        params.put("blueTooth", sdb.getBlueTooth());
                        // The advice and lifestyle fields are never set on sdb above, so they
                        // carry whatever ScaleDataBean holds by default.
                        params.put("healthAdvice", sdb.getHealthAdvice());
                        params.put("foodAdvice", sdb.getFoodAdvice());
                        params.put("sportAdvice", sdb.getSportAdvice());
                        params.put("lifeStyle", sdb.getLifeStyle());
                        params.put("psychology", sdb.getPsychology());
                        params.put("weight", sdb.getWeight());
                        params.put("bmi", sdb.getBmi());
                        params.put("water", sdb.getWater());
                        params.put("bodyFat", sdb.getBodyFat());
                        params.put("gutFat", sdb.getGutFat());
                        params.put("muscle", sdb.getMuscle());
                        params.put("skeleton", sdb.getSkeleton());
                        params.put("bmr", sdb.getBmr());
                        InternetConfig config = new InternetConfig();
                        // Key 0 sends the save response to the first branch of ok, which finishes
                        // the host activity when the save succeeds.
                        config.setKey(0);
                        HttpUitl.post("/rest/WeightInfo/Save", params, config, HealthGetWeightAutoFragment.this);

                    }
                    break;
                case 53:
                    System.out.println("ACTION_FOUND");
                    break;
                case 54:
                    System.out.println("ACTION_ACL_DISCONNECTED");
                    break;
                case 55:
                    System.out.println("ACTION_BIND_DEVICE_SUCCESS");
                    break;
                case 56:
                    System.out.println("ACTION_BIND_DEVICE_FAILURED");
                    break;
                // 开始扫描设备
                case 57:
                    System.out.println("开始扫描设备");
                    break;
                // 停止扫描设备
                case 58:
                    System.out.println("停止扫描设备");
                    break;
                // 只记下指定MAC前缀的设备，扫描结束后才连接
                case 59:
                    System.out.println("设备：" + ((BluetoothDevice) msg.getData().getParcelable("device")).getName() + ","
                            + ((BluetoothDevice) msg.getData().getParcelable("device")).getAddress());
                    // Only devices whose address starts with "7C:66:9D" are remembered; if several
                    // match, the last one reported wins.
                    if (((BluetoothDevice) msg.getData().getParcelable("device")).getAddress().startsWith("7C:66:9D")) {
                        mDevice = (BluetoothDevice) msg.getData().getParcelable("device");
                    }
                    break;
                case 60:
                    System.out.println("关闭电源");
                    break;
                case 91:
                    System.out.println("MSG_BLUETOOTH_FAT_FAILURED");
                    break;
                default:
                    System.out.println("未识别handler");
                    break;
            }
            // Returning false also lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public String getCommand() {
        System.out.println("getCommand");
        // Returns null, so no command string is handed to the controller.
        return null;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Raw LE scan results are only logged; device selection happens through message 59
        // instead.
        System.out.println("onLeScan:" + device.getName() + device.getAddress() + "rssi:" + rssi + scanRecord);
    }
}
