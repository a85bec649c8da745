// Stand-in for the maker's SDK (com.garnedor.mp), which no registry serves.
package com.garnedor.mp.uicore.callback;

/**
 * Hears the position of a tapped list row.
 */
public interface OnClickItemListener {
    void onClickItemListener(int position);
}
