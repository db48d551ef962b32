/*
 * Android service that runs network requests for clients bound over AIDL and reports each outcome
 * as an EventBus event. onBind hands out one of two binder stubs. The network stub picks an
 * implementation method by reflection and passes it a MyObserver. That observer turns a response
 * into a success event, or routes 405 replies through the auto-login queue, or sends errors to
 * doFailure. doFailure either posts a failure event at once or queues it in errorBusModels and
 * starts a ping task, whose verdict is then applied to every queued entry. The ping counters,
 * errorBusModels and the static auto-login flags are shared across these paths, and their
 * accessors are synchronized.
 */
package com.fennovel.app.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.aidl.IAccessNetworksAidl;
import com.fennovel.app.aidl.IAssistProcessAidl;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.common.NetworkUtils;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.common.greendao.DaoUtilsStore;
import com.fennovel.app.common.greendao.PingBean;
import com.fennovel.app.entitys.EventBusModel;
import com.fennovel.app.entitys.PackageModel;
import com.fennovel.app.utils.Constant;

import de.greenrobot.event.EventBus;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

public class AssistProcessService extends Service {

    public static final String ACTION = "com.fennovel.app.service.assistprocess";
    /**
     * Instance-level counter that getFileCnt zeroes and refills on every call, so concurrent calls
     * share it.
     */
    private int fileCnt = 0;
    public static final String TAG = "Terran_A";
    private IAccessNetworksAidl mIAccessNetworksAidl;
    /**
     * Requests that got code 405 while an auto-login was under way, each a map with the keys
     * methodname, caller and parameter; onNext only appends to it.
     */
    public static List<Map<String, Object>> mAllmethodList = new ArrayList<>();

    public static boolean isAutoLogining = false; //当前正在自动登录中
    public static long autoLoginTime = 0;//自动登录时间

    private Disposable disposable; //ping检测任务
    private int pingNum = 0;//ping检测的次数
    private static final int PING_NUM = 1;//最大ping次数
    /**
     * onNext sets this to 2 on any non-405 response; doFailure starts a ping task only while it
     * differs from PING_NUM.
     */
    private int isPingNetwork;
    /**
     * Stays 0 until the first ping verdict; doFailure reads it to decide between posting at once
     * and queuing.
     */
    private int isDataError;//最近一次ping检测得到的错误状态

    /**
     * These accessors are synchronized because the ping task changes the counters on the io
     * scheduler while other threads read and reset them.
     */
    public synchronized int getIsPingNetwork() {
        return isPingNetwork;
    }

    public synchronized void setIsPingNetwork(int isPingNetwork) {
        this.isPingNetwork = isPingNetwork;
    }

    public synchronized void setPingNum(int pingNum) {
        this.pingNum = pingNum;
    }

    /**
     * Called once per ping tick, before the tick checks whether it may still ping.
     */
    public synchronized void notifyPingNam() {
        this.pingNum++;
    }

    public synchronized int getPingNum() {
        return pingNum;
    }

    /**
     * Failed events waiting for a ping verdict, at most one per caller (compared
     * case-insensitively); entries are re-armed or disarmed but never removed.
     */
    private ArrayList<EventBusModel> errorBusModels;//记录错误的包结
    public static final int UPLOAD_ADD_SUGGESTION = 2;// 上传建议
    /**
     * A value of -1 means the ping table has not been counted yet; onNext loads it on first
     * success, and insertData refreshes it after each insert.
     */
    private int pingErrorDataCount = -1; //数据库记录的条数

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.e(TAG, "---------onBind-------");
        // Bindcode 0 gives the network stub; 1, a missing extra (-1) or any other value gives the
        // file-count stub.
        int bindcode = intent.getIntExtra("assistprocess_bindcode", -1);
        switch (bindcode) {
            case 0:
                return new AccessNetworkServiceImpl();
            case 1:
                return new MyRemoteServiceImpl();
            default:
                return new MyRemoteServiceImpl();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Also created lazily in notifyErrorBusModels, so queuing still works if this has not run.
        errorBusModels = new ArrayList<>();
    }

