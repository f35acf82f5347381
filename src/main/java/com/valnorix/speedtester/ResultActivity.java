/*
 * Shows the outcome of one speed test passed in the intent extras. The last ping, download and
 * upload samples appear as text, each series gets a filled line chart, and three figures are
 * derived from the last download value. The three charts are built the same way, each with its own
 * renderer, series and dataset. onStart asks NetWorkUtils for an advertisement: when the reply's
 * "err" is 0 it loads the two images in the callback and posts the view updates to the UI thread,
 * and otherwise it hides the advertisement area. The retry button returns to MainActivity.
 */
package com.valnorix.speedtester;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.valnorix.speedtester.bean.Advertisement;
import com.valnorix.speedtester.network.NetWorkCallBack;
import com.valnorix.speedtester.network.NetWorkUtils;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.Response;

import org.achartengine.ChartFactory;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Description: 测速结果页面
 */

public class ResultActivity extends AppCompatActivity {
    /**
     * Divisor for the bandwidth percentage, computed as download × 100 / 61; for example, 30.5
     * gives 50.0.
     */
    private final double MAX_BAND_WIDTH = 61;
    /**
     * Numerator for the picture time, computed as 10 / download; for example, 20 gives 0.5 s.
     */
    private final double MAX_TU = 10;
    /**
     * Numerator for the video time, computed as 165 / download; for example, 50 gives 3.3 s.
     */
    private final double MAX_SHIPING = 165;
    private DecimalFormat df = new DecimalFormat("#.00");
    private TitleLayout titlelayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
		//获取主界面传过来的数据
		titlelayout = findViewById(R.id.title_bar);
		// The extras are required: getExtras() and every array read assume the sender put
		// "isWifi", "netName", "ping", "download" and "upload", as RecordFragment does.
		final Bundle bundle = this.getIntent().getExtras();
		boolean isWifi = bundle.getBoolean("isWifi");
		String netName = bundle.getString("netName");
		double[] pingData = bundle.getDoubleArray("ping");
		double[] downloadData = bundle.getDoubleArray("download");
		double[] uploadData = bundle.getDoubleArray("upload");
		// Wi-Fi names get a "WIFI:" prefix, while other networks show the name alone.
		titlelayout.setTitle(isWifi ? "WIFI:" + netName : netName);


		//设置网络信息显示
		TextView pingView = findViewById(R.id.pingTextView);
		TextView downloadView = findViewById(R.id.downloadTextView);
		TextView uploadView = findViewById(R.id.uploadTextView);
		// The last sample of each array is the headline figure, so each array needs at least one
		// element.
		double pingNum = pingData[pingData.length - 1];
		double downloadNum = downloadData[downloadData.length - 1];
		double uploadNum = uploadData[uploadData.length - 1];
		// Values are joined to the units as raw doubles with no rounding, so 12.0 shows as
		// "12.0Mbps".
		pingView.setText(pingNum+"ms");
		downloadView.setText(downloadNum+"Mbps");
		uploadView.setText(uploadNum+"Mbps");

		//设置延迟图表
		LinearLayout chartPing = findViewById(R.id.chartPing);
		XYSeriesRenderer pingRenderer = new XYSeriesRenderer();
		// 实现从数据点到线条最低点的填充
		XYSeriesRenderer.FillOutsideLine fillOutsideLine = new XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
		fillOutsideLine.setColor(Color.parseColor("#4d5a6a"));
		pingRenderer.addFillOutsideLine(fillOutsideLine);
		// Point values and the legend are turned off, so only the filled line is drawn.
		pingRenderer.setDisplayChartValues(false);
		pingRenderer.setShowLegendItem(false);
		pingRenderer.setColor(Color.parseColor("#4d5a6a"));
		pingRenderer.setLineWidth(5f);
		// 整个图表(不是曲线)的一些设置
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// Label counts of 0 suppress the axis tick labels. Zoom and pan are disabled so the chart
		// stays fixed.
		renderer.setXLabels(0);
		renderer.setYLabels(0);
		renderer.setZoomEnabled(false);
		renderer.setXAxisColor(Color.parseColor("#647488"));
		renderer.setYAxisColor(Color.parseColor("#2F3C4C"));
		renderer.setPanEnabled(false, false);
		renderer.setZoomButtonsVisible(false);
		//设置图表的背景为透明
		renderer.setMarginsColor(Color.argb(0x00,0xff,0x00,0x00));
		renderer.addSeriesRenderer(pingRenderer);
		XYSeries pingSeries = new XYSeries("");
		pingSeries.setTitle("");
		// The sample index is the x value, so n samples span x from 0 to n−1 at even spacing.
		for (int i = 0; i < pingData.length; i++) {
			pingSeries.add(i,pingData[i]);
		}
		// 创建装数据集的容器
		XYMultipleSeriesDataset pingDataset = new XYMultipleSeriesDataset();
		// 将数据添加到数据容器
		pingDataset.addSeries(pingSeries);
		// Index 0 inserts the chart ahead of any views already in chartPing.
		chartPing.addView(ChartFactory.getLineChartView(getBaseContext(),
				pingDataset, renderer), 0);

