/*
 * Cordova plugin that, on the selectFile action, opens FileSelectionListActivity with the path,
 * maxCount and fileType from the first argument object. It then reports the chosen files back to
 * JavaScript. execute stores the callback and registers the plugin for activity results before
 * launching with request code 1, and onActivityResult answers that stored callback. A second
 * execute before a result arrives replaces the callback that will be answered.
 */
package org.calbetor.selectfile;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFile extends CordovaPlugin {
    private final String SELECT_FILE = "selectFile";
    private CallbackContext callback;
    private JSONArray args;
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> sizes = new ArrayList<>();

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.args = args;
        this.callback = callbackContext;
        // Any other action is not handled here but still returns true.
        if (SELECT_FILE.equals(action)) {    //根据action执行返回不同callback需要用到的数据
            cordova.setActivityResultCallback(this);

            JSONObject jsonObject = args.getJSONObject(0);
            String path = jsonObject.optString(   "path");
            // optInt and optString give 0 and an empty string when a key is missing, so absent
            // options reach the activity as those values.
            int maxCount = jsonObject.optInt("maxCount");
            String fileType = jsonObject.optString("fileType");

            Intent intent = new Intent(cordova.getActivity(), FileSelectionListActivity.class);
            intent.putExtra("path",path);
            intent.putExtra("maxCount",maxCount);
            intent.putExtra("fileType",fileType);
            cordova.getActivity().startActivityForResult(intent, 1);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On cancel the stored callback gets an error.
        if (resultCode != Activity.RESULT_OK) {
            callback.error("cancel");
            return;
        }
        // An OK result with another request code sends nothing to the callback.
        if (requestCode == 1) {

            names = intent.getStringArrayListExtra("fileName");
            paths = intent.getStringArrayListExtra("filePath");
            sizes = intent.getStringArrayListExtra("fileSize");

            JSONArray jsonArray = new JSONArray();
            try {

                // The three extras are parallel lists indexed by names, so paths and sizes must be
                // at least as long as names.
                for (int i = 0; i < names.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("fileName", names.get(i));
                    jsonObject.put("filePath", paths.get(i));
                    jsonObject.put("fileSize", sizes.get(i));
                    jsonArray.put(jsonObject);
                }

            } catch (JSONException e) {
                // The array built up to the failing entry is still sent below.
                e.printStackTrace();
            }
            callback.success(jsonArray);
        }
    }
}