    /**
     * Turns an error string into an isDataError code: the no-data message gives 1, "405" gives 0,
     * "400" gives 4 and "1000" gives 3, and each of these is posted at once. Everything else, such
     * as "700" for timeouts, "800" for HTTP errors or a raw exception message, is queued and waits
     * for a ping.
     */
    private void doFailure(final String methodName, final String caller, String error, final String methodApi) {
        // A failed suggestion upload posts no event; it only resets the upload type to 0 unless an
        // upload of type UPLOAD_ADD_SUGGESTION is in progress.
        if ("MainActivity.reqAddSuggestion".equalsIgnoreCase(caller)) {
            if (DaoUtilsStore.getInstance().getType() != UPLOAD_ADD_SUGGESTION) {
                DaoUtilsStore.getInstance().setType(0);
            }
            return;
        }
        EventBusModel model = new EventBusModel(C.message.getFailureFlag(methodName));
        model.caller = caller;
        model.json = error;
        model.methodApi = methodApi;
        // Failure events always carry the PackageModel type, whatever entity the request expected.
        model.cls = new TypeToken<PackageModel>() {
        }.getType();
        model.isSend = true;//将数据包存储起来
        if (!TextUtils.isEmpty(error) && error.equalsIgnoreCase("暂时无法获取数据")) {//后台返回值
            model.isDataError = 1;
            EventBus.getDefault().post(model);
        } else if (!TextUtils.isEmpty(error) && error.equalsIgnoreCase("405")) {//405用户未登录
            model.isDataError = 0;
            EventBus.getDefault().post(model);
        } else if (!TextUtils.isEmpty(error) && error.equalsIgnoreCase("400")) {//没网络
            model.isDataError = 4;
            EventBus.getDefault().post(model);
        } else if (!TextUtils.isEmpty(error) && error.equalsIgnoreCase("1000")) {//连接异常
            model.isDataError = 3;
            EventBus.getDefault().post(model);
        } else {
            if (!TextUtils.isEmpty(error) && error.equalsIgnoreCase("800")) {//HTTP错误，methodApi为状态码
                // For "800", onError passed the HTTP status in methodApi, so a 404 reply ends up
                // with networkCode "404".
                model.networkCode = methodApi;
            }
            // Once a ping has left a nonzero verdict, HomeFragment.getCarList gets it at once.
            // Other callers are still queued and may start a fresh ping.
            if (isDataError != 0) {
                if ("HomeFragment.getCarList".equalsIgnoreCase(caller)) {
                    model.isDataError = isDataError;
                    EventBus.getDefault().post(model);
                } else {
                    notifyErrorBusModels(model);
                    if (getIsPingNetwork() != PING_NUM) {
                        startPingDisposable(methodApi);
                    }
                }
            } else {
                notifyErrorBusModels(model);
                if (getIsPingNetwork() != PING_NUM) {
                    startPingDisposable(methodApi);
                }
            }
        }
    }

    /**
     * 存储错误的数据包
     */
    private synchronized void notifyErrorBusModels(EventBusModel bus) {
        if (errorBusModels == null) {
            errorBusModels = new ArrayList<>();
        }
        boolean isExit = false;
        for (EventBusModel model : errorBusModels) {
            if (model.caller.equalsIgnoreCase(bus.caller)) {
                isExit = true;
                model.isSend = true;
                break;
            }
        }
        if (!isExit) {
            errorBusModels.add(bus);
        }
    }

    /**
     * 更新数据包状态
     */
    public synchronized void updateErrorBusModels(String flag) {
        if (errorBusModels == null || errorBusModels.size() == 0) {
            return;
        }
        for (EventBusModel model : errorBusModels) {
            if (model.caller.equalsIgnoreCase(flag)) {
                model.isSend = false;
                break;
            }
        }

    }

    /**
     * 处理网络包堵塞的情况
     */
    public synchronized void handlerErrorBusModels(int statusCode) {
        if (errorBusModels == null || errorBusModels.size() == 0) {
            return;
        }
        isDataError = statusCode;
        for (EventBusModel model : errorBusModels) {
            if (model.isSend) {
                model.isDataError = statusCode;
                EventBus.getDefault().post(model);
            }
            model.isSend = false;
        }
    }

