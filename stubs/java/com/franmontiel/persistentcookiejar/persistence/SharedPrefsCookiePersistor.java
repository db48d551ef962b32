// Replacement of PersistentCookieJar 1.0.x (not served): cookies kept in SharedPreferences, one entry per cookie,
// as "name=value; domain; path; expiresAt; secure; httpOnly; hostOnly".
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    private static String key(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] f = String.valueOf(entry.getValue()).split("\t", -1);
            // Entries that do not split into eight tab-separated fields, such as the library's own
            // hex-encoded serialized cookies, are skipped rather than read.
            if (f.length != 8) {
                continue;
            }
            Cookie.Builder builder = new Cookie.Builder().name(f[0]).value(f[1]).path(f[3]).expiresAt(Long.parseLong(f[4]));
            builder = Boolean.parseBoolean(f[7]) ? builder.hostOnlyDomain(f[2]) : builder.domain(f[2]);
            if (Boolean.parseBoolean(f[5])) {
                builder.secure();
            }
            if (Boolean.parseBoolean(f[6])) {
                builder.httpOnly();
            }
            cookies.add(builder.build());
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) {
            editor.putString(key(c), c.name() + "\t" + c.value() + "\t" + c.domain() + "\t" + c.path() + "\t" + c.expiresAt()
                    + "\t" + c.secure() + "\t" + c.httpOnly() + "\t" + c.hostOnly());
        }
        editor.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) {
            editor.remove(key(c));
        }
        editor.apply();
    }

    @Override
    public void clear() {
        prefs.edit().clear().apply();
    }
}
