// Replacement of xUtils 2 (not served): file downloads over HttpURLConnection on a thread pool, resumed with a
// Range request when the target file is already partly there; callbacks run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private ExecutorService executor = Executors.newFixedThreadPool(3);

    public HttpUtils configRequestThreadPoolSize(int size) {
        executor = Executors.newFixedThreadPool(size);
        return this;
    }

    /** autoRename (take the server's file name) is not supported: every caller passes false. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>();
        MAIN.post(callBack::onStart);
        executor.execute(() -> {
            File file = new File(target);
            try {
                long done = autoResume && file.exists() ? file.length() : 0;
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                if (code >= 300) {
                    throw new HttpException(code, connection.getResponseMessage());
                }
                boolean append = done > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                long total = connection.getContentLengthLong() + (append ? done : 0);
                long current = append ? done : 0;
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (handler.isCancelled()) {
                            MAIN.post(callBack::onCancelled);
                            return;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        long progress = current;
                        // Progress is posted after every buffer read, whereas xUtils 2 limits
                        // onLoading calls to the callback's rate, one per second by default.
                        MAIN.post(() -> callBack.onLoading(total, progress, false));
                    }
                }
                MAIN.post(() -> callBack.onSuccess(new ResponseInfo<>(file, code)));
            } catch (HttpException e) {
                MAIN.post(() -> callBack.onFailure(e, e.getMessage()));
            } catch (IOException e) {
                HttpException error = new HttpException(0, e.toString());
                MAIN.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        });
        return handler;
    }
}
