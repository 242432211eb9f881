/*
 * Turns an EPUB from the shared list into one readable page. The archive is unpacked into its own
 * folder under the cache, and container.xml points to the package file, whose manifest maps ids to
 * hrefs and whose spine gives the reading order. The body of each chapter is joined into
 * book.html, which TextView renders as HTML. The create flag records that a page was made, and
 * onDestroy later removes the whole epub cache folder.
 */
package com.sysafen.viewer.util;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.sysafen.viewer.model.Office;
import com.sysafen.viewer.screen.TextView;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Reads an EPUB of the list: unpacks it into the cache folder and shows its chapters, in the
 * spine's order, as one HTML page on the TextView screen.
 */
public class EpubView {
    /**
     * DOTALL lets the body span lines, and the greedy group runs to the last </body>, so the whole
     * body content is captured.
     */
    private static final Pattern BODY = Pattern.compile("<body[^>]*>(.*)</body>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private Context context;
    private ArrayList<Office> lstOffice;
    private File folder;
    private boolean create = false;

    public EpubView(Context context, ArrayList<Office> lstOffice) {
        this.context = context;
        this.lstOffice = lstOffice;
        this.folder = new File(context.getCacheDir(), "epub");
    }

    public void onCreate(int position) {
        Office book = lstOffice.get(position);
        // The folder is named after the book's file name, so opening the same book again unpacks
        // over the earlier copy.
        File dir = new File(folder, book.getName());
        try {
            unzip(new File(book.getPath()), dir);
            // Only the first rootfile is used; its full-path is relative to the unpacked root.
            Element rootfile = (Element) parse(new File(dir, "META-INF/container.xml")).getElementsByTagName("rootfile").item(0);
            File opf = new File(dir, rootfile.getAttribute("full-path"));
            Document pack = parse(opf);
            Map<String, String> hrefs = new HashMap<>();
            NodeList items = pack.getElementsByTagName("item");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                hrefs.put(item.getAttribute("id"), item.getAttribute("href"));
            }
            StringBuilder html = new StringBuilder("<html><body>");
            NodeList spine = pack.getElementsByTagName("itemref");
            for (int i = 0; i < spine.getLength(); i++) {
                String href = hrefs.get(((Element) spine.item(i)).getAttribute("idref"));
                // Hrefs are relative to the package file's folder and may be percent-encoded, so
                // "ch%201.xhtml" is decoded to "ch 1.xhtml" before reading.
                String chapter = TextView.read(new File(opf.getParentFile(), Uri.decode(href)));
                Matcher body = BODY.matcher(chapter);
                // A chapter with no body tag is appended whole.
                html.append(body.find() ? body.group(1) : chapter);
            }
            File page = new File(dir, "book.html");
            try (OutputStream out = new FileOutputStream(page)) {
                out.write(html.append("</body></html>").toString().getBytes("UTF-8"));
            }
            create = true;
            TextView.show(context, page.getAbsolutePath(), book.getName());
        } catch (Exception e) {
            Toast.makeText(context, "Can't read " + book.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isCreate() {
        return create;
    }

    /**
     * Deletes every book unpacked so far.
     */
    public void onDestroy() {
        delete(folder);
    }

    private static Document parse(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    private static void unzip(File zip, File dir) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            // Directory entries are skipped because the parent folders of each file are made as
            // needed.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                File file = new File(dir, entry.getName());
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // Copies the current entry only: read returns -1 at the end of the entry,
                    // which ends the loop before the next getNextEntry.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /**
     * Depth first: children are deleted before their folder, since a folder is only removed once
     * it is empty, and a plain file has null listFiles so it is deleted directly.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
