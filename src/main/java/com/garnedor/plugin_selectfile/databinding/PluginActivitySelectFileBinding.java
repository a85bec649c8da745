/*
 * Wraps the views of the file-selection screen layout as typed fields, so callers don't repeat
 * lookups. Both inflate methods create the layout and pass its root to bind. bind looks up each
 * required child by id and builds the object only when all four are found. A missing child ends
 * the lookups and raises an exception that names its id.
 */
package com.garnedor.plugin_selectfile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.garnedor.plugin_selectfile.R;

public final class PluginActivitySelectFileBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final ListView lvFileSelectionList;

    @NonNull
    public final TextView tvConfirmSelection;

    @NonNull
    public final TextView tvSizeTotal;

    private PluginActivitySelectFileBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout linearLayout, @NonNull ListView lvFileSelectionList,
            @NonNull TextView tvConfirmSelection, @NonNull TextView tvSizeTotal) {
        this.rootView = rootView;
        this.linearLayout = linearLayout;
        this.lvFileSelectionList = lvFileSelectionList;
        this.tvConfirmSelection = tvConfirmSelection;
        this.tvSizeTotal = tvSizeTotal;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PluginActivitySelectFileBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the root gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PluginActivitySelectFileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach. When attachToParent is true the view is added
        // afterwards, so parent must be non-null in that case.
        View root = inflater.inflate(R.layout.plugin_activity_select_file, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PluginActivitySelectFileBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before searching. When a break leaves this block, id still holds
        // the first id, in this order, that was not found.
        missingId: {
            id = R.id.linearLayout;
            LinearLayout linearLayout = rootView.findViewById(id);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.lv_file_selection_list;
            ListView lvFileSelectionList = rootView.findViewById(id);
            if (lvFileSelectionList == null) {
                break missingId;
            }

            id = R.id.tv_confirm_selection;
            TextView tvConfirmSelection = rootView.findViewById(id);
            if (tvConfirmSelection == null) {
                break missingId;
            }

            id = R.id.tv_size_total;
            TextView tvSizeTotal = rootView.findViewById(id);
            if (tvSizeTotal == null) {
                break missingId;
            }

            // The cast requires that the view passed to bind is the layout's ConstraintLayout
            // root; any other view type throws ClassCastException here.
            return new PluginActivitySelectFileBinding((ConstraintLayout) rootView, linearLayout,
                    lvFileSelectionList, tvConfirmSelection, tvSizeTotal);
        }
        // getResourceName turns the numeric id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
