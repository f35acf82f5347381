/*
 * Shows the About screen: it sets the shared title bar's text, hides its share control, and puts
 * the installed app's versionName into a text view.
 */
package com.valnorix.speedtester;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity{
    private TitleLayout titleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        titleLayout = findViewById(R.id.title_bar_faceback);
        titleLayout.setTitle("关于");
        titleLayout.setShareVisable(false);
        PackageManager packageManager = getPackageManager();
        try {
            // Flag 0 asks for no extra package details, and only versionName is read. If the
            // lookup throws, the stack trace is printed and the version view keeps its layout
            // text.
            final String code = packageManager.getPackageInfo(getPackageName(),0).versionName;
            Log.i("aboutActivity",""+code);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView textView = findViewById(R.id.versionTextView);
                    textView.setText(code);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
