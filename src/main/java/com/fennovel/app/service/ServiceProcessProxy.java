/*
 * Sends named API requests through an IAccessNetworksAidl interface. The interface is obtained by
 * creating AssistProcessService by reflection and calling its onBind with an Intent. getInstance
 * creates one shared instance on first use and returns it after that. The request methods build an
 * action label from the stack trace as "SimpleClassName.methodName". Method and ConnectBodyMethod
 * also build the request data by reflectively calling a ServiceApi method that has the same name
 * as the API. Each request hands the name, the action and the data to the interface. Exceptions
 * caught inside these methods are only logged or printed, so a failed request returns normally.
 */
package com.fennovel.app.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.fennovel.app.aidl.IAccessNetworksAidl;
import com.fennovel.app.common.LogUtil;
import com.fennovel.app.protocol.ServiceApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class ServiceProcessProxy {
    private static final String TAG = "Terran";
    private static ServiceProcessProxy mServiceProcessProxy;
    private IAccessNetworksAidl mIAccessNetworksAidl;

    /**
     * The binder comes from a fresh AssistProcessService built by reflection, not from a service
     * connection. onBind receives an Intent whose only extra is "assistprocess_bindcode" set to 0.
     * Any reflection failure propagates out of the constructor.
     */
    public ServiceProcessProxy() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("assistprocess_bindcode",0);
        Class<?> clazz = Class.forName("com.fennovel.app.service.AssistProcessService");
        Method onBind = clazz.getMethod("onBind", Intent.class);
        IBinder onBind1 = (IBinder) onBind.invoke(clazz.newInstance(), intent);
        mIAccessNetworksAidl = (IAccessNetworksAidl) IAccessNetworksAidl.Stub.asInterface(onBind1);
    }

    /**
     * If the constructor throws, the field stays null and the next call tries to construct again.
     */
    public static ServiceProcessProxy getInstance() throws Exception {
        if (mServiceProcessProxy == null) {
            mServiceProcessProxy = new ServiceProcessProxy();
        }
        return mServiceProcessProxy;
    }

    /** The index of the frame that called into this class. */
    private static int callerIndex(StackTraceElement[] stackTrace) {
        // Frames run innermost first, so the loop stops at the innermost frame of this class, and
        // the returned index is the frame one step further out.
        int i = 0;
        while (!stackTrace[i].getClassName().equals(ServiceProcessProxy.class.getName())) {
            i++;
        }
        return i + 1;
    }

    public void Method(String apiName, String ... msg){
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // The frame after this method's is its caller (how many frames getStackTrace adds
            // differs between runtimes). Calling through a helper would record that helper instead.
            int caller = callerIndex(stackTrace);
            // split takes a regex, so the dot is escaped. For example, class
            // com.a.ui.LoginActivity with method login gives the action "LoginActivity.login".
            String[] split = stackTrace[caller].getClassName().split("\\.");
            String action = split[split.length-1]+"."+stackTrace[caller].getMethodName();
            //通过反射拿到api里面的初始参数
            Class<?> clazz = Class.forName("com.fennovel.app.protocol.ServiceApi");
            // apiName must name a public ServiceApi method that takes a String[].
            Method onBind = clazz.getMethod(apiName, String[].class);
            // msg is wrapped in an Object[] so that invoke passes the whole array as one argument
            // instead of spreading it over several parameters. ServiceApi needs a public
            // no-argument constructor for newInstance.
            ServiceApi.Bulider invoke = (ServiceApi.Bulider) onBind.invoke(clazz.newInstance(),new Object[]{msg});
            //服务进程发起网络访问
            mIAccessNetworksAidl.ConnectMethod(apiName,action,invoke.getData());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            // Reached when ServiceApi has no method with this name and a String[] parameter.
            LogUtil.e("Terran","【API:"+apiName+" erro】接口方法不存在~ ");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // Reached when the ServiceApi method itself throws, for example when it reads more
            // strings than were passed.
            LogUtil.e("Terran","【API:"+apiName+" erro】请检查接口调用参数是否传递正确~");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //服务进程发起网络访问
    public void connectMethod(final String name,final String trackName,Map map){
        try {
            mIAccessNetworksAidl.ConnectMethod(name,trackName,map);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }



    /**
     * Unlike Method, looks up a ServiceApi method that takes no arguments, and sends the payload
     * separately from the built data.
     */
    public void ConnectBodyMethod(String apiName,Object method){
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int caller = callerIndex(stackTrace);
            String[] split = stackTrace[caller].getClassName().split("\\.");
            String action = split[split.length-1]+"."+stackTrace[caller].getMethodName();

            Class<?> clazz = Class.forName("com.fennovel.app.protocol.ServiceApi");
            Method onBind = clazz.getMethod(apiName);
            ServiceApi.Bulider invoke = (ServiceApi.Bulider) onBind.invoke(clazz.newInstance());

            Map data = invoke.getData();
            // The "method" entry of the built data becomes the name sent. A missing key gives "".
            // A key present with a null value gives "null".
            String name = data.containsKey("method") ? String.valueOf(data.get("method")) : "";

            // Boxed primitives, Character, Boolean and String are sent as plain text. For example,
            // 5 becomes "5" and "abc" stays abc with no added quotes. Any other object, including
            // null, is serialized to JSON by Gson.
            if(method instanceof Integer || method instanceof Double || method instanceof Float
                    || method instanceof Long || method instanceof Short || method instanceof Byte
                    || method instanceof Character || method instanceof Boolean || method instanceof String){
                mIAccessNetworksAidl.ConnectBodyMethod(apiName,action,name, String.valueOf(method));
            }else{
                mIAccessNetworksAidl.ConnectBodyMethod(apiName,action,name,new Gson().toJson(method));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //通过接口名称，发起网络访问
    public void connectMethod(final String name,Map map){
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            int caller = callerIndex(stackTrace);
            String[] split = stackTrace[caller].getClassName().split("\\.");
            String action = split[split.length-1]+"."+stackTrace[caller].getMethodName();

            mIAccessNetworksAidl.ConnectMethod(name,action,map);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
