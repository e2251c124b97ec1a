/*
 * Shows a four-column grid with one ImageView per drawable resource id passed in the launching
 * intent. A tap finishes the activity with the tapped position as the result.
 */
package com.pelrebex.worldclock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The style picker: shows the style icons passed in "clockStyleIcons" and returns the tapped
 * one's position as "selectedStyle".
 */
public class ClockStyleActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Integer> icons = getIntent().getIntegerArrayListExtra("clockStyleIcons");

        GridView grid = new GridView(this);
        grid.setNumColumns(4);
        // The layout resource 0 is never inflated, because getView is overridden and builds the
        // views itself. A recycled ImageView is reused and only its image is changed.
        grid.setAdapter(new ArrayAdapter<Integer>(this, 0, icons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView icon = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                icon.setImageResource(getItem(position));
                return icon;
            }
        });
        // The result is the position in the passed list, so the caller must map it back through
        // the same icon list it sent. Leaving without a tap keeps the default RESULT_CANCELED.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("selectedStyle", position));
            finish();
        });
        setContentView(grid);
    }
}
