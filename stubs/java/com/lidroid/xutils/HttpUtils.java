// Stand-in for xUtils 2's HttpUtils (the library is not served by Maven Central): a small real HTTP client on java.net.
// The request runs on a worker thread; the callback always runs later on the main looper, never inside send().
// When the system property "epark.server" is set (e.g. http://127.0.0.1:PORT), every request goes to that base with the
// URL's own path and query: it points the app's hosts at the backend replacement on this machine.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Returns nothing, unlike xUtils, whose send returns an HttpHandler that can cancel the
     * request.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    final String body = request(method, url, params);
                    MAIN.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>((T) body));
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        public void run() {
                            callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    static String target(String url) throws Exception {
        String base = System.getProperty("epark.server");
        if (base == null || base.length() == 0) {
            return url;
        }
        URL u = new URL(url);
        return base + u.getPath() + (u.getQuery() == null ? "" : "?" + u.getQuery());
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(target(url)).openConnection();
        c.setConnectTimeout(15000);
        c.setReadTimeout(15000);
        c.setRequestMethod(method.name());
        if (method == HttpRequest.HttpMethod.POST && params != null) {
            byte[] form = params.toForm().getBytes("UTF-8");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(form);
            out.close();
        }
        int code = c.getResponseCode();
        if (code >= 300) {
            throw new Exception("HTTP " + code);
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
