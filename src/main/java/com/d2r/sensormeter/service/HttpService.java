/*
 * Sends the HTTP requests of the compare web service. Both public methods go through one private
 * request routine. It opens a connection, writes a UTF-8 JSON body when one is given, checks the
 * status and reads the whole reply as UTF-8 text. The single instance holds nothing but the
 * timeout constant, so background tasks calling it at the same time share no mutable state. The
 * connection is disconnected in a finally block, so it is released on success and on every
 * exception.
 */
package com.d2r.sensormeter.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Singleton for the compare web service's HTTP calls; a failed connection or a status outside
 * 2xx throws IOException.
 */
public class HttpService {
    private static final int TIMEOUT_MILLIS = 15000;
    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot each create
     * an instance.
     */
    private static HttpService instance;

    private HttpService() {}

    public static synchronized HttpService getInstance() {
        if (instance == null) {
            instance = new HttpService();
        }
        return instance;
    }

    /**
     * GETs the url and returns the response body.
     */
    public String connectUrlSecured(String url) throws IOException {
        return request(url, "GET", null);
    }

    /**
     * POSTs the JSON body to the url and returns the response body.
     */
    public String postJsonSecured(String url, String json) throws IOException {
        return request(url, "POST", json);
    }

    private String request(String url, String method, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // The 15 second limit applies to connecting and to each read separately; a timeout
            // surfaces as SocketTimeoutException, which is an IOException.
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Only the POST path passes a body; setDoOutput has to be set before getOutputStream,
            // or that call fails.
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }

            // Asking for the status sends the request, including a body written above, and waits
            // for the reply headers.
            int status = connection.getResponseCode();
            // Any status outside 200 to 299, e.g. 404 or 500, becomes an IOException with the
            // status and URL, so callers handle it like a network failure.
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + url);
            }

            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // Copies 4096-byte chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
