// Stand-in for the maker's SDK (com.garnedor.mp), which no registry serves.
package com.garnedor.mp.sdk.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.garnedor.mp.sdk.core.net.http.exception.ApiException;

import java.io.File;

public class FileUtil {
    /**
     * Opens the file in a viewer app chosen by the MIME type of its extension, or any app when the
     * type is unknown. Throws ApiException when no app can open it.
     */
    public static void openFile(String path, Context context) throws ApiException {
        Uri uri = Uri.fromFile(new File(path));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new ApiException("没有可以打开此文件的应用");
        }
    }
}
