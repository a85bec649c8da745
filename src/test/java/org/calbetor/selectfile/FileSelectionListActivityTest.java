/*
 * Drives FileSelectionListActivity under Robolectric against a small tree on emulated external
 * storage, rebuilt before every test. open() starts the screen with the path, maxCount and
 * fileType extras. shown() waits for the list to reach a row count and reads the names laid out.
 * row() and box() bind a fresh row through the adapter so its check box can be clicked. Together
 * the tests pin sorting, folder navigation, extension filtering, opening files, tick limits and
 * size totals, the confirm result, row icons, the title bar and the back key.
 */
package org.calbetor.selectfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnedor.plugin_selectfile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The h1200dp qualifier makes the screen tall enough for every row in these tests to be laid out
 * as a child of the list, which shown() depends on since it reads children, not adapter items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FileSelectionListActivityTest {
    private File root;

    @Before
    public void makeFolders() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        // The root gets two folders, with a_dir holding a subfolder and a file, plus four files
        // whose sizes feed the size checks: 1024 bytes reads 1.0KB, 1536 reads 1.5KB, and noext is
        // empty and has no extension.
        new File(root, "b_dir").mkdirs();
        new File(root, "a_dir/inner").mkdirs();
        write(new File(root, "a_dir/x.txt"), 10);
        write(new File(root, "B.txt"), 1536);
        write(new File(root, "a.doc"), 1024);
        write(new File(root, "c.pdf"), 2048);
        write(new File(root, "noext"), 0);
    }

    static File write(File file, long length) throws IOException {
        // setLength creates or resizes the file to exactly length bytes, so even the 200 MB case
        // needs no data written.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file;
    }

    static FileSelectionListActivity open(String path, int maxCount, String fileType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSelectionListActivity.class)
                .putExtra("path", path).putExtra("maxCount", maxCount).putExtra("fileType", fileType);
        // setup() runs the screen through create, start and resume, but its rows may not be in the
        // list yet, so tests call shown() before touching them.
        return Robolectric.buildActivity(FileSelectionListActivity.class, intent).setup().get();
    }

    /** Waits until the list holds count rows, lets the screen lay out, and returns the names shown. */
    static List<String> shown(Activity screen, int count) throws InterruptedException {
        ListView list = screen.findViewById(R.id.lv_file_selection_list);
        // Polls up to 500 times with 10 ms sleeps, about 5 s, running the main looper's queued
        // tasks each time so work posted back to the main thread takes effect. If the count is
        // never reached the loop just ends, and the caller's assertion fails on the names instead.
        for (int i = 0; i < 500 && list.getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Another 100 ms on the looper lets the list lay out its children; without it
        // getChildCount can still be zero after the adapter changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_file_selection_list);
        // A null convertView makes the adapter inflate a new row bound to position, so tests act
        // on that row's listeners rather than on whichever view the list happens to show.
        return list.getAdapter().getView(position, null, list);
    }

    static CheckBox box(Activity screen, int position) {
        return row(screen, position).findViewById(R.id.person_checkbox);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void browsesFoldersFirstAndOpensFolderRows() throws Exception {
        // An empty path lists the storage root: folders first, then files in name order ignoring
        // case, so B.txt falls between a.doc and c.pdf.
        FileSelectionListActivity screen = open("", 2, "");
        assertEquals(Arrays.asList("a_dir", "b_dir", "a.doc", "B.txt", "c.pdf", "noext"), shown(screen, 6));

        ListView list = screen.findViewById(R.id.lv_file_selection_list);
        // Opening a_dir puts two navigation rows ahead of its contents, a subfolder and a file.
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("返回根目录", "返回上一层目录", "inner", "x.txt"), shown(screen, 4));
        // The row at position 1 leads back up to the six-entry root listing.
        list.performItemClick(null, 1, 1);
        assertEquals(6, shown(screen, 6).size());

        new File(root, "noext").delete();
        // noext is still in the adapter but gone from disk, so tapping row 5 shows a toast instead
        // of opening anything.
        list.performItemClick(null, 5, 5);
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());

        // A path that does not exist falls back to the root, which now has five entries since
        // noext was removed.
        assertEquals(Arrays.asList("a_dir", "b_dir", "a.doc", "B.txt", "c.pdf"),
                shown(open(new File(root, "gone").getPath(), 2, ""), 5));
    }

    @Test
    public void showsRowsOfAListingThatEndsAfterLayout() throws Exception {
        FileSelectionListActivity screen = open(root.getPath(), 2, "");
        shown(screen, 6);
        write(new File(root, "d.txt"), 1);
        // Calling getFiles again relists the folder already shown, so the file written after the
        // first layout appears as a seventh row.
        screen.getFiles();
        assertTrue(shown(screen, 7).contains("d.txt"));
    }

    @Test
    public void filtersFilesByExtensionAndKeepsFolders() throws Exception {
        // With fileType "doc", e.docx is kept and F.DOC dropped, so the filter is case-sensitive
        // and not limited to an exact extension; both folders stay.
        write(new File(root, "e.docx"), 1);
        write(new File(root, "F.DOC"), 1);
        assertEquals(Arrays.asList("a_dir", "b_dir", "a.doc", "e.docx"), shown(open(root.getPath(), 2, "doc"), 4));
    }

    @Test
    public void opensFileRowsInAViewerOrToastsWhyNot() throws Exception {
        FileSelectionListActivity screen = open(root.getPath(), 2, "");
        shown(screen, 6);
        ListView list = screen.findViewById(R.id.lv_file_selection_list);
        // Position 4 is c.pdf; the viewer intent carries its file URI and the MIME type of its
        // extension.
        list.performItemClick(null, 4, 4);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(new File(root, "c.pdf")), viewer.getData());
        assertEquals("application/pdf", viewer.getType());

        // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no app
        // resolves the intent, so the same tap now ends in a toast instead of a started viewer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        list.performItemClick(null, 4, 4);
        assertEquals("没有可以打开此文件的应用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ticksAndUnticksFilesUpToMaxCount() throws Exception {
        FileSelectionListActivity screen = open(root.getPath(), 2, "");
        shown(screen, 6);
        assertEquals("确定(0/2)", text(screen, R.id.tv_confirm_selection));
        // Rows 2 and 3 are a.doc and B.txt, 1024 + 1536 = 2560 bytes, shown as 2.5KB. Row 4,
        // c.pdf, would be a third file at maxCount 2, so it is refused and left unticked.
        box(screen, 2).performClick();
        box(screen, 3).performClick();
        CheckBox third = box(screen, 4);
        third.performClick();
        assertEquals("最多只能选2个文件", ShadowToast.getTextOfLatestToast());
        assertFalse(third.isChecked());
        assertEquals("确定(2/2)", text(screen, R.id.tv_confirm_selection));
        assertEquals("2.5KB", text(screen, R.id.tv_size_total));

        // A recycled row shows the tick of the file it is bound to and changes no selection.
        ListView list = screen.findViewById(R.id.lv_file_selection_list);
        // Each getView call rebinds the same view, so the tick must follow the bound file: row 2
        // is ticked, row 4 is not, and row 3 is ticked again. The unchanged selection size shows
        // that rebinding does not count as a tap.
        View recycled = row(screen, 2);
        CheckBox recycledBox = recycled.findViewById(R.id.person_checkbox);
        assertTrue(recycledBox.isChecked());
        list.getAdapter().getView(4, recycled, list);
        assertFalse(recycledBox.isChecked());
        list.getAdapter().getView(3, recycled, list);
        assertTrue(recycledBox.isChecked());
        assertEquals(2, screen.getPaths().size());

        // The box is now bound to row 3, so the click unticks B.txt, leaving a.doc: one of two
        // selected and 1024 bytes, 1.0KB.
        recycledBox.performClick();
        assertEquals("确定(1/2)", text(screen, R.id.tv_confirm_selection));
        assertEquals("1.0KB", text(screen, R.id.tv_size_total));
    }

    @Test
    public void rejectsASecondFileAtMaxOneAndFilesOver200MB() throws Exception {
        FileSelectionListActivity one = open(root.getPath(), 1, "");
        shown(one, 6);
        // At maxCount 1 a second tick gets its own message, different from the one shown at higher
        // limits.
        box(one, 2).performClick();
        CheckBox second = box(one, 3);
        second.performClick();
        assertEquals("只能选一个文件", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isChecked());
        assertEquals("确定(1/1)", text(one, R.id.tv_confirm_selection));

        // The file is one byte over 200 × 1024 × 1024; in sorted order it lands at row 4, after
        // B.txt.
        write(new File(root, "big.zip"), 200L * 1024 * 1024 + 1);
        // maxCount 0 sets no count limit, so the confirm label shows only the number ticked,
        // without a maximum. The size cap still refuses big.zip.
        FileSelectionListActivity any = open(root.getPath(), 0, "");
        shown(any, 7);
        CheckBox big = box(any, 4);
        big.performClick();
        assertEquals("单个文件不能超过200M", ShadowToast.getTextOfLatestToast());
        assertFalse(big.isChecked());
        box(any, 2).performClick();
        assertEquals("确定(1)", text(any, R.id.tv_confirm_selection));
        assertEquals("1.0KB", text(any, R.id.tv_size_total));
    }

    @Test
    public void confirmsOnlyWithATickedFile() throws Exception {
        FileSelectionListActivity screen = open(root.getPath(), 2, "");
        shown(screen, 6);
        View confirm = screen.findViewById(R.id.tv_confirm_selection);
        // With nothing ticked, confirm only shows a toast and the screen stays open.
        confirm.performClick();
        assertEquals("至少选择一个文件", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        box(screen, 3).performClick();
        confirm.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result holds three parallel string lists, with names, full paths and formatted
        // sizes, one entry per ticked file.
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Arrays.asList("B.txt"), result.getStringArrayListExtra("fileName"));
        assertEquals(Arrays.asList(new File(root, "B.txt").getPath()), result.getStringArrayListExtra("filePath"));
        assertEquals(Arrays.asList("1.5KB"), result.getStringArrayListExtra("fileSize"));
    }

    @Test
    public void rowsShowIconSizeAndBoxByKind() throws Exception {
        // 1572864 bytes is 1.5 × 1048576, so its size reads 1.5MB. The sorted rows are a_dir,
        // b_dir, a.doc, B.txt, c.pdf, m.zip and noext, matching the icon list below.
        write(new File(root, "m.zip"), 1572864);
        FileSelectionListActivity screen = open(root.getPath(), 2, "");
        shown(screen, 7);
        int[] icons = {R.mipmap.mp_uicore_file_folder, R.mipmap.mp_uicore_file_folder,
                R.mipmap.mp_uicore_file_word_90x90, R.mipmap.mp_uicore_file_text_90x90,
                R.mipmap.mp_uicore_file_pdf_90x90, R.mipmap.mp_uicore_file_zip_90x90,
                R.mipmap.mp_uicore_file_file_90x90};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = row(screen, i).findViewById(R.id.aiv);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Folder rows hide the check box and show an empty size, so a folder cannot be ticked.
        View folder = row(screen, 0);
        assertEquals(View.GONE, folder.findViewById(R.id.person_checkbox).getVisibility());
        assertEquals("", ((TextView) folder.findViewById(R.id.content)).getText().toString());
        assertEquals("1.5KB", ((TextView) row(screen, 3).findViewById(R.id.content)).getText().toString());
        assertEquals("1.5MB", ((TextView) row(screen, 5).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void framesTheScreenWithACentredTitleAndLeavesOnBack() throws Exception {
        FileSelectionListActivity screen = open(root.getPath(), 2, "");
        // The title is the first child of the content view's root, above the inflated layout. Its
        // centred gravity shows the screen chose the middle title style before the bar was built.
        View content = ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        TextView title = (TextView) ((android.view.ViewGroup) content).getChildAt(0);
        assertEquals("文件选择", title.getText().toString());
        assertEquals(Gravity.CENTER, title.getGravity());

        // Both the down and the up event are sent, as a real key press would; the screen then
        // leaves with RESULT_CANCELED.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void tellsTheListenerWhichBoxWasTapped() throws Exception {
        FileSelectionListActivity screen = open(root.getPath(), 2, "");
        shown(screen, 6);
        int[] tapped = {-1};
        ListView list = screen.findViewById(R.id.lv_file_selection_list);
        ((FileSelectionListAdapter) list.getAdapter()).setOnClickItemListener(position -> tapped[0] = position);
        box(screen, 3).performClick();
        assertEquals(3, tapped[0]);
    }
}
