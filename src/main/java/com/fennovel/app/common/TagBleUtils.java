/*
 * Runs one app-wide Bluetooth LE connection to a tag device through BluetoothLESDK and shows its
 * progress in a ConnectBleDialog. setDevice records the target; connect then either asks the
 * system to enable Bluetooth or starts the SDK connect on a worker thread. The nested CallBack
 * turns SDK events into this object's listener methods. A timeout runnable is posted on the main
 * handler for each attempt and removed when a result arrives; if it fires, the link is closed and
 * the dialog shows failure. initDialog or initHomeDialog must set a dialog before results arrive.
 */
package com.fennovel.app.common;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.fennovel.app.common.listener.OnBleTagConnectListener;
import com.fennovel.app.views.dialog.ConnectBleDialog;
import com.fennovel.ble.BluetoothLESDK;
import com.fennovel.ble.entity.ParsedData;
import com.fennovel.ble.entity.parse.BtParseData;
import com.fennovel.ble.interfaces.OnBluetoothGattCallback;
import com.fennovel.ble.interfaces.ProtocolParseData;
import com.fennovel.ble.utils.EncAndDecUtil;
import com.fennovel.jimivideoplayer.log.JMLogUtil;
import com.fennovel.jmsmartutils.system.JMThread;

/**
 * Description: 标签蓝牙连接工具类
 */
public class TagBleUtils implements OnBleTagConnectListener, ConnectBleDialog.OnConnectRetryListener {

    /**
     * Created lazily in getInstance.
     */
    private static TagBleUtils instance;
    /**
     * Target recorded by setDevice. deviceMac is formatted only at connect time, and
     * bluetoothGValue becomes the SDK secret.
     */
    private String deviceMac, deviceImei, bluetoothGValue;
    /**
     * Forwards SDK events to the listener. The SDK's authentication-passed event becomes
     * onConnectResult, while onAuthenticationPassed(true) comes only from the ack handled in
     * onNotifyReceived.
     */
    private static class CallBack extends OnBluetoothGattCallback.ParsedBluetoothGattCallback {

        private OnBleTagConnectListener listener;

        public CallBack(OnBleTagConnectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onConnected() {

        }

        @Override
        public void onAuthenticationPassed() {
            JMLogUtil.e("鉴权成功了");
            listener.onConnectResult();
        }

        /**
         * Closes the SDK before reporting, so the listener gets onAuthenticationPassed(false)
         * after the link is released.
         */
        @Override
        public void onConnectFailure(int status) {
            JMLogUtil.e("status : " + status);
            BluetoothLESDK.close();
            listener.onAuthenticationPassed(false);
        }

        /**
         * The listener is told first, then the SDK is closed.
         */
        @Override
        public void onDisconnect() {
            listener.onDisconnect();
            BluetoothLESDK.close();
        }

        /**
         * Only three ack values are acted on, and any other ack is ignored. The two validation
         * branches cast to BtParseData, so those acks must arrive in that type, and a false flag
         * disconnects.
         */
        @Override
        public void onNotifyReceived(ProtocolParseData protocolParseData) {
            //蓝牙类型中的数据
            int ack = protocolParseData.getAck();
            switch (ack) {
                case 0x10210:
                    listener.onAuthenticationPassed(true);
                    break;
                case 0x10201:
                    boolean imeiValidation = ((BtParseData) protocolParseData).isImeiValidation();
                    if (!imeiValidation) {
                        BluetoothLESDK.disconnect();
                    }
                    break;
                case 0x10204:
                    boolean paired = ((BtParseData) protocolParseData).isPair();
                    if (!paired) {
                        BluetoothLESDK.disconnect();
                    }
                    break;
            }
        }

        @Override
        public void onNotifyReceived(ParsedData parsedData) {

        }
    }

    /**
     * Field initializers run before the constructor body, so this is already non-null when the
     * constructor registers it with the SDK.
     */
    private CallBack callBack = new CallBack(this);
    /**
     * Set true by onConnectResult or by a successful onAuthenticationPassed. It is cleared by the
     * timeout, a disconnect, a retry or a MAC change in setDevice.
     */
    private boolean isConnectBle;
    /**
     * The dialog that results are shown on; connectHomeBleDialog is kept so that removeCallback
     * can switch back to it.
     */
    private ConnectBleDialog connectBleDialog;
    private ConnectBleDialog connectHomeBleDialog;
    private ActivityResultLauncher<Intent> openBLELauncher;
    private Handler timeoutHandler;
    private Runnable connectTimeOutRunnable;

