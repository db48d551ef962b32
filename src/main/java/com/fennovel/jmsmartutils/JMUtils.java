/*
 * Opens a URL through a VIEW intent started from an Activity, and opens a fallback URL instead
 * when that first launch throws.
 */
package com.fennovel.jmsmartutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class JMUtils {

    public static void startAppActivity(Context context, String url, String failureUrl) {

        try {

            Intent intent = new Intent();

            intent.setAction("android.intent.action.VIEW");

            Uri uri = Uri.parse(url);

            intent.setData(uri);

            ((Activity) context).startActivityForResult(intent, 0);

        } catch (Exception acte) {

            Intent intent = new Intent();
            Uri uri = Uri.parse(failureUrl);
            intent.setData(uri);
            intent.setAction("android.intent.action.VIEW");
            // Also reached when context is not an Activity, since the cast then throws; a
            // non-Activity context needs NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            acte.printStackTrace();

        }

    }

}
