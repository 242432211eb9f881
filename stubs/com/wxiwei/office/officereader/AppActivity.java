// Stand-in for the office rendering engine, which is not rebuilt: it shows the name and size of
// the file at its "filePath" extra.
package com.wxiwei.office.officereader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.widget.TextView;

import java.io.File;

public class AppActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getIntent().getStringExtra("filePath"));
        TextView text = new TextView(this);
        text.setText(file.getName() + "\n" + Formatter.formatFileSize(this, file.length()));
        setContentView(text);
        setTitle(file.getName());
    }
}
