/*
 * Prints the window title, each tab label and each home grid cell name to standard output, then
 * draws the decor view into an ARGB bitmap and writes it as a PNG. The NATIVE graphics mode is
 * what makes drawing produce real pixels on the JVM.
 */
package com.sysafen.viewer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sysafen.viewer.screen.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does, prints what the screen shows and draws it to
 * target/screen.png. Run with: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity activity = startApp();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Upper-cased for the printout only; the tab text itself is left as set.
            System.out.println("Tab: " + tabs.getTabAt(i).getText().toString().toUpperCase());
        }
        GridView grid = activity.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("Cell: " + ((TextView) grid.getChildAt(i).findViewById(R.id.txtName)).getText());
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a window with zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
