/*
 * Issues a GET to the given URL through HttpUtils, passing no extra parameters, and reports the
 * result to the handler.
 */
package com.fennovel.map.action;

import android.content.Context;

import com.fennovel.map.protocol.ObjectHttpResponseHandler;

public class Request {

    public static void getGoogleLocation(Context context, String url, ObjectHttpResponseHandler<String> connect){
        HttpUtils.httpGet(context,url,null,connect);
    }



}
