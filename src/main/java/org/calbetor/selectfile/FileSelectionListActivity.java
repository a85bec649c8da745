/*
 * Shows a file browser that lists one directory at a time and returns the chosen files' names,
 * paths and sizes as the activity result. The launch extras set the start path, the selection
 * limit and an extension filter. initDataView wires the views, starts a background listing through
 * getFiles and getFileDir, and attaches the confirm and row handlers. getFileDir fills items and
 * documentInfo and hands them to the adapter on the UI thread. addPath and removePath keep the
 * three selection lists, the running byte total and the two labels in step.
 */
package org.calbetor.selectfile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.garnedor.mp.sdk.core.net.http.exception.ApiException;
import com.garnedor.mp.sdk.core.utils.FileUtil;
import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.base.MPBaseActivity;
import com.garnedor.mp.uicore.base.ToolbarStyle;
import com.garnedor.plugin_selectfile.R;
import com.garnedor.plugin_selectfile.databinding.PluginActivitySelectFileBinding;

import java.io.File;
import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Route(path = "/plugin/fileselectionlistactivity")
public class FileSelectionListActivity extends MPBaseActivity<PluginActivitySelectFileBinding> {
    // 已选中文件总大小
    private Long chosenTotal = 0L;
    /**
     * Added to paths.size() everywhere the count is shown or checked; this class only reads it.
     */
    private int selectCount = 0;
    private TextView total;
    private TextView confirm;
    private String path;
    /**
     * Stays 0 when the intent or its extras are missing, which selects the no-limit branches.
     */
    private int maxCount;
    private String fileType;
    /**
     * paths, names and sizes are parallel lists: one index in each describes the same chosen file.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();

    /**
     * Returns false without changing anything once the count equals maxCount. When maxCount is 0
     * or negative there is no limit. Otherwise paths, names and sizes grow together with
     * chosenTotal.
     */
    public boolean addPath(File file){
        if(maxCount == 1){
            if(paths!=null && paths.size()+selectCount ==maxCount){
                ToastUtil.show(this,"只能选一个文件");
                return false;
            }
            adapter.notifyDataSetChanged();
            paths.add(file.getAbsolutePath());
            confirm.setText("确定("+ (paths.size()+selectCount) +"/1)");
            // chosenTotal counts bytes. File.length gives 0 for a missing file, which leaves the
            // total unchanged.
            chosenTotal = chosenTotal+file.length();
            total.setText(showLongFileSize(chosenTotal));
            names.add(file.getName());
            // sizes holds a KB string for each file, while the total label switches to MB for
            // large totals.
            sizes.add(calculateLongFileSize(file.length()));
        }else if(maxCount >1){
            // Example with maxCount 3 and selectCount 0: after three adds the sum is 3, so a
            // fourth call shows the toast and returns false.
            if(paths!=null && paths.size()+selectCount ==maxCount){
                ToastUtil.show(this,"最多只能选"+maxCount+"个文件");
                return false;
            }
            adapter.notifyDataSetChanged();
            paths.add(file.getAbsolutePath());
            confirm.setText("确定("+ (paths.size()+selectCount)+"/"+maxCount+")");
            chosenTotal = chosenTotal+file.length();
            total.setText(showLongFileSize(chosenTotal));
            names.add(file.getName());
            sizes.add(calculateLongFileSize(file.length()));
        }else{
            adapter.notifyDataSetChanged();
            paths.add(file.getAbsolutePath());
            confirm.setText("确定("+ (paths.size()+selectCount)+")");
            chosenTotal = chosenTotal+file.length();
            total.setText(showLongFileSize(chosenTotal));
            names.add(file.getName());
            sizes.add(calculateLongFileSize(file.length()));
        }
        return true;
    }

    /**
     * Undoes addPath for the file. Names and sizes are removed at the file's index in paths, so
     * the three lists stay aligned.
     */
    public void removePath(File file){
        adapter.notifyDataSetChanged();
        // The file must have been added before. For an unknown path indexOf gives -1, and remove
        // throws IndexOutOfBoundsException.
        int index = paths.indexOf(file.getAbsolutePath());
        paths.remove(index);
        names.remove(index);
        sizes.remove(index);
        chosenTotal = chosenTotal-file.length();
        if(maxCount ==1){
            confirm.setText("确定("+ (paths.size()+selectCount) +"/1)");
        }else if(maxCount >1){
            confirm.setText("确定("+ (paths.size()+selectCount)+"/"+maxCount+")");
        }else{
            confirm.setText("确定("+ (paths.size()+selectCount) +")");
        }
        total.setText(showLongFileSize(chosenTotal));
    }



