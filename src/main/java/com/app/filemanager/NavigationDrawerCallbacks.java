/*
 * Callback that a drawer's host implements to learn which item position was picked.
 */
package com.app.filemanager;

public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
}
