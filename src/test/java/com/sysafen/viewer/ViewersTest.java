/*
 * Opens each viewer screen in the two ways a user can reach it: from a row tapped in the file
 * list, and from a VIEW intent sent by another app. Files are written into storage first, with
 * real PDFs made by PDFBox and EPUBs zipped by hand. Each test checks what the screen shows, which
 * intent it starts and whether DatabaseManager records the file. Opening from the list adds a
 * recent entry; opening from another app leaves the recent list empty.
 */
package com.sysafen.viewer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.sysafen.viewer.screen.ListFile;
import com.sysafen.viewer.screen.MSOfiiceView;
import com.sysafen.viewer.screen.PdfView;
import com.sysafen.viewer.util.DatabaseManager;
import com.wxiwei.office.officereader.AppActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ViewersTest extends AppTest {
    /**
     * MIME type of an xlsx file, sent by other apps with the intent.
     */
    private static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /**
     * Builds a PDF with the given number of blank pages; the PdfiumCore stub counts pages through
     * PDFBox, so this number becomes the total in the page label.
     */
    private static byte[] pdf(int pages) throws Exception {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    /** An intent from another app, which the manifest's filters hand to this screen. */
    private static Intent fromOtherApp(Uri uri, String type, Class<?> screen) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type);
        // Fails the test when the filters route the intent elsewhere; if nothing matches,
        // resolveActivity gives null and this line throws a NullPointerException.
        assertEquals(screen.getName(), RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }

    private static String pageNumberOnceLoaded(PdfView view) throws Exception {
        TextView page = view.findViewById(R.id.txtPageNumber);
        // The label stays empty until the document has loaded, so this waits for text to appear.
        waitFor(() -> page.getText().length() > 0);
        return page.getText().toString();
    }

    private static String shownText(Intent intent) {
        // setup() takes the screen through create, start and resume; its title must equal the
        // intent's name extra.
        com.sysafen.viewer.screen.TextView screen = Robolectric.buildActivity(com.sysafen.viewer.screen.TextView.class, intent).setup().get();
        assertEquals(intent.getSerializableExtra("name"), screen.getTitle());
        return ((TextView) screen.findViewById(R.id.txtContent)).getText().toString();
    }

    @Test
    public void pdfFromListShowsPageNumberAndIsRecorded() throws Exception {
        File report = file("report.pdf", pdf(3), 1000);
        ListFile list = openList(PDF).get();
        PdfView view = Robolectric.buildActivity(PdfView.class, tapRow(list, 0)).setup().get();
        // First page of three.
        assertEquals("1/3", pageNumberOnceLoaded(view));
        assertEquals("report.pdf", view.getTitle());
        assertTrue(new DatabaseManager(view).checkRecent(report.getAbsolutePath()));

        // Open with another app must pass the same file URI and the PDF type in a VIEW intent.
        shadowOf(view).clickMenuItem(R.id.menu_open_other);
        Intent other = shadowOf(view).getNextStartedActivity();
        assertEquals(Uri.fromFile(report), other.getData());
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("application/pdf", other.getType());
        shadowOf(view).clickMenuItem(R.id.menu_share_file);
        // Sharing goes through a chooser, and the wrapped intent carries the file as its stream.
        Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(report), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Once the file is gone, sharing gives a toast about the changed path.
        report.delete();
        shadowOf(view).clickMenuItem(R.id.menu_share_file);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The path of the changed file"));
    }

    @Test
    public void pdfFromAnotherAppShowsPageNumberAndIsNotRecorded() throws Exception {
        File two = file("two.pdf", pdf(2), 1000);
        PdfView view = Robolectric.buildActivity(PdfView.class, fromOtherApp(Uri.fromFile(two), "application/pdf", PdfView.class)).setup().get();
        assertEquals("1/2", pageNumberOnceLoaded(view));
        // From another app, the title stays the app's name and no recent entry is added.
        assertEquals("Document Viewer", view.getTitle());
        assertTrue(new DatabaseManager(view).getRecent().isEmpty());
    }

    @Test
    public void officeFileFromListGoesToTheEngineAndStoresItsExtensionOnce() throws Exception {
        File report = file("report.docx", "docx".getBytes(), 1000);
        ListFile list = openList(WORD).get();
        // Opening the same file twice shows that its extension is stored once, not once per open.
        for (int time = 0; time < 2; time++) {
            // create() alone is enough, because the screen starts the engine with the file path
            // and finishes during onCreate.
            MSOfiiceView office = Robolectric.buildActivity(MSOfiiceView.class, tapRow(list, 0)).create().get();
            Intent engine = shadowOf(office).getNextStartedActivity();
            assertEquals(AppActivity.class.getName(), engine.getComponent().getClassName());
            assertEquals(report.getAbsolutePath(), engine.getStringExtra("filePath"));
            assertTrue(office.isFinishing());
            assertEquals("report.docx", office.getTitle());
        }
        DatabaseManager db = new DatabaseManager(list);
        assertTrue(db.checkRecent(report.getAbsolutePath()));
        // The extension table must hold exactly one row, .docx, after both opens.
        try (Cursor stored = db.getReadableDatabase().rawQuery("SELECT ext FROM extension", null)) {
            assertEquals(1, stored.getCount());
            assertTrue(stored.moveToFirst() && stored.getString(0).equals(".docx"));
        }
    }

    @Test
    public void officeFileFromAnotherAppByFileOrContentUri() throws Exception {
        byte[] bytes = "sheet bytes".getBytes();
        File sheet = file("sheet.xlsx", bytes, 1000);
        MSOfiiceView office = Robolectric.buildActivity(MSOfiiceView.class, fromOtherApp(Uri.fromFile(sheet), XLSX, MSOfiiceView.class)).create().get();
        // For a file URI, the engine gets the file's own path.
        assertEquals(sheet.getAbsolutePath(), shadowOf(office).getNextStartedActivity().getStringExtra("filePath"));

        Uri content = Uri.parse("content://com.example.files/shared/sheet.xlsx");
        // The shadow content resolver serves this content URI from the same bytes.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(content, () -> new ByteArrayInputStream(bytes));
        office = Robolectric.buildActivity(MSOfiiceView.class, fromOtherApp(content, XLSX, MSOfiiceView.class)).create().get();
        Intent engine = shadowOf(office).getNextStartedActivity();
        File copy = new File(engine.getStringExtra("filePath"));
        // A content URI is copied into the cache directory under its last path segment, and the
        // engine gets the path of the copy.
        assertEquals(new File(office.getCacheDir(), "sheet.xlsx"), copy);
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
        // Neither open from another app is recorded.
        assertTrue(new DatabaseManager(office).getRecent().isEmpty());

        // The engine's title is the file name taken from the filePath extra.
        AppActivity engineScreen = Robolectric.buildActivity(AppActivity.class, engine).setup().get();
        assertEquals("sheet.xlsx", engineScreen.getTitle());
    }

    @Test
    public void textAndHtmlFilesShowTheirTextAndAreRecorded() throws Exception {
        File notes = file("notes.txt", "first line\nsecond line".getBytes(), 1000);
        assertEquals("first line\nsecond line", shownText(tapRow(openList(TEXT).get(), 0)));
        File page = file("page.html", "<html><body><p>Hello <b>world</b></p></body></html>".getBytes(), 1000);
        // Tags are dropped and only the text is shown; trim() ignores the whitespace around it.
        assertEquals("Hello world", shownText(tapRow(openList(HTML).get(), 0)).trim());
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        assertTrue(db.checkRecent(notes.getAbsolutePath()) && db.checkRecent(page.getAbsolutePath()));
    }

    /**
     * Writes one entry; putNextEntry closes the previous one, so entries need no explicit close
     * before the stream is closed.
     */
    private static void put(ZipOutputStream zip, String name, String content) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes());
    }

    @Test
    public void epubShowsChaptersInSpineOrderAndIsCleanedUpWithTheList() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
            // The spine lists ch2 before ch1, against manifest order, so the order of the shown
            // text proves the spine is followed.
            put(zip, "OEBPS/content.opf", "<package><manifest><item id=\"ch1\" href=\"text/ch1.xhtml\"/><item id=\"ch2\" href=\"text/ch2.xhtml\"/></manifest>"
                    + "<spine><itemref idref=\"ch2\"/><itemref idref=\"ch1\"/></spine></package>");
            // The head title, Head, is what the check below expects to stay out of the shown text.
            put(zip, "OEBPS/text/ch1.xhtml", "<html><head><title>Head</title></head><body><p>Chapter one</p></body></html>");
            put(zip, "OEBPS/text/ch2.xhtml", "<html><body><p>Chapter two</p></body></html>");
        }
        File book = file("book.epub", bytes.toByteArray(), 1000);
        // The test expects bad.epub in row 0 and book.epub in row 1.
        file("bad.epub", "not a zip".getBytes(), 2000);
        ActivityController<ListFile> list = openList(EPUB);

        // An unreadable EPUB gives no intent and a toast naming the file.
        assertNull(tapRow(list.get(), 0));
        assertEquals("Can't read bad.epub", ShadowToast.getTextOfLatestToast());
        String text = shownText(tapRow(list.get(), 1));
        // Chapter two must appear, and before chapter one; the text itself serves as the failure
        // message.
        assertTrue(text, text.indexOf("Chapter two") >= 0 && text.indexOf("Chapter two") < text.indexOf("Chapter one"));
        assertFalse(text.contains("Head"));
        assertTrue(new DatabaseManager(list.get()).checkRecent(book.getAbsolutePath()));
        // The book is unpacked under cache/epub, and destroying the list screen must delete it.
        File unpacked = new File(list.get().getCacheDir(), "epub");
        assertTrue(unpacked.exists());
        list.destroy();
        assertFalse(unpacked.exists());
    }
}
