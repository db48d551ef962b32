/*
 * Carries one response or event through the event bus: routing fields such as flag, type and
 * caller, plus the raw json body and a target type in cls. getCode and getData both call decode
 * first, which uncompresses json through ZipUtils once, so they can run in either order. getData
 * then picks a Gson type from the shape of the "data" node, builds a PackageModel, sets its msg
 * from RetCode and flags empty payloads. A 405 code instead sends the user to login and yields
 * null.
 */
package com.fennovel.app.entitys;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fennovel.app.MainApplication;
import com.fennovel.app.common.LanguageUtil;
import com.fennovel.app.common.RetCode;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.common.ToastUtil;
import com.fennovel.app.common.ZipUtils;
import com.fennovel.app.modules.user.LoginActivity;
import com.fennovel.app.remote.LogUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBusModel<T> {
    public String caller;
    public String reqString;
    public String isToast;
    public String networkCode;
    public int isDataError;
    public String methodApi;
    /**
     * Set once json has been uncompressed, so later calls do not uncompress the plain text again.
     */
    private boolean isDecode=false;
    public EventBusModel() {
        super();
    }
    public static final int TYPE_NOTIFICATION = 0x01;
    public static final int TYPE_INFO_CENTER = 0x02;
    public static final int TYPE_WARRING = 0x03;
    public static final int TYPE_WARRING_CLOSE = 0x04;
    public static final int TYPE_SOUND = 0x05;

    public EventBusModel(String flag) {
        super();
        this.flag = flag;

    }

    public EventBusModel(String flag, int type) {
        super();
        this.flag = flag;
        this.type = type;
    }

    public EventBusModel(int type) {
        super();
        this.type = type;
    }

    public String flag;

    public Type cls;

    public String json;

    public String msg;
    public int type;
    public T data;

    public boolean isSend;

    /**
     * If uncompress throws, json and isDecode stay unchanged, so the next getCode or getData call
     * retries.
     */
    private void decode() {
        try {
            if(!isDecode) {
                json = ZipUtils.uncompress(json);
                isDecode=true;
                LogUtil.e("Api",String.format("%s response长度：%d  %s",methodApi,json.length(),json));
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optInt gives 0 for an absent code, and -1 is also what a parse failure returns.
     */
    public int getCode() {
        decode();
        int err = -1;
        try {
            JSONObject jo = new JSONObject(json);
            err = jo.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return err;
    }

    /**
     * count is the size of data: entries for an object or array, characters for a string, and
     * digits for a Long or Integer, so 12345 gives 5. A missing data key counts as an empty
     * string, giving 0 and marking isNullRecord.
     */
    public PackageModel getData() {
        decode();
        int err = -1;
        int count = 0;
        boolean isString=false;
        boolean isLong=false;
        boolean isInteger=false;

        try {
            JSONObject jo = new JSONObject(json);
            err = jo.optInt("code");
            Object jsdata = jo.has("data") ? jo.get("data") : "";
                    if (jsdata instanceof JSONObject) {
                        count = ((JSONObject) jsdata).length();
                    } else if (jsdata instanceof JSONArray) {
                        count = ((JSONArray) jsdata).length();
                    }else if(jsdata instanceof String) {
                        isString=true;
                        count = ((String) jsdata).length();
                    }else if(jsdata instanceof Long) {
                        isLong=true;
                        count = String.valueOf(jsdata).length();
                    }else if(jsdata instanceof Integer) {
                        isInteger=true;
                        count = String.valueOf(jsdata).length();
                    } else {
                        // Any other type, such as Boolean or Double, is counted by its text;
                        // JSONObject.NULL counts as empty.
                        count = JSONObject.NULL.equals(jsdata) ? 0 : String.valueOf(jsdata).length();
                    }

            // Session expired: go back to the login screen
            if(err==405){
                // Disables auto-login and restarts at LoginActivity as a fresh task, so callers
                // must handle null.
                ToastUtil.showToast(MainApplication.getInstance(), LanguageUtil.getInstance().getString("protocol_session_overdue"), Toast.LENGTH_LONG);
                SharedPre.getInstance(MainApplication.getInstance()).saveAutoLogin(false);
                Intent intent=new Intent(MainApplication.getInstance(), LoginActivity.class);
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                MainApplication.getInstance().startActivity(intent);
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached on a parse failure or a literal -1 code; an absent code reads as 0 and
        // continues.
        if (err == -1) {
            return null;
        }

        // otherwise the type already set in cls is used
        if(isString) {
            // String, Long and Integer data always replace cls, whatever the code.
            cls = new TypeToken<PackageModel<String>>() {}.getType();
        }else if(isLong) {
            cls = new TypeToken<PackageModel<Long>>() {}.getType();
        }else if(isInteger) {
            cls = new TypeToken<PackageModel<Integer>>() {}.getType();
        }else if ((err != 0 && err != 40003 && err != 50000 && err != 10000) || count == 0) {
            cls = new TypeToken<PackageModel>() {
            }.getType();
        }


        // Gson parses the decoded json into the chosen type, and msg is then overwritten by
        // RetCode's text for pack.code.
        PackageModel pack = new Gson().fromJson(json, cls);
        pack.msg = RetCode.getCodeMsg(MainApplication.getInstance(), pack.code);
        pack.isNullRecord = false;
        if (count == 0) {
            pack.isNullRecord = true;
        }
        return pack;
    }
}
