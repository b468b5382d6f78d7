/*
 * Marked deprecated, this activity does the same library setup as LayoutLauncher but in onCreate
 * and with the event name "PIP", then opens the library's category screen when the start button is
 * tapped.
 */
package com.example.rcplatform.library_mirror.layoutConfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.rcplatform.library_mirror.R;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;
import com.nordetix.layoutlib.manager.LayoutConfig;

@Deprecated
public class    MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        View btn = findViewById(R.id.tv_starttest);
        // Runs before the listener is set, so the library is initialized before any tap can start
        // its category activity.
        initLayout();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without extras; all configuration reaches the library through the
                // earlier init call.
                Intent intent = new Intent(MainActivity.this,
                        CategoryActivityLayoutLib.class
                );
                startActivity(intent);
            }
        });
    }


    private void initLayout() {
        LAYOUT.init(this,
                new LayoutConfig.Builder(this)
                        .categoryClassName(CategoryConfig.class.getName())
                        .mianClassName(MainConfig.class.getName())
                        .downloadClassName(DownloadConfig.class.getName())
                        .photoShowClassName(PhotoShowConfig.class.getName())
                        .eventName("PIP")
                        .downloadPageType(0)
                        .build());
    }
}