    /*处理堵塞的连接*/
    public synchronized void startPingDisposable(final String methodApi) {
        // Resetting the counter here lets a task that is still running ping again on its next
        // tick.
        if (getPingNum() >= PING_NUM) {
            setPingNum(0);
        }
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        disposable = Flowable.interval(1200, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .observeOn(Schedulers.io()).doOnNext(aLong -> {
                    notifyPingNam();
                    if (getPingNum() <= PING_NUM) {
                        NetworkUtils.CommandResult resultJimi = NetworkUtils.isAvailableByPing(Constant.API_HOST);
                        NetworkUtils.CommandResult resultGoogle = NetworkUtils.isAvailableByPing("www.google.com");
                        // Ping output has one "time=" per reply, so fewer than 5 replies give
                        // status 5 and 5 or more give status 2; for example, 3 replies lead to
                        // handlerErrorBusModels(5).
                        int countJimi = appearNumber(resultJimi.successMsg, "time=");
                        Log.e("MainActivity", "出现的次数：" + countJimi);
                        if (countJimi < 5) {
                            handlerErrorBusModels(5);
                        } else {
                            handlerErrorBusModels(2);
                        }
                        Gson gson = new Gson();
                        FileUtil.writeFileStr(methodApi + " : " + gson.toJson(resultJimi));
                        FileUtil.writeFileStr(methodApi + " : " + gson.toJson(resultGoogle));
                        // While a suggestion upload is in progress, ping results are written to
                        // the file log but not stored in the database.
                        if (DaoUtilsStore.getInstance().getType() == UPLOAD_ADD_SUGGESTION) {
                            return;
                        }
                        insertData(resultGoogle.successMsg, resultJimi.successMsg, methodApi);
                    }
                })
                .subscribe();
    }

    /**
     * 返回单字符串在字符串中的个数
     */
    public static int appearNumber(String str, String key) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        int count = 0;
        Pattern p = Pattern.compile(key);
        Matcher m = p.matcher(str);
        while (m.find()) {
            count++;
        }
        return count;
    }

    /*将ping的结果存储到数据库*/
    private synchronized void insertData(String google, String trackSolid, String methodApi) {
        PingBean pingBean = new PingBean();
        pingBean.setGoogleStatus(google);
        pingBean.setTrackSolidStatus(trackSolid);
        pingBean.setMethod(methodApi);
        DaoUtilsStore.getInstance().getPingBeanUtils().insert(pingBean);
        pingErrorDataCount = DaoUtilsStore.getInstance().getPingBeanUtils().queryAll().size();
    }

    private synchronized void stopDisposable() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Nulling the field lets the next startPingDisposable build a new task.
        disposable = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binder stub for network requests; each call is dispatched by reflection to the connect
     * implementation class.
     */
    private class AccessNetworkServiceImpl extends IAccessNetworksAidl.Stub {

