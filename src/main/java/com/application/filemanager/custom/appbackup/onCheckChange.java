/*
 * Callback reporting a check count for a numbered fragment.
 */
package com.application.filemanager.custom.appbackup;

public interface onCheckChange {
	public void oncheckchange(int fragNo, int count);
}
