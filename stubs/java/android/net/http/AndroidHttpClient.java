// Stands in for android.net.http.AndroidHttpClient (Android's legacy Apache HTTP client, which no served artifact
// holds). Only the members SettingActivity calls, over the served Apache HttpClient 4.5 (org.apache.httpcomponents).
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

import java.io.IOException;

public final class AndroidHttpClient {

    private final CloseableHttpClient delegate;

    private AndroidHttpClient(CloseableHttpClient delegate) {
        this.delegate = delegate;
    }

    /** A client that sends the given User-Agent with every request. */
    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(HttpClientBuilder.create().setUserAgent(userAgent).build());
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    /** Releases the connections; the client can't be used afterwards. */
    public void close() {
        try {
            delegate.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