        @Override
        public void ConnectMethod(String methodName, String caller, Map map)
                throws RemoteException {
            // Reflection failures are only printed, and the caller receives no failure event for
            // them.
            try {
                //反射调用对应的连接
                CallMethod(methodName, caller, map);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        public void CallMethod(String methodName, String caller, Map map) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InstantiationException, InvocationTargetException {
            // Chooses the implementation method by substring checks on methodName, and a later
            // match overrides an earlier one. For example, "regdcUser" matches "reg" first and
            // then "regdc", so "regdc" is invoked. A name that matches none of the checks uses
            // "connect". The original methodName is still what MyObserver reports.
            String temp = "connect";

            if (methodName.contains("reg")) {
                temp = "reg";
            }
            if (methodName.contains("fiel")) {
                temp = "fiel";
            }
            if (methodName.contains("DynamicUrl")) {
                temp = "DynamicUrl";
            }
            if (methodName.contains("regdc")) {
                temp = "regdc";
            }
            if (methodName.contains("addChildAccount")) {
                temp = "addChildAccount";
            }
            if (methodName.contains("getCountryList")) {
                temp = "getCountryList";
            }

            if (methodName.contains("Notifiy")) {
                temp = "Notifiy";
            }


            Class<?> connectClass = Class.forName("com.fennovel.app.protocol.ConnectServiceImpl");
            String connectMethodName = methodName;
            String initMethodName = "";
            // The map's "method" entry becomes methodApi for events and ping records; without it,
            // methodApi is the empty string.
            if (map.containsKey("method")) {//方便链接存存储数据库，找不到对应的method
                initMethodName = String.valueOf(map.get("method"));
            }

            // The method is looked up before the connectivity check, so a missing method throws
            // even when offline.
            Method invokeMethod = connectClass.getMethod(temp, Map.class, Observer.class);
            // When offline, no request is sent, and the caller gets a failure with status 4 at
            // once.
            if (!isConnected()) {
                doFailure(methodName, caller, "400", initMethodName);//没网络
                return;
            }
            MyObserver myObserver = new MyObserver(connectMethodName, caller, initMethodName, map);

            // A new implementation instance is made for each call; the result comes back
            // asynchronously through myObserver.
            invokeMethod.invoke(connectClass.newInstance(), map, myObserver);
        }

        @Override
        public void ConnectBodyMethod(String methodName, String caller, String methodold, String body)
                throws RemoteException {
            try {
                // The last path segment is both the method name and methodApi; for example,
                // "api/user/login" invokes login(methodold, body, observer). This path has no
                // connectivity check, and its observer has a null map.
                String connectMethodName = methodold.substring(methodold.lastIndexOf("/") + 1, methodold.length());
                MyObserver myObserver = new MyObserver(connectMethodName, caller, connectMethodName, null);
                Class<?> connectClass = Class.forName("com.fennovel.app.protocol.ConnectServiceImpl");
                Method invokeMethod = connectClass.getMethod(connectMethodName, String.class, String.class, Observer.class);
                invokeMethod.invoke(connectClass.newInstance(), methodold, body, myObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Carries the request context (name, caller, API and parameters) so that a response or error
     * can be routed back as the right event.
     */
    private class MyObserver implements Observer<ResponseBody> {

        private String methodName;
        private String caller;
        private String methodApi;
        private Map map;

        public MyObserver(String methodName, String caller, String method, Map map) {
            this.methodName = methodName;
            this.caller = caller;
            this.methodApi = method;
            this.map = map;
        }


        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Timeouts become "700" and go to doFailure's queued branch, connect errors become
            // "1000", and HTTP errors become "800" with the status code in the last argument. Any
            // other error passes its message as the error string, and every case except HTTP
            // passes an empty methodApi.
            e.printStackTrace();
            FileUtil.writeFileStr(methodName + " : " + e.getMessage());
            if (e instanceof SocketTimeoutException) {
                doFailure(methodName, caller, "700", "");
            } else if (e instanceof ConnectException) {
                doFailure(methodName, caller, "1000", "");
            } else if (e instanceof HttpException) {
                HttpException exception = (HttpException) e;
                doFailure(methodName, caller, "800", String.valueOf(exception.code()));
            } else {
                doFailure(methodName, caller, e.getMessage(), "");
            }
        }

        @Override
        public void onNext(ResponseBody response) {
            try {
                // The body can be read only once, so the raw text is kept for the log and for the
                // code check.
                String result = response.string();
                FileUtil.writeFileStr(methodName + " : " + result);
                // The code stays -1 when the body is not JSON and becomes 0 when the "code" key is
                // absent; either way the response takes the success path.
                int code = -1;
                try {
                    JSONObject obj = new JSONObject(result);
                    code = obj.optInt("code");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Events carry the compressed body, and receivers must decompress it before
                // parsing.
                result = ZipUtils.compress(result);
                //反射获取代码
                Class<?> apiClass = Class.forName("com.fennovel.app.protocol.ServiceApi");
                // The ServiceApi field named exactly like methodName holds the entity Type placed
                // in the success event; a missing field gives the no-data failure.
                Field field = apiClass.getDeclaredField(methodName);
                Object apiObj = apiClass.newInstance();
                // A new auto-login is posted at most once per 2-second window. Starting from 0, a
                // 405 at t=3000 triggers a login, a second 405 at t=4500 is queued while the flag
                // is set, and one at t=5100 triggers again.
                if (code == 405) {//判断是否自己登录中
                    // 登录超时做特殊处理
                    if (System.currentTimeMillis() - AssistProcessService.autoLoginTime > 2000) {
                        //超过2秒后再准许开启自动登录
                        AssistProcessService.isAutoLogining = true;
                        AssistProcessService.autoLoginTime = System.currentTimeMillis();
                        //需要重新登录
                        EventBusModel bus = new EventBusModel<>("autoLogin");
                        EventBus.getDefault().post(bus);
                    }
                    if (AssistProcessService.isAutoLogining) {
                        //防止重复登录刚发出登录请求的情况就有页面发起请求
                        Map<String, Object> map = new HashMap<>();
                        map.put("methodname", methodName);
                        map.put("caller", caller);
                        map.put("parameter", (HashMap) this.map);
                        AssistProcessService.mAllmethodList.add(map);
                    } else {
                        // Reached only when the 2-second window blocked a new login and
                        // isAutoLogining is false.
                        doFailure(methodName, caller, "405", methodApi);//用户没登录
                        Log.d("jimilog", "jimilog AssistProcessService 405 12112121212111221 methodName=" + methodName);
                    }
                } else {
                    // The table is counted from the database only once, on the first success while
                    // the count is still -1.
                    if (DaoUtilsStore.getInstance().getPingBeanUtils().queryAll() != null && pingErrorDataCount == -1) {
                        pingErrorDataCount = DaoUtilsStore.getInstance().getPingBeanUtils().queryAll().size();
                    }

                    // Any non-405 response counts as proof the network works: the ping stops, the
                    // counter resets, and this caller's queued failure is disarmed.
                    setIsPingNetwork(2);
                    stopDisposable();
                    setPingNum(0);
                    updateErrorBusModels(caller);
                    EventBusModel model = new EventBusModel(C.message.getSuccessFlag(methodName));
                    model.caller = caller;
                    model.json = result;//实体类的json字符串
                    model.cls = (Type) field.get(apiObj);//实体类的类型
                    model.methodApi = methodApi;
                    // 以下为特殊处理，可当默认处理
                    if (methodName.contains("GetDeviceByOrgIdForDevList") && map.containsKey("orgId")) {
                        model.reqString = String.valueOf(map.get("orgId"));
                    }
                    if (methodName.contains("GetDeviceByOrgIdForDevList") && map.containsKey("isToast")) {
                        model.isToast = String.valueOf(map.get("isToast"));
                    }
                    if (methodName.contains("getGeozoneInfo") && map.containsKey("orgId")) {
                        model.reqString = String.valueOf(map.get("orgId"));
                    }
                    EventBus.getDefault().post(model);
                    // A successful suggestion upload lowers the count by 2, for example from 3 to
                    // 1, so it does not trigger another upload at once.
                    if ("MainActivity.reqAddSuggestion".equalsIgnoreCase(caller)) {
                        pingErrorDataCount = pingErrorDataCount - 2;
                    }
                    // With at least two stored ping records and no upload running (type 0), type
                    // moves to 1 and one handlerPingData event is posted; it is not posted again
                    // until type returns to 0.
                    if (pingErrorDataCount >= 2 && DaoUtilsStore.getInstance().getType() == 0) {
                        DaoUtilsStore.getInstance().setType(1);
                        EventBus.getDefault().post(new EventBusModel<>("handlerPingData"));
                    }
                }
            } catch (IOException e) {
                // A failure to read the body is only printed, so that caller gets neither a
                // success nor a failure event.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                doFailure(methodName, caller, "暂时无法获取数据", methodApi);//无权访问成员
            } catch (InstantiationException e) {
                e.printStackTrace();
                doFailure(methodName, caller, "暂时无法获取数据", methodApi);//实例化失败
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                doFailure(methodName, caller, "暂时无法获取数据", methodApi);//未找到成员
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                doFailure(methodName, caller, "暂时无法获取数据", methodApi);//未找到类
            } catch (Exception e) {
                e.printStackTrace();
                doFailure(methodName, caller, "暂时无法获取数据", methodApi);//其他异常
            }
        }

    }


    /**
     * Binder stub that counts the regular files directly inside a directory, without recursion;
     * subdirectories are not counted.
     */
    private class MyRemoteServiceImpl extends IAssistProcessAidl.Stub {
        @Override
        public int getFileCnt(String path) throws RemoteException {
            Log.e(TAG, "path: " + path);
            fileCnt = 0;
            File fs = new File(path);
            if (fs.exists() && fs.isDirectory()) {
                File file[] = fs.listFiles();
                // listFiles returns null on an I/O error, which is reported as 0.
                if (file == null) {
                    return 0;
                }
                for (int i = 0; i < file.length; i++) {
                    if (file[i].isFile()) {
                        // fileCnt is reset at the start of each call; a path that is not a
                        // directory returns 0.
                        fileCnt++;
                    }
                }
            } else {
                return fileCnt;
            }
            return fileCnt;
        }
    }

    /**
     * True only when there is an active network and it is currently connected.
     */
    private boolean isConnected() {
        boolean result = false;

        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) MainApplication.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        android.net.NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

        // 有网
        if (networkInfo != null && networkInfo.isConnected()) {

            result = networkInfo.isConnected();
        }

        return result;
    }

    /**
     * Loops every 2 seconds for the life of the process. While the app status flag is set and the
     * main process is important, it starts the auxiliary service if that service is not running.
     * Once the flag is cleared, it kills this process. An interrupt is printed and the loop
     * continues.
     */
    private void checkProcessIsRun() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(2000);
                        if (SharedPre.getInstance(AssistProcessService.this).getAppstatus() && checkMainprocessIsRun()) {
                            if (!isServiceWork(AssistProcessService.this, "com.fennovel.app.service.AuxiliaryProcessService")) {
                                Intent intent = new Intent();
                                intent.setAction("com.fennovel.app.service.auxiliaryprocess");
                                intent.setPackage(getPackageName());
                                startService(intent);
                            }
                        } else if (!SharedPre.getInstance(AssistProcessService.this).getAppstatus()) {
                            android.os.Process.killProcess(android.os.Process.myPid()); //杀掉当前进程
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @SuppressWarnings("deprecation")
    public boolean checkMainprocessIsRun() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        String packageName = getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)) {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                        || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    //判断服务是否运行
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(100);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

}
