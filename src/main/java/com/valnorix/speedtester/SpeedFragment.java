/*
 * Runs a three-phase network speed test on the speed tab and hands the results to the result
 * screen. A click checks connectivity, captures whether the active network is Wi-Fi and its name,
 * disables the button and starts measure on a new thread. measure sends SAMPLES requests per phase
 * (ping, download, upload) through transfer and pushes each running average to its TextView with
 * show. If any request fails, it shows a toast and re-enables the button. Otherwise, on the UI
 * thread, it appends a SpeedData to the stored list, passes it to NetWorkUtils.saveRecord,
 * re-enables the button and starts ResultActivity with the three arrays.
 */
package com.valnorix.speedtester;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valnorix.speedtester.bean.SpeedData;
import com.valnorix.speedtester.network.NetWorkManger;
import com.valnorix.speedtester.network.NetWorkUtils;
import com.valnorix.speedtester.utils.SavaSharedPreferences;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The speed tab. A run measures ping, download and upload against the backend off the main
 * thread. Each value is a list of samples whose last entry, the running average, is the result.
 */
public class SpeedFragment extends Fragment {
    /**
     * Requests per phase, and so the length of every array that SpeedData and ResultActivity
     * receive.
     */
    private static final int SAMPLES = 5;
    /**
     * Size asked of the download endpoint per sample (1,048,576 bytes); mbps is given the length
     * actually read, not this constant.
     */
    private static final int DOWNLOAD_BYTES = 1024 * 1024;
    /**
     * Size of the zero-filled upload body (524,288 bytes); the upload rate assumes all of it was
     * sent.
     */
    private static final int UPLOAD_BYTES = 512 * 1024;

