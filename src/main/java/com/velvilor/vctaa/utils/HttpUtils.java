/*
 * Every request goes through open, which resolves the target and sets timeouts, and through read,
 * which accepts only HTTP 200 and returns the body as UTF-8 text. post form-encodes its map into
 * the body, while get sends no body. Calls block, so on Android they must run off the main thread.
 */
package com.velvilor.vctaa.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls to the app's server. When the system property "vctaa.server" is set (for
 * example http://127.0.0.1:8080), every request goes to that base, keeping the URL's path and
 * query; unset, URLs go as written.
 */
public class HttpUtils {

    public static String get(String url) throws IOException {
        HttpURLConnection conn = open(url);
        return read(conn);
    }

    public static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // A null map sends an empty body, and a null value is sent as an empty string, e.g.
        // {a=null} gives "a="; pairs follow the map's iteration order.
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return read(conn);
    }

    /** The URL a request really goes to: the "vctaa.server" base with the URL's path and query. */
    public static String target(String url) throws IOException {
        String server = System.getProperty("vctaa.server");
        if (server == null || server.isEmpty()) return url;
        URL u = new URL(url);
        // getFile is the path plus the query; an empty path becomes "/" so the result always has
        // one.
        String file = u.getFile().isEmpty() ? "/" : u.getFile();
        // Trailing slashes are cut from the base first, so a base ending in "/" and the path
        // "/v2/hots" join with a single slash.
        return server.replaceAll("/+$", "") + file;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(target(url)).openConnection();
        // Timeouts are in milliseconds; when one runs out, SocketTimeoutException is thrown, which
        // is an IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        return conn;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        // getResponseCode sends the request if it has not gone yet; any status other than 200,
        // even 204, becomes an IOException naming the code and the URL.
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("HTTP " + code + " for " + conn.getURL());
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // read blocks until data arrives or the stream ends, and returns -1 at the end, which
        // stops the loop.
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        in.close();
        conn.disconnect();
        // Decoding only after all bytes are buffered keeps a UTF-8 character that is split across
        // two chunks intact.
        return buf.toString("UTF-8");
    }
}
