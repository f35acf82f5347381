/*
 * Collects feedback text and an email address, and sends them through NetWorkUtils.saveFeedback
 * when the commit button is tapped. The reply body is parsed as JSON and its "err" field decides
 * the outcome. A value of 200 shows a success toast and closes the screen. Any other value shows a
 * failure toast and leaves the form filled for another try. Reading the body can throw
 * IOException, which also ends in the failure toast.
 */
package com.valnorix.speedtester;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.speedtester.network.NetWorkCallBack;
import com.valnorix.speedtester.network.NetWorkUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FeedBackActivity extends AppCompatActivity {
    private TitleLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        titleLayout = findViewById(R.id.title_bar_faceback);
        titleLayout.setTitle("意见反馈");
        titleLayout.setShareVisable(false);

        // Both fields are final so the anonymous listener can capture them; their text is read on
        // each tap, not once in onCreate.
        final EditText contentEditText = findViewById(R.id.contentEditText);
        final EditText emailEditText = findViewById(R.id.emailEditText);
        Button commitBtn = findViewById(R.id.commitBtn);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is taken as it stands at tap time, so empty fields are sent as empty
                // strings.
                String content = contentEditText.getText().toString();
                String emails = emailEditText.getText().toString();
                Log.i("FackBack",content + "---" +emails);
                NetWorkUtils.saveFeedback(FeedBackActivity.this, content, emails, new NetWorkCallBack() {
                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // The body is read once into str, because an OkHttp response body can
                            // only be consumed once; everything below works on that copy.
                            String str = response.body().string();
                            JsonObject asJsonObject = new JsonParser().parse(str).getAsJsonObject();
                            JsonElement err = asJsonObject.get("err");
                            int errNum = err.getAsInt();
                            // Success here is err 200: for example {"err":200} closes the screen,
                            // while {"err":500} keeps it open with a failure toast.
                            if (errNum == 200){
                                // The reply comes on OkHttp's thread, so the toast and finish run
                                // on the UI thread, and this thread is free again.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(FeedBackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                });
                            }else{
                                // This also runs on the UI thread but without finish(), so the
                                // entered text stays for another attempt.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(FeedBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (IOException e) {
                            // A body that cannot be read is reported to the user the same way as a
                            // rejected submission.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(FeedBackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        });

    }
}
