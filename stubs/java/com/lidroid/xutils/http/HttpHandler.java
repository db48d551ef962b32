// Replacement of xUtils 2 (not served): a running HttpUtils request, which the caller may cancel.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
    private volatile boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Only sets the flag here; the xUtils HttpHandler also aborts the running request.
     */
    public void cancel() {
        cancelled = true;
    }
}
