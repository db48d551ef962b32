// Replacement of PersistentCookieJar 1.0.x (not served): a CookieJar that can forget every cookie.
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    void clear();
}
