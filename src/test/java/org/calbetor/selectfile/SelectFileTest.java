/*
 * Checks the SelectFile Cordova plugin end to end on a Robolectric host. An unknown action starts
 * nothing. selectFile starts the picker for a result, with its options copied into the intent. The
 * result handed back through CordovaInterfaceImpl becomes one callback: OK with a JSON array of
 * the picked files after confirm, or ERROR after the user backs out.
 */
package org.calbetor.selectfile;

import static org.calbetor.selectfile.FileSelectionListActivityTest.box;
import static org.calbetor.selectfile.FileSelectionListActivityTest.shown;
import static org.calbetor.selectfile.FileSelectionListActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectFileTest {
    @Test
    public void answersTheCallbackWithTheConfirmedFilesOnly() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "docs");
        folder.mkdirs();
        File file = write(new File(folder, "a.txt"), 2048);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).get();
        CordovaInterfaceImpl cordova = new CordovaInterfaceImpl(host);
        SelectFile plugin = new SelectFile();
        plugin.privateInitialize("SelectFile", cordova, null, null);
        List<PluginResult> results = new ArrayList<>();
        CallbackContext callback = new CallbackContext("SelectFile1", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        };

        plugin.execute("otherAction", "[]", callback);
        // No picker is started, and the later count of one result shows no result went to this
        // callback either.
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        // The options travel as one-element JSON array text, as the bridge passes them.
        plugin.execute("selectFile", "[{\"path\":\"" + folder + "\",\"maxCount\":3,\"fileType\":\"txt\"}]", callback);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Request code 1 is the code the result must come back with for Cordova to route it to
        // this plugin.
        assertEquals(1, started.requestCode);
        assertEquals(FileSelectionListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(folder.getPath(), started.intent.getStringExtra("path"));
        assertEquals(3, started.intent.getIntExtra("maxCount", 0));
        assertEquals("txt", started.intent.getStringExtra("fileType"));

        FileSelectionListActivity screen = Robolectric.buildActivity(FileSelectionListActivity.class, started.intent).setup().get();
        // docs is below the root, so its listing holds the two navigation rows plus a.txt, which
        // sits at position 2.
        shown(screen, 3);
        box(screen, 2).performClick();
        screen.findViewById(com.garnedor.plugin_selectfile.R.id.tv_confirm_selection).performClick();
        // Cordova matches the request code to the plugin and passes on the screen's result code
        // and intent.
        cordova.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(1, results.size());
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(0).getStatus());
        // The message is a JSON array with one object per file carrying fileName, filePath and
        // fileSize; 2048 bytes reads 2.0KB.
        JSONArray files = new JSONArray(results.get(0).getMessage());
        assertEquals(1, files.length());
        assertEquals("a.txt", files.getJSONObject(0).getString("fileName"));
        assertEquals(file.getPath(), files.getJSONObject(0).getString("filePath"));
        assertEquals("2.0KB", files.getJSONObject(0).getString("fileSize"));

        // Leaving out maxCount and fileType still starts a picker. Backing out gives
        // RESULT_CANCELED, which the plugin reports as an ERROR result.
        plugin.execute("selectFile", "[{\"path\":\"" + folder + "\"}]", callback);
        FileSelectionListActivity left = Robolectric.buildActivity(FileSelectionListActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();
        left.onBackPressed();
        // The second call is answered with the same request code, 1.
        cordova.onActivityResult(1, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        assertEquals(2, results.size());
        assertEquals(PluginResult.Status.ERROR.ordinal(), results.get(1).getStatus());
    }
}
