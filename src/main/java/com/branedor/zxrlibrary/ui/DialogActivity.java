/*
 * Shows a prompt saying that locating needs GPS, built in code without a layout file. One button
 * opens the system location settings and the other just closes the prompt. Both buttons finish the
 * screen and return no result.
 */
package com.branedor.zxrlibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * GPS 提示: asks to turn GPS on; the button opens the location settings, cancel closes.
 */
public class DialogActivity extends Activity {

    /**
     * Also called from a service, hence a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("提示");
        // The message and the two buttons stack vertically in the order they are added.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText("定位需要打开GPS，是否去设置？");
        layout.addView(message);
        Button settings = new Button(this);
        settings.setText("去设置");
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt finishes right after opening settings, so coming back lands on the
                // screen below; nothing here checks afterwards whether GPS was turned on.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                finish();
            }
        });
        layout.addView(settings);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the prompt and changes no setting.
                finish();
            }
        });
        layout.addView(cancel);
        setContentView(layout);
    }
}
