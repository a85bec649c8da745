/*
 * Runs the whole plugin flow once as a printed demo rather than a check. Options come from the
 * path, maxCount and fileType system properties; without a path, a temporary folder is filled with
 * one subfolder and four files. The plugin is started through a bare Cordova interface on a host
 * activity that is built but never created. The picker is then built from the intent the plugin
 * asked to start, and every file row is ticked in order, with any refusal printed. Finally confirm
 * is pressed and the screen's result is fed back through Cordova, so the plugin's callback prints
 * its answer.
 */
package org.calbetor.selectfile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnedor.plugin_selectfile.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

/**
 * Does the Cordova host's part: calls the plugin as Cordova's bridge does, then picks files on the
 * screen as a user would. Input: -Dpath=… -DmaxCount=… -DfileType=… (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFileExample {
    @Test
    public void run() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String path = System.getProperty("path");
        if (path == null || path.isEmpty()) {
            File sample = Files.createTempDirectory("select-file-sample").toFile();
            new File(sample, "photos").mkdirs();
            String[] names = {"notes.txt", "report.pdf", "slides.ppt", "song.mp3"};
            for (int i = 0; i < names.length; i++) {
                try (RandomAccessFile file = new RandomAccessFile(new File(sample, names[i]), "rw")) {
                    // Sizes grow by a factor of 16: 700, 11200, 179200 and 2867200 bytes for the
                    // four names in order.
                    file.setLength(700L << (i * 4));
                }
            }
            path = sample.getPath();
        }
        // maxCount defaults to 2 and fileType to empty, which lists files of every kind.
        JSONObject options = new JSONObject().put("path", path)
                .put("maxCount", Integer.parseInt(System.getProperty("maxCount", "2")))
                .put("fileType", System.getProperty("fileType", ""));

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(host);
        SelectFile plugin = new SelectFile();
        // privateInitialize binds the plugin to its service name and the Cordova interface; the
        // web view and preferences stay null.
        plugin.privateInitialize("SelectFile", cordova, null, null);
        // The callback has no web view to reach, so sendPluginResult is overridden to print the
        // status name, looked up by its ordinal, and the message.
        CallbackContext callback = new CallbackContext("SelectFile1", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                System.out.println("callback: " + PluginResult.StatusMessages[result.getStatus()] + " " + result.getMessage());
            }
        };
        // Arguments go in as JSON array text holding one options object, in the form Cordova's
        // bridge passes.
        plugin.execute("selectFile", new JSONArray().put(options).toString(), callback);

        // The plugin only asks for the picker to start. Robolectric records the intent and request
        // code, and the next line builds the screen from that intent as the system would.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        FileSelectionListActivity screen = Robolectric.buildActivity(FileSelectionListActivity.class, started.intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_file_selection_list);
        // Waits up to about 5 s for the first rows rather than for a fixed count, since the
        // folder's contents are not known in advance.
        for (int i = 0; i < 500 && list.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("title: " + screen.getTitle());
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are bound fresh from the adapter, not taken from the laid-out list, so rows
            // beyond the visible ones are reached too.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("row: " + ((TextView) row.findViewById(R.id.tvName)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.content)).getText());
            CheckBox box = row.findViewById(R.id.person_checkbox);
            // Only file rows show the box. A rise in the toast count marks a tick the screen
            // refused, such as one past maxCount or one over the size cap.
            if (box.getVisibility() == View.VISIBLE) {
                int toasts = ShadowToast.shownToastCount();
                box.performClick();
                System.out.println("  ticked: " + box.isChecked()
                        + (ShadowToast.shownToastCount() > toasts ? ", toast: " + ShadowToast.getTextOfLatestToast() : ""));
            }
        }
        System.out.println("total: " + ((TextView) screen.findViewById(R.id.tv_size_total)).getText());
        TextView confirm = screen.findViewById(R.id.tv_confirm_selection);
        System.out.println("confirm: " + confirm.getText());
        confirm.performClick();
        // Passing the screen's result code and intent to Cordova ends the call, and the plugin's
        // answer reaches the printing callback.
        cordova.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
