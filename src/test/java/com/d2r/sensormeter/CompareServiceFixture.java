/*
 * Runs a local HTTP server in place of the compare web service for tests. It listens on the host
 * port of url_compare_device_base and answers the paths built from the same string resources the
 * app uses. One handler routes by method and path: GETs are counted per path and answered with
 * DEVICES or SENSORS_OF_2, the upload POST stores its body in upload, and other paths get 404. The
 * constructor also registers two sensors, so the fixture has to be created before the activity
 * under test. Tests must call stop, or the next fixture cannot bind the port and its constructor
 * throws IllegalStateException.
 */
package com.d2r.sensormeter;

import android.content.Context;
import android.hardware.Sensor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The compare web service on the port of url_compare_device_base: GET devices (two others and this
 * model), GET device 2's sensors, POST upload recorded. Any other status answers every call with it.
 * This device has an accelerometer and a light sensor (power 0.5, resolution 0.01).
 */
public final class CompareServiceFixture {
    /**
     * Ids 1 to 3, but only device 2 has a sensors path served, so requesting any other device's
     * sensors gets 404.
     */
    public static final String DEVICES = "{\"compareDevice\":["
            + device(1, "Samsung", "SM-G960F", "Galaxy S9", "10", "Q") + ","
            + device(2, "Google", "pixel3", "Pixel 3", "11", "R") + ","
            + device(3, "Robolectric", "robolectric", "robolectric", "15", "V") + "]}";
    /** Device 2: accelerometer (worse power, better range, same resolution), proximity, pressure. */
    public static final String SENSORS_OF_2 = "{\"sensors\":["
            + sensor("ACCELEROMETER", "Other Accel", "1.0", "39.2", "0.01") + ","
            + sensor("PROXIMITY", "Other Prox", "0.2", "5.0", "1.0") + ","
            + sensor("PRESSURE", "Other Baro", "0.1", "1100.0", "0.1") + "]}";

    public final String devicesPath;
    public final String sensorsOf2Path;
    /**
     * The handler runs on the server's thread while tests read on their own, hence the concurrent
     * map.
     */
    private final Map<String, Integer> gets = new ConcurrentHashMap<>();
    /**
     * volatile so the test thread sees the body the server thread wrote; null until an upload
     * arrives.
     */
    public volatile String upload;
    private final HttpServer server;

    public CompareServiceFixture(int status) throws IOException {
        // Added first: each add clears SensorService's instance, so an activity created afterwards
        // lists both, with power 0.5 and resolution 0.01 from TestSupport.
        TestSupport.addSensor(Sensor.TYPE_ACCELEROMETER, "Test Accelerometer", "Acme Sensors", 19.6f);
        TestSupport.addSensor(Sensor.TYPE_LIGHT, "Test Light", "Lumen", 1000f);
        Context c = RuntimeEnvironment.getApplication();
        URI base = URI.create(c.getString(R.string.url_compare_device_base));
        devicesPath = base.getPath() + c.getString(R.string.url_suffix_compare_devices);
        // url_suffix_compare_specifications is a format string taking the device id, here 2.
        sensorsOf2Path = base.getPath() + c.getString(R.string.url_suffix_compare_specifications, 2);
        String uploadPath = base.getPath() + c.getString(R.string.url_suffix_upload_sensor_details);
        try {
            // Binds only the loopback address on the port from the base URL; backlog 0 uses the
            // system default.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        } catch (BindException e) {
            throw new IllegalStateException("port " + base.getPort() + " is taken; stop the compare-server stand-in first", e);
        }
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // The body is read for every request, GET included, so the request stream is consumed
            // before replying.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = null;
            if ("POST".equals(ex.getRequestMethod()) && path.equals(uploadPath)) {
                upload = body;
                reply = "{}";
            } else if ("GET".equals(ex.getRequestMethod())) {
                // merge starts a new path at 1 and adds 1 after that; the count grows even when
                // the status forces an error, so tests can check that a request was made.
                gets.merge(path, 1, Integer::sum);
                reply = path.equals(devicesPath) ? DEVICES : path.equals(sensorsOf2Path) ? SENSORS_OF_2 : null;
            }
            // A fixture built with a status other than 200 answers every request with it, the
            // upload POST included, whose body is still stored; unknown paths always get 404.
            // Length -1 means no body, e.g. new CompareServiceFixture(500) makes each HttpService
            // call throw.
            if (status != 200 || reply == null) {
                ex.sendResponseHeaders(reply == null ? 404 : status, -1);
            } else {
                byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
                // The exact length lets the client read the reply to its end.
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
            ex.close();
        });
        server.start();
    }

    /**
     * Zero for a path never requested.
     */
    public int gets(String path) {
        return gets.getOrDefault(path, 0);
    }

    public void stop() {
        // Delay 0 stops at once, without waiting for open exchanges, and frees the port.
        server.stop(0);
    }

    /** Runs the main looper until the condition holds, so AsyncTask results get delivered. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Each pass drains the main looper so onPostExecute callbacks posted by background tasks
        // run, then checks the condition; the 10 ms sleep lets the background thread progress, and
        // after 5 s the test fails.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail(what + ": not within 5 s");
    }

    private static String device(int id, String maker, String code, String model, String release, String name) {
        // androidVersionCode is 20 plus the id as text, e.g. id 2 gives "22"; values are inserted
        // without escaping, so they must not contain quotes.
        return String.format("{\"id\":%d,\"manufacturer\":\"%s\",\"modelCode\":\"%s\",\"modelName\":\"%s\","
                + "\"androidVersionRelease\":\"%s\",\"androidVersionCode\":\"%d\",\"androidVersionName\":\"%s\"}",
                id, maker, code, model, release, 20 + id, name);
    }

    private static String sensor(String type, String name, String power, String range, String resolution) {
        // Every sensor gets vendor "Vendor" and delay "5000 - 100000".
        return String.format("{\"sensorType\":\"%s\",\"name\":\"%s\",\"vendor\":\"Vendor\",\"powerConsumption\":\"%s\","
                + "\"maxRange\":\"%s\",\"delay\":\"5000 - 100000\",\"resolution\":\"%s\"}", type, name, power, range, resolution);
    }
}