    @Override
    protected int layoutId() {
        return R.layout.plugin_activity_select_file;
    }

    @Override
    protected void setTheme() {
        setTheme(R.style.BaseBlueAPPTheme);
    }

    @Override
    protected boolean onKeyBack() {
        return false;
    }

    @Override
    protected boolean onKeyMenu() {
        return false;
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        Bundle extras = intent.getExtras();
        if(extras == null){
            return;
        }
        path = extras.getString("path");
        // A bundle without the key gives 1, so the screen is single-select unless the caller
        // passes another value.
        maxCount = extras.getInt("maxCount",1);
        fileType = extras.getString("fileType");
    }

    @Override
    protected void initDataView() {
        // initView must run first, because confirm, fileList and adapter are assigned there. The
        // label below and the listing's UI callback both use them.
        initView();
        initList();
        if(maxCount ==1){
            confirm.setText("确定("+ (paths.size()+selectCount) +"/1)");
        }else if(maxCount >1){
            confirm.setText("确定("+ (paths.size()+selectCount)+"/"+maxCount+")");
        }else{
            confirm.setText("确定("+ (paths.size()+selectCount) +")");
        }
        confirm.setOnClickListener(view -> {
            // Confirming with nothing selected only shows a toast; the activity stays open.
            if(paths.size()+selectCount <1){
                ToastUtil.show(this,"至少选择一个文件");
                return;
            }

            Intent intent = new Intent();
            // The three ArrayLists go in as Serializable extras in matching order, one entry per
            // chosen file.
            intent.putExtra("fileName", names);
            intent.putExtra("filePath", paths);
            intent.putExtra("fileSize", sizes);
            setResult(RESULT_OK, intent);
            finish();
        });
        initListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setToolbarStyle(ToolbarStyle.TITLE_MIDDLE);
        super.onCreate(savedInstanceState);
        setTitle("文件选择");
    }

    private ListView fileList;
    private ArrayList<String> sizes = new ArrayList<>();
    private FileSelectionListAdapter adapter;
    /**
     * Read when the activity object is created. It is both the default start directory and the
     * target of the return-to-root row.
     */
    private String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * items holds the row labels in display order. documentInfo maps each label to the absolute
     * path that a click on that row uses.
     */
    private List<String> items = new ArrayList<String>();
    private Map<String,String> documentInfo = new HashMap<String, String>();

    private void initView(){
        total = findViewById(R.id.tv_size_total);
        confirm = findViewById(R.id.tv_confirm_selection);
        fileList = findViewById(R.id.lv_file_selection_list);
        adapter = new FileSelectionListAdapter(this);
        fileList.setAdapter(adapter);
    }

    private void initListener(){
        fileList.setOnItemClickListener((adapterView, view, i, l) -> {
            // The row position picks a label from items, and documentInfo turns it into a path.
            // The two navigation rows resolve the same way, to rootPath or to the parent
            // directory.
            String path = documentInfo.get(items.get(i));
            File file=new File(path);
            if(file==null|| !file.exists()){
                ToastUtil.showLongToast(this,"文件不存在");
            }else{
                if(file.isDirectory()){
                    // This runs on the UI thread, so the new directory is listed directly, without
                    // the background thread that getFiles uses.
                    getFileDir(path);
                }else{
                    try {
                        // A click opens a file rather than toggling it. Only an ApiException's
                        // message reaches the user; other failures are just logged.
                        FileUtil.openFile(path,this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if(e instanceof ApiException){
                            ToastUtil.showLongToast(this,e.getMessage());
                        }
                    }
                }
            }
        });
    }

    private void initList(){
        //判断sd卡是否准备好
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // Without mounted external storage nothing is listed, and the list stays empty.
            getFiles();
        }
    }

    public void getFiles(){
        new Thread(() -> {
            // An absent or empty start path falls back to the storage root.
            if(path == null || path.isEmpty()){
                getFileDir(rootPath);
            }else{
                getFileDir(path);
            }

        }).start();
    }


