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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class FileSelectionListActivityTest {
    private File root;

    @Before
    public void makeFolders() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        new File(root, "b_dir").mkdirs();
        new File(root, "a_dir/inner").mkdirs();
        write(new File(root, "a_dir/x.txt"), 10);
        write(new File(root, "B.txt"), 1536);
        write(new File(root, "a.doc"), 1024);
        write(new File(root, "c.pdf"), 2048);
        write(new File(root, "noext"), 0);
    }

    private static File write(File file, long length) throws IOException {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file;
    }

    private static FileSelectionListActivity open(String path, int maxCount, String fileType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSelectionListActivity.class)
                .putExtra("path", path).putExtra("maxCount", maxCount).putExtra("fileType", fileType);
        return Robolectric.buildActivity(FileSelectionListActivity.class, intent).setup().get();
    }

    /** Waits until the list holds count rows, lets the screen lay out, and returns the names shown. */
    private static List<String> shown(Activity screen, int count) throws InterruptedException {
        ListView list = screen.findViewById(R.id.lv_file_selection_list);
        for (int i = 0; i < 500 && list.getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }

    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_file_selection_list);
        return list.getAdapter().getView(position, null, list);
    }

    private static CheckBox box(Activity screen, int position) {
        return row(screen, position).findViewById(R.id.person_checkbox);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void browsesFoldersFirstAndOpensFolderRows() throws Exception {
        FileSelectionListActivity screen = open("", 2, "");
        assertEquals(Arrays.asList("a_dir", "b_dir", "a.doc", "B.txt", "c.pdf", "noext"), shown(screen, 6));

        ListView list = screen.findViewById(R.id.lv_file_selection_list);
        list.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("返回根目录", "返回上一层目录", "inner", "x.txt"), shown(screen, 4));
        list.performItemClick(null, 1, 1);
        assertEquals(6, shown(screen, 6).size());

        new File(root, "noext").delete();
        list.performItemClick(null, 5, 5);
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());

        assertEquals(Arrays.asList("a_dir", "b_dir", "a.doc", "B.txt", "c.pdf"),
                shown(open(new File(root, "gone").getPath(), 2, ""), 5));
    }

    @Test
    public void showsRowsOfAListingThatEndsAfterLayout() throws Exception {
        FileSelectionListActivity screen = open(root.getPath(), 2, "");
        shown(screen, 6);
        write(new File(root, "d.txt"), 1);
        screen.getFiles();
        assertTrue(shown(screen, 7).contains("d.txt"));
    }
}
