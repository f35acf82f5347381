package com.valnorix.speedtester;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.microsoft.appcenter.AppCenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the phone's setting-up, and the backend stand-in.
 */
final class Harness {
    /** What the stand-in started here printed, one line each. */
    private static final List<String> serverLines = new ArrayList<>();

    private Harness() {
    }

    /**
     * Points the app at the stand-in: the one that -Dspeedtester.server names, or else one started
     * here, once for the JVM, on a free port. Must run before NetWorkManger is first used.
     */
    static synchronized void useServer() throws Exception {
        if (System.getProperty("speedtester.server") != null) {
            return;
        }
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "stubs/server/SpeedServer.java", "0").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        System.setProperty("speedtester.server", first.substring(first.indexOf("http")));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    synchronized (serverLines) {
                        serverLines.add(line);
                    }
                }
            } catch (Exception ignored) {
                // the stand-in ended with the JVM
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Sets up the phone as a real one would be: App Center kept from sending anything off this
     * machine, and a Wi-Fi network with a name (Robolectric's default network has none).
     */
    static void phone(String ssid) {
        AppCenter.setNetworkRequestsAllowed(false);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(
                new WifiInfo.Builder().setSsid(("\"" + ssid + "\"").getBytes(StandardCharsets.UTF_8)).build());
    }

    /** Whether the stand-in started here has printed a line that starts so. */
    static boolean printed(String start) {
        synchronized (serverLines) {
            return serverLines.stream().anyMatch(line -> line.startsWith(start));
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
