// TEMP-STUB: owned by issue 8
package com.pelrebex.worldclock;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {
    public Context context;
}