		//设置下载速度图表
		LinearLayout chartDownload = findViewById(R.id.chartDownload);
		// Same setup as the ping chart but with fresh renderer, series and dataset objects, so
		// changing one chart's style leaves the others as they are.
		XYSeriesRenderer downloadRenderer = new XYSeriesRenderer();
		// 实现从数据点到线条最低点的填充
		XYSeriesRenderer.FillOutsideLine downloadFillOutsideLine = new XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
		downloadFillOutsideLine.setColor(Color.parseColor("#4d5a6a"));
		downloadRenderer.addFillOutsideLine(downloadFillOutsideLine);
		downloadRenderer.setDisplayChartValues(false);
		downloadRenderer.setColor(Color.parseColor("#4d5a6a"));
		downloadRenderer.setShowLegendItem(false);
		downloadRenderer.setLineWidth(5f);
		// 整个图表(不是曲线)的一些设置
		XYMultipleSeriesRenderer downloadRendererx = new XYMultipleSeriesRenderer();
		downloadRendererx.setXLabels(0);
		downloadRendererx.setYLabels(0);
		downloadRendererx.setZoomEnabled(false);
		downloadRendererx.setXAxisColor(Color.parseColor("#647488"));
		downloadRendererx.setYAxisColor(Color.parseColor("#2F3C4C"));
		downloadRendererx.setPanEnabled(false, false);
		downloadRendererx.setZoomButtonsVisible(false);
		//设置图表的背景为透明
		downloadRendererx.setMarginsColor(Color.argb(0x00,0xff,0x00,0x00));
		downloadRendererx.addSeriesRenderer(downloadRenderer);
		XYSeries downloadSeries = new XYSeries("");
		downloadSeries.setTitle("");
		for (int i = 0; i < downloadData.length; i++) {
			downloadSeries.add(i,downloadData[i]);
		}
		// 创建装数据集的容器
		XYMultipleSeriesDataset downloadDataset = new XYMultipleSeriesDataset();
		// 将数据添加到数据容器
		downloadDataset.addSeries(downloadSeries);
		chartDownload.addView(ChartFactory.getLineChartView(getBaseContext(),
				downloadDataset, downloadRendererx), 0);

		//设置上传速度图表
		LinearLayout chartUpload = findViewById(R.id.chartUpload);
		// The upload chart is built the same way as the other two.
		XYSeriesRenderer uploadRenderer = new XYSeriesRenderer();
		// 实现从数据点到线条最低点的填充
		XYSeriesRenderer.FillOutsideLine uploadFillOutsideLine = new XYSeriesRenderer.FillOutsideLine(XYSeriesRenderer.FillOutsideLine.Type.BOUNDS_ALL);
		uploadFillOutsideLine.setColor(Color.parseColor("#4d5a6a"));
		uploadRenderer.addFillOutsideLine(uploadFillOutsideLine);
		uploadRenderer.setDisplayChartValues(false);
		uploadRenderer.setColor(Color.parseColor("#4d5a6a"));
		uploadRenderer.setShowLegendItem(false);
		uploadRenderer.setLineWidth(5f);
		// 整个图表(不是曲线)的一些设置
		XYMultipleSeriesRenderer uploadRendererx = new XYMultipleSeriesRenderer();
		uploadRendererx.setXLabels(0);
		uploadRendererx.setYLabels(0);
		uploadRendererx.setZoomEnabled(false);
		uploadRendererx.setXAxisColor(Color.parseColor("#647488"));
		uploadRendererx.setYAxisColor(Color.parseColor("#2F3C4C"));
		uploadRendererx.setPanEnabled(false, false);
		uploadRendererx.setZoomButtonsVisible(false);
		//设置图表的背景为透明
		uploadRendererx.setMarginsColor(Color.argb(0x00,0xff,0x00,0x00));
		uploadRendererx.addSeriesRenderer(uploadRenderer);
		XYSeries uploadSeries = new XYSeries("");
		uploadSeries.setTitle("");
		for (int i = 0; i < uploadData.length; i++) {
			uploadSeries.add(i,uploadData[i]);
		}
		// 创建装数据集的容器
		XYMultipleSeriesDataset uploadDataset = new XYMultipleSeriesDataset();
		// 将数据添加到数据容器
		uploadDataset.addSeries(uploadSeries);
		chartUpload.addView(ChartFactory.getLineChartView(getBaseContext(),
				uploadDataset, uploadRendererx), 0);