    /**
     * Registers the callback here, so it happens once for the singleton. The timeout runnable
     * reads connectBleDialog when it fires, so it reports on whichever dialog is current at that
     * moment.
     */
    private TagBleUtils() {
        BluetoothLESDK.addOnBleGattCallbackListener(callBack);
        timeoutHandler = JMThread.getMainHandler();
        connectTimeOutRunnable = () -> {
            JMLogUtil.e("超时关闭了");
            isConnectBle = false;
            BluetoothLESDK.close();
            if (connectBleDialog != null) {
                connectBleDialog.connectingFailed();
            }
        };
    }

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static TagBleUtils getInstance() {
        if (instance == null) {
            synchronized (TagBleUtils.class) {
                if (instance == null) {
                    instance = new TagBleUtils();
                }
            }
        }
        return instance;
    }


    /**
     * Registers the Bluetooth-enable launcher only once the fragment is at least CREATED;
     * otherwise openBLELauncher keeps its previous value. When the user turns Bluetooth on, a 30 s
     * timeout is posted and connect runs again.
     */
    public void registerForActivityResult(Fragment fragment) {
        if (fragment.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            openBLELauncher = fragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        if (connectTimeOutRunnable != null) {
                            timeoutHandler.postDelayed(connectTimeOutRunnable, 30000L);
                        }
                        connect();
                    }
                }
            });
        }
    }


    /**
     * Does the same as the fragment overload, without the lifecycle check.
     */
    public void registerForActivityResult(FragmentActivity activity) {
        openBLELauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    if (connectTimeOutRunnable != null) {
                        timeoutHandler.postDelayed(connectTimeOutRunnable, 30000L);
                    }
                    connect();
                }
            }
        });
    }


    /**
     * Makes the new dialog both the home dialog and the current one, so removeCallback returns to
     * it.
     */
    public void initHomeDialog(FragmentActivity activity) {
        connectHomeBleDialog = new ConnectBleDialog(activity);
        connectBleDialog = connectHomeBleDialog;
        connectBleDialog.setOnTwoConfirmListener(this);
    }

    /**
     * Replaces only the current dialog; the home dialog stays in place for removeCallback.
     */
    public void initDialog(FragmentActivity activity) {
        connectBleDialog = new ConnectBleDialog(activity);
        connectBleDialog.setOnTwoConfirmListener(this);
    }

    public void showDialog() {
        if (!isConnectBle) {
            connectBleDialog.show();
        }
    }

    /**
     * Closes an open link only when a different MAC replaces a non-empty old one; the same MAC
     * keeps the link. The values are stored raw and only checked for emptiness later, in connect.
     */
    public void setDevice(String macAddress, String imei, String secret) {
        if (!TextUtils.isEmpty(this.deviceMac) && !this.deviceMac.equals(macAddress) && isConnectBle) {
            BluetoothLESDK.close();
            isConnectBle = false;
        }
        this.deviceMac = macAddress;
        this.deviceImei = imei;
        this.bluetoothGValue = secret;
    }

    /**
     * Does nothing when Bluetooth is already on or when no launcher has been registered.
     */
    public void openBle() {
        if (!BluetoothLESDK.isBLEOpen()) {
            if (openBLELauncher != null) {
                openBLELauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            }
        }
    }

    public boolean isMacEmpty() {
        return TextUtils.isEmpty(deviceMac);
    }

    /**
     * With Bluetooth off and a launcher present, it prompts the user to enable Bluetooth, posts a
     * 15 s timeout and returns; the launcher result calls connect again. Without a launcher it
     * carries on and tries anyway. An empty MAC posts no timer and leaves the dialog in its
     * connecting state.
     */
    public void connect() {
        JMLogUtil.e("连接状态：" + isConnectBle);
        if (connectBleDialog != null) {
            connectBleDialog.connecting();
        }
        if (!BluetoothLESDK.isBLEOpen()) {
            if (openBLELauncher != null) {
                openBLELauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                timeoutHandler.postDelayed(connectTimeOutRunnable, 15000L);
                return;
            }
        }
        if (!TextUtils.isEmpty(deviceMac)) {
            timeoutHandler.postDelayed(connectTimeOutRunnable, 30000L);
            // The secret is set before every attempt, using "" when bluetoothGValue is null or
            // empty.
            if (!TextUtils.isEmpty(bluetoothGValue)) {
                BluetoothLESDK.setSecret(bluetoothGValue);
            } else {
                BluetoothLESDK.setSecret("");
            }
            // The SDK connect runs on the single-thread pool, off the caller's thread, and its
            // results come back through CallBack.
            JMThread.getSinglePool().execute(()->{
                BluetoothLESDK.connect(formatMacAddress(deviceMac), deviceImei, false);
            });
        }
    }

    /**
     * Example: " a1b2c3d4e5f6" trims to 12 characters and becomes "A1:B2:C3:D4:E5:F6". Text that
     * already contains a colon is only trimmed and uppercased, text of any other length comes back
     * uppercased without colons, and null gives "".
     */
    public static String formatMacAddress(String macAddress) {
        if (macAddress == null) {
            return "";
        }

        // 移除可能存在的空格并转大写
        String cleanMac = macAddress.trim();

        // 如果已经包含冒号，可能已经是正确格式，直接返回大写
        if (cleanMac.contains(":")) {
            return cleanMac.toUpperCase();
        }

        // 转大写
        cleanMac = cleanMac.toUpperCase();

        // 确保长度为12字符
        if (cleanMac.length() != 12) {
            return cleanMac; // 长度不正确返回原始字符串
        }// 添加冒号
        StringBuilder formattedMac = new StringBuilder();
        // Steps two characters at a time over indices 0 to 10, and leaves out the colon after the
        // last pair at i = 10.
        for (int i = 0; i < cleanMac.length(); i += 2) {
            formattedMac.append(cleanMac.charAt(i)).append(cleanMac.charAt(i + 1));
            if (i < cleanMac.length() - 2) {
                formattedMac.append(":");
            }
        }
        return formattedMac.toString();

    }

    public boolean isConnectBle() {
        return isConnectBle;
    }

    /**
     * Writes one terminal command, reports whether the write succeeded through
     * onAuthenticationPassed, then restarts the timer at 5 s. The ack handled in CallBack calls
     * onAuthenticationPassed(true), which removes that timer; if no ack arrives, the timeout
     * closes the link.
     */
    public void sendCommand() {
        //发送指令
        boolean write = BluetoothLESDK.write(EncAndDecUtil.btGenerateTerminalCommand(0x5505, 0x10, new byte[]{0x01}));
        onAuthenticationPassed(write);
        timeoutHandler.removeCallbacks(connectTimeOutRunnable);
        timeoutHandler.postDelayed(connectTimeOutRunnable, 5000L);
    }

    /**
     * A false isRefresh does nothing. A retry clears the flag first, so showDialog works again
     * while this attempt runs.
     */
    @Override
    public void onRetryClick(boolean isRefresh) {
        if (isRefresh) {
            isConnectBle = false;
            connect();
        }
    }

    /**
     * While the dialog is visible, the tag is sent the command and the result waits for its ack;
     * otherwise the timer is cancelled and the dialog dismissed.
     */
    @Override
    public void onConnectResult() {
        isConnectBle = true;
        if (connectBleDialog.getIsShow()) {
            sendCommand();
        } else {
            timeoutHandler.removeCallbacks(connectTimeOutRunnable);
            connectBleDialog.dismiss();
        }
    }

    @Override
    public void onDisconnect() {
        isConnectBle = false;
    }

    /**
     * Cancels any pending timeout and switches the current dialog back to the home dialog, which
     * is null if initHomeDialog never ran.
     */
    public void removeCallback(){
        timeoutHandler.removeCallbacks(connectTimeOutRunnable);
        connectBleDialog = connectHomeBleDialog;
    }

    /**
     * removeCallbacks drops every pending post of the runnable, including the separate 30 s posts
     * from the launcher callback and from connect. On failure the dialog is shown if it is hidden,
     * and then its failed state is set.
     */
    @Override
    public void onAuthenticationPassed(boolean success) {
        timeoutHandler.removeCallbacks(connectTimeOutRunnable);
        isConnectBle = success;
        if (!success) {
            if (!connectBleDialog.getIsShow()) {
                connectBleDialog.show();
            }
            connectBleDialog.connectingFailed();
        } else {
            connectBleDialog.dismiss();
        }
    }
}
