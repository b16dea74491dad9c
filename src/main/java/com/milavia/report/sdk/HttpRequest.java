package com.milavia.report.sdk;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One JSON POST on ReportManager.executor; the reply, a JSON object, goes to the callback on that
 * thread. The system property funreport.server (e.g. http://127.0.0.1:8080) sends every request to
 * that server instead, with the same path and query.
 */
public class HttpRequest {
    public interface ResponseCallback {
        void onSuccess(@NonNull JSONObject response);

        /** status is the HTTP status, or -1 when no reply arrived or it was not JSON. */
        void onFailure(int status, String error);
    }

    public final String url;
    public final String body;
    public final ResponseCallback callback;

    public HttpRequest(String url, JSONObject body, ResponseCallback callback) {
        this(url, body.toString(), callback);
    }

    public HttpRequest(String url, JSONArray body, ResponseCallback callback) {
        this(url, body.toString(), callback);
    }

    private HttpRequest(String url, String body, ResponseCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    public void execute() {
        ReportManager.executor.execute(this::run);
    }

    static String route(String url) throws Exception {
        String server = System.getProperty("funreport.server");
        return server == null || server.isEmpty() ? url : server + new URL(url).getFile();
    }

    private void run() {
        int status = -1;
        String reply = null;
        String error = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(route(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                error = connection.getResponseMessage();
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                }
                reply = bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            error = String.valueOf(e);
        }
        JSONObject response = null;
        if (error == null) {
            try {
                response = new JSONObject(reply);
            } catch (Exception e) {
                status = -1;
                error = "reply is not JSON: " + reply;
            }
        }
        if (response != null) {
            callback.onSuccess(response);
        } else {
            Logger.log("request failed " + url + ": " + status + " " + error);
            callback.onFailure(status, error);
        }
    }
}