    public void getFileDir(String filePath) {
        try{
            // Both collections are replaced on every call, so entries from the previous directory
            // never carry over.
            items = new ArrayList<String>();
            documentInfo = new HashMap<String, String>();
            File f = new File(filePath);
            if(!f.exists()){
                // A directory that does not exist is replaced by the storage root.
                getFileDir(rootPath);
                return;
            }
            File[] files = f.listFiles();

            // Outside the root, two navigation rows come first: one leads to rootPath and one to
            // the parent directory.
            if (!filePath.equals(rootPath)) {
                documentInfo.put("返回根目录", rootPath);
                documentInfo.put("返回上一层目录", f.getParent());
                items.add("返回根目录");
                items.add("返回上一层目录");
            }

            if (files != null) {
                //放文件夹
                List<String> folderNames = new ArrayList<String>();
                //放文件
                List<String> fileNames = new ArrayList<String>();
                //该方式是传什么后缀就要选中就要传【大写】 ；比如说传doc，大写的DOC的就会找不到
                for (File file : files) {
                    if(fileType == null || fileType.isEmpty()){
                        documentInfo.put(file.getName(), file.getAbsolutePath());
                        if (file.isFile()) {
                            fileNames.add(file.getName());
                        } else if(file.isDirectory()){
                            folderNames.add(file.getName());
                        }

                    }else{
                        String filename = file.getName();
                        // Example with fileType "doc": "a.docx" gives token "docx", which contains
                        // "doc", so it is listed. "notes" has no dot, so its token stays empty and
                        // it is listed only if it is a directory.
                        int i = filename.lastIndexOf(".");
                        String token = "";
                        if (i >= 0) {
                            token = filename.substring(i + 1);
                        }
                        if(token.contains(fileType)){
                            documentInfo.put(file.getName(), file.getAbsolutePath());
                            if (file.isFile()) {
                                fileNames.add(file.getName());
                            } else if(file.isDirectory()){
                                folderNames.add(file.getName());
                            }
                        }else if(file.isDirectory()){
                            // Directories are kept whatever their extension, so the user can still
                            // move into them.
                            documentInfo.put(file.getName(), file.getAbsolutePath());
                            folderNames.add(file.getName());
                        }
                    }

                }
                //对数组里的文件名排序 按照英文的A-z顺序。
                Collections.sort(folderNames, Collator.getInstance(Locale.ENGLISH));
                // Folders come before files, and each group is sorted alphabetically with an
                // English-locale collator.
                Collections.sort(fileNames, Collator.getInstance(Locale.ENGLISH));
                items.addAll(folderNames);
                items.addAll(fileNames);

            }
            // The listing may run on its own thread; the list view is only touched on the UI thread.
            runOnUiThread(() -> {
                adapter.upData(items,documentInfo);
                if (items != null&&items.size() > 0) {
                    // Moves back to the first row, so a newly opened directory starts at the top.
                    fileList.setSelection(0);
                }
            });
        }catch (Exception ex){
            // A failure while listing is only logged. The adapter is not updated and keeps showing
            // the earlier directory.
            ex.printStackTrace();
        }
    }

    public ArrayList<String> getPaths() {
        // Returns the live list, not a copy, so changes made by the caller alter the selection
        // itself.
        return paths;
    }

    /**
     * 显示文件大小
     */
    public String showLongFileSize(Long length){
        // 1048576 is 1024 × 1024. Example: 1572864 bytes divides to 1.5, rounds to 1.50 and prints
        // as "1.5MB", because the float drops trailing zeros. 1536 bytes gives "1.5KB", and zero
        // or negative gives "0.00KB".
        if (length >= 1048576) {
            return new BigDecimal(length / 1048576f )
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .floatValue()+ "MB";
        } else if (length >0) {
            return new BigDecimal(length / 1024f )
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .floatValue() + "KB";
        }else{
            return "0.00KB";
        }
    }

    /**
     * 计算文件大小
     */
    public String calculateLongFileSize(Long length) {

        // This always uses KB, with no MB step. For example, 2097152 bytes gives 2048.0 and prints
        // as "2048.0KB".
        if (length >0) {
            return new BigDecimal(length / 1024f)
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
                    .floatValue() + "KB";
        } else {
            return "0.00KB";
        }
    }
}
