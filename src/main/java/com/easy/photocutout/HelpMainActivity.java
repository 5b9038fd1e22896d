/*
 * Shows the help layout; its back control only finishes this activity, which returns the user to
 * the screen that opened it.
 */
package com.easy.photocutout;

import android.os.Bundle;
import android.view.View;

public class HelpMainActivity extends GHBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_main);
        findViewById(R.id.help_fanhuiID).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
