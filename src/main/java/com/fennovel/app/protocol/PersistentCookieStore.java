/*
 * Keeps OkHttp cookies across restarts in a private SharedPreferences file, grouped by host. A
 * string set stored under the host lists its cookie names, and each cookie sits under "host|name"
 * as Base64 text of a serialized SerializableOkHttpCookies. add and get synchronize on the store.
 * Expired cookies are removed on add and skipped on get.
 */
package com.fennovel.app.protocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Session cookies kept in SharedPreferences by host, so the platform session outlives a restart.
 * Expired cookies are dropped when read.
 */
public class PersistentCookieStore {
    private static final String PREFS = "cookie_prefs";
    private final SharedPreferences mPrefs;

    public PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void add(HttpUrl url, Cookie cookie) {
        String host = url.host();
        // Copied because the set returned by getStringSet must not be modified in place. The name
        // stays listed even when its value is removed below.
        Set<String> names = new HashSet<>(mPrefs.getStringSet(host, new HashSet<>()));
        names.add(cookie.name());
        SharedPreferences.Editor editor = mPrefs.edit().putStringSet(host, names);
        // An expired cookie only drops its stored value. get then reads null for that listed name
        // and skips it.
        if (cookie.expiresAt() < System.currentTimeMillis()) {
            editor.remove(host + "|" + cookie.name());
        } else {
            editor.putString(host + "|" + cookie.name(), encode(cookie));
        }
        editor.apply();
    }

    /**
     * Wipes every host's name set and cookie value in this preferences file.
     */
    public synchronized void clear() {
        mPrefs.edit().clear().apply();
    }

    public List<Cookie> get(HttpUrl url) {
        return get(url.host());
    }

    public synchronized List<Cookie> get(String host) {
        List<Cookie> cookies = new ArrayList<>();
        // A missing or undecodable value decodes to null and is skipped. An expired one is skipped
        // but remains stored.
        for (String name : mPrefs.getStringSet(host, new HashSet<>())) {
            Cookie cookie = decode(mPrefs.getString(host + "|" + name, null));
            if (cookie != null && cookie.expiresAt() >= System.currentTimeMillis()) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    private static String encode(Cookie cookie) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(new SerializableOkHttpCookies(cookie));
            out.flush();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // A serialization failure yields null instead of throwing.
            return null;
        }
    }

    private static Cookie decode(String text) {
        if (text == null) {
            return null;
        }
        // Uses the same NO_WRAP flag as encode so the text turns back into the written bytes.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return ((SerializableOkHttpCookies) in.readObject()).getCookies();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
