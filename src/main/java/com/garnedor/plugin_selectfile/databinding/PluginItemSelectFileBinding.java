/*
 * Binds one row layout of the file list in the same way as the screen binding. inflate builds the
 * row and passes its root to bind. bind looks up the icon, two text views, the inner layout and
 * the checkbox in order. It throws an exception naming the first id it cannot find.
 */
package com.garnedor.plugin_selectfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garnedor.plugin_selectfile.R;

public final class PluginItemSelectFileBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView aiv;

    @NonNull
    public final TextView content;

    @NonNull
    public final LinearLayout parent;

    @NonNull
    public final CheckBox personCheckbox;

    @NonNull
    public final TextView tvName;

    private PluginItemSelectFileBinding(@NonNull LinearLayout rootView, @NonNull ImageView aiv,
            @NonNull TextView content, @NonNull LinearLayout parent,
            @NonNull CheckBox personCheckbox, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.aiv = aiv;
        this.content = content;
        this.parent = parent;
        this.personCheckbox = personCheckbox;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PluginItemSelectFileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PluginItemSelectFileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The row is never attached by the inflater itself. When attachToParent is true it is
        // added afterwards, so parent must then be non-null.
        View root = inflater.inflate(R.layout.plugin_item_select_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PluginItemSelectFileBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the id being searched, so after a break it names the view that was
        // missing.
        missingId: {
            id = R.id.aiv;
            ImageView aiv = rootView.findViewById(id);
            if (aiv == null) {
                break missingId;
            }

            id = R.id.content;
            TextView content = rootView.findViewById(id);
            if (content == null) {
                break missingId;
            }

            // This local shadows nothing outside the block. It is the row's inner layout, not the
            // inflate parameter of the same name.
            id = R.id.parent;
            LinearLayout parent = rootView.findViewById(id);
            if (parent == null) {
                break missingId;
            }

            id = R.id.person_checkbox;
            CheckBox personCheckbox = rootView.findViewById(id);
            if (personCheckbox == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            // The view given to bind must be the row's LinearLayout root, or this cast throws
            // ClassCastException.
            return new PluginItemSelectFileBinding((LinearLayout) rootView, aiv, content, parent,
                    personCheckbox, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
