/*
 * Plain Activity base whose onCreate only forwards to the framework, adding no behaviour.
 */
package com.zalrara.batterymodule.activity;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
