// Stand-in for the maker's SDK (com.garnedor.mp), which no registry serves.
package com.garnedor.mp.uicore.base;

/**
 * Where MPBaseActivity puts the title in its bar.
 */
public enum ToolbarStyle {
    TITLE_MIDDLE
}
