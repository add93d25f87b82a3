/*
 * Stand-in for the MuPDF reader (com.artifex.mupdflib), which is not served here: no page is rendered.
 * It opens the file named by the intent's data and shows its name and size, or that it is missing.
 */
package com.artifex.mupdflib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getIntent().getData().getPath());
        TextView text = new TextView(this);
        if (file.isFile()) {
            text.setText(file.getName() + " (" + file.length() + " bytes)");
        } else {
            text.setText(file.getName() + " not found");
        }
        setContentView(text);
    }
}