		TextView jieguoView = findViewById(R.id.jieguoView);
		TextView jieguoView2 = findViewById(R.id.jieguoView2);
		TextView jieguoView3 = findViewById(R.id.jieguoView3);
		// The percentage is capped at 98.8, and a result of exactly 0.0 is raised to 0.1. For
		// example, download 70 gives 114.75 and shows 98.80%, while download 0 shows 0.10%.
		double bandWidthPercent = downloadNum * 100 / MAX_BAND_WIDTH;
		bandWidthPercent = 98.8 > bandWidthPercent ? bandWidthPercent : 98.8;
		bandWidthPercent = bandWidthPercent == 0.0 ? 0.1 : bandWidthPercent;
		// A download of zero gives 9999.9 instead of dividing by zero. Otherwise the value is 10 /
		// download with a floor of 0.1, so 200 gives 0.05 and shows 0.1s.
		double pictureSeconds = downloadNum == 0.0 ? 9999.9 : MAX_TU / downloadNum;
		pictureSeconds = 0.1 > pictureSeconds ? 0.1 : pictureSeconds;
		// Same pattern with a floor of 2: 165 / 100 = 1.65 shows 2.0s, and 165 / 10 shows 16.5s.
		double videoSeconds = downloadNum == 0.0 ? 9999.9 : MAX_SHIPING / downloadNum;
		videoSeconds = 2 > videoSeconds ? 2 : videoSeconds;

		// String.format uses the default locale, so the decimal separator follows the device
		// settings.
		jieguoView.setText(String.format ("%.2f",bandWidthPercent) + "%");
		jieguoView2.setText(String.format ("%.1f",pictureSeconds) + "s");
		jieguoView3.setText(String.format ("%.1f",videoSeconds) + "s");

		//再测一次按钮
		Button startButton = findViewById(R.id.startButton);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ResultActivity.this, MainActivity.class);
				// If MainActivity is already in the task, the activities above it, this one
				// included, are finished, so the task returns to MainActivity rather than stacking
				// a new copy on top.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ResultActivity.this.startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every onStart, so coming back to this screen requests and shows an
		// advertisement again.
		final LinearLayout advertisementLayout = findViewById(R.id.advertisementLayout);
		NetWorkUtils.getAdvertisementInfo(this, "1", new NetWorkCallBack() {
			@Override
			public void onResponse(Call call, Response response) {
				try {
					String str = response.body().string();

					JsonObject jsonObject = new JsonParser().parse(str).getAsJsonObject();
					JsonElement err = jsonObject.get("err");
					int errNum = err.getAsInt();
					// Success here is err 0, unlike the 200 that FeedBackActivity checks. The data
					// object is serialised back to a string and mapped onto Advertisement by Gson.
					if (errNum == 0) {
						JsonElement data = jsonObject.get("data");
						String dataStr = data.toString();
						Log.e("CallBack", dataStr);
						Gson gson = new Gson();
						final Advertisement advertisement = gson.fromJson(dataStr, new TypeToken<Advertisement>() {
						}.getType());
						// Both images are fetched in the callback before anything is posted, so
						// the UI runnable only assigns ready bitmaps. advertisementBitmap is
						// effectively final, which lets the runnable capture it.
						Bitmap advertisementBitmap = NetWorkUtils.getURLimage(advertisement.getAdvertisementImage());
						final Bitmap titleBitmap = NetWorkUtils.getURLimage(advertisement.getTitleImage());
						// All view changes go through runOnUiThread because they come from the
						// network callback.
						ResultActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Tapping the area and tapping the chakan button do the same
								// thing: record the click by uuid, then open the trimmed URL with
								// ACTION_VIEW.
								advertisementLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										//保存点击事件
										NetWorkUtils.saveClickRecord(ResultActivity.this, advertisement.getUuid());
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										Log.e("url:",advertisement.getAdvertisementUrl());
										// trim() strips surrounding whitespace, which Uri.parse
										// would otherwise keep in the link.
										Uri content_url = Uri.parse(advertisement.getAdvertisementUrl().trim());
										intent.setData(content_url);
										ResultActivity.this.startActivity(intent);
									}
								});

								Button chakanbtn = findViewById(R.id.chakan);
								chakanbtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										//保存点击事件
										NetWorkUtils.saveClickRecord(ResultActivity.this, advertisement.getUuid());
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_VIEW);
										Uri content_url = Uri.parse(advertisement.getAdvertisementUrl().trim());
										intent.setData(content_url);
										ResultActivity.this.startActivity(intent);
									}
								});

								// Visibility and content change in the same UI-thread pass, so a
								// partly filled area is never drawn.
								advertisementLayout.setVisibility(View.VISIBLE);
								TextView advertisementTitle = findViewById(R.id.advertisementTitle);
								TextView advertisementMsg = findViewById(R.id.advertisementMsg);
								ImageView adveImageView = findViewById(R.id.advertisementImage);
								ImageView titleImage = findViewById(R.id.titleImage);
								titleImage.setImageBitmap(titleBitmap);
								advertisementTitle.setText(advertisement.getAdvertisementTitle());
								advertisementMsg.setText(advertisement.getAdvertisementMsg());
								adveImageView.setImageBitmap(advertisementBitmap);
							}
						});
					} else {
						// For a non-zero err, the msg field is logged and the area is hidden.
						JsonElement msg = jsonObject.get("msg");
						Log.e("NetWorkUtilErr", msg.toString());
						ResultActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								advertisementLayout.setVisibility(View.GONE);
							}
						});
					}
				} catch (JsonSyntaxException e) {
					// A malformed body, like a failed read below, leaves the area at whatever
					// visibility it already had.
					Log.e("NetWorkUtilErr", "json 转换异常");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
