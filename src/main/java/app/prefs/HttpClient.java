package app.prefs;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * HttpURLConnection calls (https or http, as the URL says) to the app's server. The system property
 * "meditation.server" (for example http://127.0.0.1:8080) sends every call to that server instead of
 * the host in the URL.
 */
public class HttpClient {
    public static final String UPLOAD_URL = "http://api.example/api_v1/uploadFile";
    public static HttpClient instance;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /** Replaces scheme and host with the configured server, keeping the path and query. */
    public static String resolve(String url) {
        String server = System.getProperty("meditation.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    public String post(String url, List<? extends NameValuePair> params) throws Exception {
        return post(url, params, null, 0L);
    }

    /** Posts the params form-encoded; headers may be null, a timeout of 0 means 15 seconds. */
    public String post(String url, List<? extends NameValuePair> params, Map<String, String> headers, long timeout) throws Exception {
        StringBuilder body = new StringBuilder();
        for (NameValuePair pair : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = open(url, timeout);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return send(connection, body.toString().getBytes("UTF-8"));
    }

    /** Uploads the file as multipart form data; the reply's "json" field holds its URL. */
    public String uploadFile(String path) throws Exception {
        File file = new File(path);
        String boundary = "----upload" + System.currentTimeMillis();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        try (InputStream in = new FileInputStream(file)) {
            copy(in, body);
        }
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection connection = open(UPLOAD_URL, 0L);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        return send(connection, body.toByteArray());
    }

    public long getFirstLaunchTime() {
        return AppContext.getPreferences().getLong("firstLaunchTime", System.currentTimeMillis());
    }

    public String getVersionName() {
        try {
            PackageInfo info = AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public HttpURLConnection open(String url, long timeout) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
        int millis = timeout > 0 ? (int) timeout : 15000;
        connection.setConnectTimeout(millis);
        connection.setReadTimeout(millis);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        return connection;
    }

    public String send(HttpURLConnection connection, byte[] body) throws Exception {
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copy(in, reply);
            }
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
