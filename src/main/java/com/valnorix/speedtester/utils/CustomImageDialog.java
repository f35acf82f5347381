/*
 * Shows a translucent, untitled dialog built from the custom_dialog layout, whose image_delete
 * view closes it when tapped, while touches outside the dialog leave it open.
 */
package com.valnorix.speedtester.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valnorix.speedtester.R;

public class CustomImageDialog extends Dialog {
    private ImageView imageView ;
    public CustomImageDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, otherwise image_delete is not found and the
        // listener call below fails.
        setContentView(R.layout.custom_dialog);
        imageView = findViewById(R.id.image_delete);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
    }
}
