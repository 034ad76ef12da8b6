/*
 * Sends a URL-encoded form as a POST and returns the reply text, retrying after any failure. The
 * timeouts and the retry count are fixed for each instance. Each try rebuilds the body, opens a
 * new connection and reads the whole reply. Failures are logged through LogUtil.w, and null comes
 * back after the last try.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form POST over HttpURLConnection, tried once and then up to retries more times.
 */
public class HttpService {
    private final int connectTimeout;
    private final int readTimeout;
    /**
     * Extra tries after the first: 2 means up to 3 tries in all, and 0 means a single try.
     */
    private final int retries;

    public HttpService(int connectTimeout, int readTimeout, int retries) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retries = retries;
    }

    /**
     * Returns the reply's body, or null once every try has failed.
     */
    public String doPost(String url, Map<String, String> params) {
        // i runs from 0 to retries, so there are retries + 1 tries. A negative value makes no try,
        // and null is returned at once.
        for (int i = 0; i <= retries; i++) {
            try {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Pairs are joined with '&' in the map's iteration order, and spaces are
                    // encoded as '+': {a=1, b=x y} gives a=1&b=x+y.
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
                // Any status other than 200, even another 2xx, counts as a failure and leads to a
                // retry.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("HTTP " + conn.getResponseCode());
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[4096];
                    // read returns -1 at end of stream, and the loop stops on any value that is
                    // not above 0.
                    for (int n; (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
                }
                return reply.toString("UTF-8");
            } catch (Exception e) {
                // Every exception ends up here, including the non-200 one thrown above. The try
                // number in the log counts from 1.
                LogUtil.w("doPost " + url + " failed, try " + (i + 1), e);
            }
        }
        return null;
    }
}
