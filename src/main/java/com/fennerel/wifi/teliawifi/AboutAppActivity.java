/*
 * Shows the about screen by inflating its layout, setting the action bar title and filling the
 * version text. The version string resource is formatted with the version that DeviceInformation
 * reports.
 */
package com.fennerel.wifi.teliawifi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.fennerel.wifi.teliawifi.helpers.DeviceInformation;

/**
 * Names the app and its version.
 */
public class AboutAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setTitle(R.string.about);
        final TextView version = (TextView) findViewById(R.id.aboutVersion);
        version.setText(getString(R.string.version, new DeviceInformation().getAppVersion()));
    }
}
