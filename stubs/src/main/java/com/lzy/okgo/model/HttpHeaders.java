// Stand-in for OkGo 3's HttpHeaders (library not served here): holds the global User-Agent
// (the login models rewrite it) and Accept-Language sent on every request.
package com.lzy.okgo.model;

import android.os.Build;

import java.util.Locale;

/**
 * OkGo's HttpHeaders is also an instance header map; only the static helpers exist here.
 */
public class HttpHeaders {

    private static String userAgent;

    public static synchronized String getUserAgent() {
        if (userAgent == null) {
            userAgent = "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; "
                    + Build.MODEL + ") AppleWebKit/533.1 (KHTML, like Gecko) Mobile Safari/533.1";
        }
        return userAgent;
    }

    public static synchronized void setUserAgent(String agent) {
        userAgent = agent;
    }

    public static String getAcceptLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
