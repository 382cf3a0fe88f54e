/*
 * Lets fragments ask their host activity to reload a tab by number.
 */
package com.application.filemanager.custom.appbackup;

public interface ReloadInterface {
	public void reloadFrag(int fragNo);
}
