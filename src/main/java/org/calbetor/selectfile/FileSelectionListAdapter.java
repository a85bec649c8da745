/*
 * Renders the rows of a file picker list, where each row shows an entry whose display key maps to
 * a filesystem path. Directories get a folder icon; files get an extension-based icon, a size
 * label and a checkbox. upData supplies the keys and the key-to-path map and refreshes the list.
 * When the Context is a FileSelectionListActivity, that activity holds the selection: the adapter
 * reads its getPaths list to restore each checkbox and calls addPath or removePath as boxes
 * change, while a checkbox click is also forwarded by position to the OnClickItemListener.
 */
package org.calbetor.selectfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnedor.mp.sdk.core.utils.ToastUtil;
import com.garnedor.mp.uicore.callback.OnClickItemListener;
import com.garnedor.plugin_selectfile.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileSelectionListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and, only when it is a FileSelectionListActivity, to read and change
     * the current selection.
     */
    private Context mContext;
    private OnClickItemListener onClickItemListener;
    /**
     * Display keys in row order; null until upData is called, which getCount reports as zero rows.
     */
    private List<String> items = null;
    /**
     * Maps each display key to the path the row's File is built from.
     */
    private Map<String, String> documentInfo;

    public FileSelectionListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public OnClickItemListener getOnClickItemListener() {
        return onClickItemListener;
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * Every key in items must have a path in documentInfo; getView builds a File from that path and
     * throws on a missing entry.
     */
    public void upData(List<String> items, Map<String, String> documentInfo) {
        this.items = items;
        this.documentInfo = documentInfo;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Guards the state before the first upData so the list starts empty instead of failing.
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the items list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView != null) {
            // Reuses the holder stored on a recycled row so findViewById runs only once per
            // inflated view.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_item_select_file, parent, false);
            viewHolder.imageView = convertView.findViewById(R.id.aiv);
            viewHolder.name = convertView.findViewById(R.id.tvName);
            viewHolder.size = convertView.findViewById(R.id.content);
            viewHolder.checkBox = convertView.findViewById(R.id.person_checkbox);
            convertView.setTag(viewHolder);
        }
        String key = items.get(position);
        String value = documentInfo.get(key);
        final File file = new File(value);
        String type = "";
        // Directories keep the key as their label; the file branch below replaces it with the
        // file's own name.
        viewHolder.name.setText(key);
        if (file.isDirectory()) {
            viewHolder.imageView.setImageResource(R.mipmap.mp_uicore_file_folder);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.size.setText("");
        } else {
            viewHolder.name.setText(file.getName());
            // Detaches any listener left from a recycled row, so the setChecked calls below
            // restore state without adding or removing paths for the wrong file.
            viewHolder.checkBox.setOnCheckedChangeListener(null);


            boolean isSelected = false;
            if (mContext instanceof FileSelectionListActivity) {
                FileSelectionListActivity fileSelectionListActivity = (FileSelectionListActivity) mContext;
                ArrayList<String> list = fileSelectionListActivity.getPaths();
                // Linear scan comparing absolute paths, so a path selected earlier shows as
                // checked whenever its row is rebuilt.
                for (int j = 0; j < list.size(); j++) {
                    if (list.get(j).equals(file.getAbsolutePath())) {
                        isSelected = true;
                        break;
                    }
                }
            }

            if (isSelected) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // Takes the text after the last separator, then after the last dot, for example
            // "/sdcard/a/report.docx" gives "docx"; a name without a dot leaves type empty and
            // keeps the generic icon.
            String filename = value.substring(value.lastIndexOf(File.separator) + 1);
            int i = filename.lastIndexOf(".");
            if (i >= 0) {
                type = filename.substring(i + 1);
            }
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.size.setText(showLongFileSize(file.length()));
            viewHolder.imageView.setImageResource(R.mipmap.mp_uicore_file_file_90x90);
            if (type != null) {
                // Matching uses case-sensitive substring tests in this order, so "docx" hits the
                // first branch and shows the Word icon.
                if (type.contains("doc")) {
                    viewHolder.imageView.setImageResource(R.mipmap.mp_uicore_file_word_90x90);
                } else if (type.contains("zip") || type.contains("rar") || type.contains("jar") || type.contains("cab") || type.contains("iso") || type.contains("gz")) {
                    viewHolder.imageView.setImageResource(R.mipmap.mp_uicore_file_zip_90x90);
                } else if (type.contains("avi") || type.contains("rmvb") || type.contains("rm") || type.contains("asf") || type.contains("divx") || type.contains("mpg") || type.contains("mpeg") || type.contains("mpe") || type.contains("wmv") || type.contains("mp4") || type.contains("mkv") || type.contains("vob")) {
                    viewHolder.imageView.setImageResource(R.mipmap.mp_uicore_file_video_90x90);
                } else if (type.contains("txt")) {
                    viewHolder.imageView.setImageResource(R.mipmap.mp_uicore_file_text_90x90);
                } else if (type.contains("ppt")) {
                    viewHolder.imageView.setImageResource(R.mipmap.mp_uicore_file_ppt_90x90);
                } else if (type.contains("pdf")) {
                    viewHolder.imageView.setImageResource(R.mipmap.mp_uicore_file_pdf_90x90);
                } else if (type.contains("bmp") || type.contains("pcx") || type.contains("png") || type.contains("jpeg") || type.contains("gif") || type.contains("tiff") || type.contains("jpg")) {
                    viewHolder.imageView.setImageResource(R.mipmap.mp_uicore_file_image_90x90);
                } else if (type.contains("xls") || type.contains("xlsx") || type.contains("xlsm")) {
                    viewHolder.imageView.setImageResource(R.mipmap.mp_uicore_file_excel_90x90);
                } else if (type.contains("mp3") || type.contains("wav") || type.contains("cda") || type.contains("midi") || type.contains("ogg") || type.contains("amr") || type.contains("aac") || type.contains("m4a")) {
                    viewHolder.imageView.setImageResource(R.mipmap.mp_uicore_file_audio_90x90);
                }
            }

            final ViewHolder finalViewHolder = viewHolder;
            // A click reports the row position to the external listener; the checked-state change
            // is handled separately below.
            viewHolder.checkBox.setOnClickListener(v -> {
                if (onClickItemListener != null) {
                    onClickItemListener.onClickItemListener(position);
                }
            });

            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {

                        if (mContext instanceof FileSelectionListActivity) {
                            FileSelectionListActivity fileSelectionListActivity = (FileSelectionListActivity) mContext;
                            // The limit is 200 × 1024 × 1024 = 209,715,200 bytes. The
                            // setChecked(false) call re-enters this listener with isChecked false, which
                            // calls removePath for this file.
                            if (file.length() > 200L * 1024 * 1024) {
                                ToastUtil.show(fileSelectionListActivity, "单个文件不能超过200M");
                                finalViewHolder.checkBox.setChecked(false);
                                return;
                            }
                            boolean isAddSuccess = fileSelectionListActivity.addPath(file);
                            // Setting true on a box that is already checked fires no callback;
                            // setting false re-enters this listener with isChecked false, which
                            // calls removePath for this file.
                            if (isAddSuccess)
                                finalViewHolder.checkBox.setChecked(true);
                            else
                                finalViewHolder.checkBox.setChecked(false);
                        }


                    } else {
                        if (mContext instanceof FileSelectionListActivity) {
                            FileSelectionListActivity fileSelectionListActivity = (FileSelectionListActivity) mContext;
                            fileSelectionListActivity.removePath(file);
                        }

                    }
                }
            });
        }


        return convertView;
    }


    /**
     * Values of at least 1,048,576 bytes are shown in MB and smaller positive values in KB, each
     * rounded half-up to two places. floatValue drops trailing zeros, so 1,572,864 bytes gives
     * "1.5MB" and 1,536 bytes gives "1.5KB"; zero or negative gives "0.00KB".
     */
    public String showLongFileSize(Long filesize) {
        if (filesize >= 1048576) {
            return new BigDecimal((float) filesize / (1024 * 1024)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "MB";
        } else if (filesize > 0) {
            return new BigDecimal((float) filesize / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "KB";
        } else {
            return "0.00KB";
        }
    }

    /**
     * Caches a row's child views; it is stored as the row's tag.
     */
    class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView size;
        CheckBox checkBox;
    }
}
