/*
 * Cookie jar for OkHttp that holds cookies in an in-memory cache backed by a persistor and drops
 * expired cookies as requests are built. The constructor loads every persisted cookie into the
 * cache. Responses add cookies to both stores, and loadForRequest removes expired ones from both
 * and returns those that match the URL. The overridden methods are synchronized on the jar, so
 * cache and persistor change under one lock.
 */
package com.fennovel.app;

import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MyPersistentCookieJar extends PersistentCookieJar {
    /**
     * These are its own references to the same cache and persistor passed to the superclass,
     * because the overrides below work on them directly.
     */
    private CookieCache cache;
    private CookiePersistor persistor;

    public MyPersistentCookieJar(CookieCache cache, CookiePersistor persistor) {
        super(cache, persistor);
        this.cache = cache;
        this.persistor = persistor;
        // Seeds the cache from storage so cookies saved earlier are available to the first
        // request.
        this.cache.addAll(this.persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Writes to the cache first and then to the persistor; the logging below records only
        // cookie names and the URL, not cookie values.
        this.cache.addAll(cookies);
        this.persistor.saveAll(cookies);
        //打印cookie名称
        for (int i = 0; i < cookies.size(); i++) {
            Log.d("appLog", "appLog saveFromResponse cookies url[" + i + "]=" + url);
            Log.d("appLog", "appLog saveFromResponse cookies[" + i + "]=" + cookies.get(i).name());
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> removedCookies = new ArrayList<>();

        List<Cookie> validCookies = new ArrayList<>();
        Iterator<Cookie> it = cache.iterator();
        while (it.hasNext()) {
            Cookie currentCookie = it.next();
            // Expired cookies are removed through the iterator, which avoids a concurrent
            // modification while walking the cache, and are collected so they can be deleted from
            // the persistor after the loop.
            if (isCookieExpired(currentCookie)) {
                removedCookies.add(currentCookie);
                it.remove();

            } else if (currentCookie.matches(url)) {
                validCookies.add(currentCookie);
            }
        }
        //打印cookie名称
        for (int i = 0; i < removedCookies.size(); i++) {
            Log.d("appLog", "appLog removedCookies[" + i + "]=" + removedCookies.get(i).name());
        }
        //打印cookie名称
        for (int i = 0; i < validCookies.size(); i++) {
            Log.d("appLog", "appLog validCookies url[" + i + "]=" + url);
            Log.d("appLog", "appLog validCookies[" + i + "]=" + validCookies.get(i).name());
        }
        persistor.removeAll(removedCookies);

        Log.d("appLog", "appLog removedCookies=" + removedCookies.size());
        return validCookies;
    }

    private boolean isCookieExpired(Cookie cookie) {
        // A cookie counts as expired when its expiry time in epoch milliseconds is before now; an
        // expiry equal to the current time still counts as valid.
        return cookie.expiresAt() < System.currentTimeMillis();
    }

    @Override
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }
}
