/*
 * An activity that reads the file named by the "path" extra and shows its text. HTML files go
 * through Html.fromHtml, so their tags become formatting instead of being shown. Other code opens
 * this screen through show(), which packs the path and name into the intent that onCreate later
 * unpacks. read() is also called from outside to load files as UTF-8 text.
 */
package com.sysafen.viewer.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;

import com.sysafen.viewer.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Shows the text of a TXT file, or of an HTML file without its tags.
 */
public class TextView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_view);
        String path = (String) getIntent().getSerializableExtra("path");
        android.widget.TextView txtContent = findViewById(R.id.txtContent);
        try {
            String text = read(new File(path));
            // Only a path ending exactly in ".html" is parsed as markup; ".HTML" or ".htm" files
            // are shown as raw text.
            txtContent.setText(path.endsWith(".html") ? Html.fromHtml(text) : text);
        } catch (IOException e) {
            txtContent.setText("The path of the changed file or file has been deleted.Please check the file");
        }
        // The name extra becomes the screen title; the up arrow enabled below is handled in
        // onOptionsItemSelected, which closes the activity.
        setTitle((String) getIntent().getSerializableExtra("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The file's content as UTF-8 text.
     */
    public static String read(File file) throws IOException {
        // The whole file goes into one array sized from its length; readFully throws EOFException,
        // an IOException, if the file turns out shorter than that.
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        }
        return new String(bytes, "UTF-8");
    }

    public static void show(Context context, String pathUri, String name) {
        Intent intent = new Intent(context, TextView.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("path", pathUri);
        bundle.putSerializable("name", name);
        intent.setAction("a");
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
