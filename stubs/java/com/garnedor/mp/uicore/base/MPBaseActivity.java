// Stand-in for the maker's SDK (com.garnedor.mp), which no registry serves.
package com.garnedor.mp.uicore.base;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Base screen: a title bar on top and the layout of layoutId() below it. onCreate applies
 * setTheme(), then calls getExras() and initDataView(). The back and menu keys are consumed when
 * onKeyBack() or onKeyMenu() return true.
 */
public abstract class MPBaseActivity<VB extends ViewBinding> extends Activity {
    private ToolbarStyle toolbarStyle;
    private TextView titleView;

    protected abstract int layoutId();

    protected abstract void setTheme();

    protected abstract boolean onKeyBack();

    protected abstract boolean onKeyMenu();

    protected abstract void getExras();

    protected abstract void initDataView();

    public void setToolbarStyle(ToolbarStyle toolbarStyle) {
        this.toolbarStyle = toolbarStyle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme();
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        TypedArray theme = obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        titleView.setBackgroundColor(theme.getColor(0, Color.BLUE));
        theme.recycle();
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setGravity(toolbarStyle == ToolbarStyle.TITLE_MIDDLE ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        titleView.setMinHeight((int) (56 * getResources().getDisplayMetrics().density));
        titleView.setText(getTitle());
        root.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(getLayoutInflater().inflate(layoutId(), root, false),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        getExras();
        initDataView();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK && onKeyBack()) || (keyCode == KeyEvent.KEYCODE_MENU && onKeyMenu())) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
