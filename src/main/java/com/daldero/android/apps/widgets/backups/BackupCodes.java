/*
 * Request code GenericConfig passes when it starts BackupImportGui for a result.
 */
package com.daldero.android.apps.widgets.backups;

/** Request codes of the backup screens. */
public final class BackupCodes {
	public static final int RESTORE_REQUEST_CODE = 1001;
}
