/*
 * Layout choices for each section's nested item list: vertical list, horizontal list, or staggered
 * grid.
 */
package com.application.recentfiles;

public enum RecyclerViewType {
    LINEAR_VERTICAL,
    LINEAR_HORIZONTAL,
    GRID
}
