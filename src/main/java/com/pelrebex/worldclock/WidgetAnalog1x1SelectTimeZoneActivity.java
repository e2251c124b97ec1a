// TEMP-STUB: owned by issue 7
package com.pelrebex.worldclock;

import androidx.appcompat.app.AppCompatActivity;

public class WidgetAnalog1x1SelectTimeZoneActivity extends AppCompatActivity {
}