    private final OkHttpClient client = new OkHttpClient();
    private Button startButton;
    private TextView pingTextView;
    private TextView downloadTextView;
    private TextView uploadTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called on every creation of the fragment, before any view exists; SpeedFragmentTest
        // waits for the server to log the device line this produces.
        NetWorkUtils.saveDeviceInfo(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.speed_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up here because getView() returns null until onCreateView has returned.
        pingTextView = getView().findViewById(R.id.pingTextView);
        downloadTextView = getView().findViewById(R.id.downloadTextView);
        uploadTextView = getView().findViewById(R.id.uploadTextView);
        startButton = getView().findViewById(R.id.startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = getActivity();
                // When offline, the click returns here, so the button stays enabled and no thread
                // starts.
                if (!NetWorkManger.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, "网络不可用", Toast.LENGTH_LONG).show();
                    return;
                }
                ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // Only TYPE_WIFI counts as Wi-Fi; any other network is named by getTypeName().
                final boolean isWifi = info.getType() == ConnectivityManager.TYPE_WIFI;
                // The SSID arrives in double quotes, so a network set up as Lab is reported quoted
                // and stored as Lab, which is the name the tests expect.
                final String netName = isWifi
                        ? ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                                .getConnectionInfo().getSSID().replace("\"", "")
                        : info.getTypeName();
                // Disabled until the run ends, so a second run can't start meanwhile.
                startButton.setEnabled(false);
                // The requests block, so they run on this thread; views are changed only through
                // runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        measure(activity, isWifi, netName);
                    }
                }).start();
            }
        });
    }

    private void measure(final Activity activity, final boolean isWifi, final String netName) {
        // Each entry i holds the average of the first i+1 samples, so the last entry is the
        // average of all of them.
        final double[] pings = new double[SAMPLES];
        final double[] downloads = new double[SAMPLES];
        final double[] uploads = new double[SAMPLES];
        double pingSum = 0, downloadSum = 0, uploadSum = 0;
        try {
            for (int i = 0; i < SAMPLES; i++) {
                long start = System.nanoTime();
                // Ping is the round trip of a zero-size download, including reading its empty
                // body.
                transfer(new Request.Builder().url(NetWorkManger.DOWNLOAD_SPEED + "?size=0").build());
                // Nanoseconds to milliseconds: 12,500,000 ns adds 12.5.
                pingSum += (System.nanoTime() - start) / 1e6;
                // Samples of 10 ms and 20 ms give sums of 10 and 30, so entries 10.0 and 15.0.
                pings[i] = round(pingSum / (i + 1));
                show(activity, pingTextView, pings[i] + "ms");
            }
            for (int i = 0; i < SAMPLES; i++) {
                long start = System.nanoTime();
                long bytes = transfer(new Request.Builder()
                        .url(NetWorkManger.DOWNLOAD_SPEED + "?size=" + DOWNLOAD_BYTES).build());
                // Uses the bytes actually read, so a shorter reply lowers the rate rather than
                // inflating it.
                downloadSum += mbps(bytes, start);
                downloads[i] = round(downloadSum / (i + 1));
                show(activity, downloadTextView, downloads[i] + "Mbps");
            }
            for (int i = 0; i < SAMPLES; i++) {
                long start = System.nanoTime();
                transfer(new Request.Builder().url(NetWorkManger.UPLOAD_SPEED)
                        .post(RequestBody.create(MediaType.parse("application/octet-stream"), new byte[UPLOAD_BYTES]))
                        .build());
                // Counts the whole body as sent once the response has been read.
                uploadSum += mbps(UPLOAD_BYTES, start);
                uploads[i] = round(uploadSum / (i + 1));
                show(activity, uploadTextView, uploads[i] + "Mbps");
            }
        } catch (IOException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "测速失败", Toast.LENGTH_LONG).show();
                    startButton.setEnabled(true);
                }
            });
            // Without this return, the save step below would run with partly filled arrays.
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SpeedData speedData = new SpeedData(isWifi, netName, pings, downloads, uploads);
                SavaSharedPreferences savaSharedPreferences = SavaSharedPreferences.init(activity);
                // Read, append and rewrite the whole JSON list under SPEED_DATA, so the new record
                // is always last.
                List<SpeedData> speedDataList = savaSharedPreferences.getSaveSpeedData(SavaSharedPreferences.SPEED_DATA);
                speedDataList.add(speedData);
                savaSharedPreferences.save(SavaSharedPreferences.SPEED_DATA, new Gson().toJson(speedDataList));
                NetWorkUtils.saveRecord(activity, speedData);
                // Re-enabled only here or in the failure path, so runs never overlap.
                startButton.setEnabled(true);
                Intent intent = new Intent(activity, ResultActivity.class);
                // ResultActivity reads these keys, and RecordFragmentTest expects the record list
                // to send the same ones.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWifi", isWifi);
                bundle.putString("netName", netName);
                bundle.putDoubleArray("ping", pings);
                bundle.putDoubleArray("download", downloads);
                bundle.putDoubleArray("upload", uploads);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });
    }

    /** Runs the request and reads its whole body; returns the body's size in bytes. */
    private long transfer(Request request) throws IOException {
        // try-with-resources closes the response even when the status check throws.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx reply becomes an IOException, so measure handles it like a network
                // failure.
                throw new IOException("HTTP " + response.code());
            }
            // Reading the whole body is what puts the transfer time inside the caller's timing;
            // bytes() holds it in memory.
            return response.body().bytes().length;
        }
    }

    private static double mbps(long bytes, long startNanos) {
        // 1,048,576 bytes in 0.5 s is 8,388,608 bits / 0.5 s = 16,777,216 bit/s, which is
        // 16.777216 with decimal mega.
        return bytes * 8 / ((System.nanoTime() - startNanos) / 1e9) / 1e6;
    }

    private static double round(double value) {
        // Two decimals: 16.777216 × 100 = 1677.7216, rounded to 1678, gives 16.78.
        return Math.round(value * 100) / 100.0;
    }

    private static void show(Activity activity, final TextView view, final String text) {
        // Safe to call from the measuring thread; the text is applied later on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setText(text);
            }
        });
    }
}
