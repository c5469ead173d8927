/*
 * Deletes the XML file for the chosen name from the app storage directory once the user confirms,
 * then reloads the screen's lists.
 */
package com.daldero.android.apps.widgets.widget_toggles2.areas;

import android.content.DialogInterface;

import java.io.File;

import unnamed.AppStorage;

final class FileDeleteConfirmListener implements DialogInterface.OnClickListener {

    final FileDeleteClickListener owner;

    FileDeleteConfirmListener(FileDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final String fileName = owner.fileName;
        final File dir = AppStorage.getStorageDir();
        // The file name is the list entry plus ".xml", so "home" becomes "home.xml" inside the
        // storage directory.
        File importedFile = new File(dir,
                String.format("%s.xml", fileName)
        );
        if (importedFile.exists()) {
            // Lists are refreshed only when the file existed and File.delete reported success;
            // otherwise nothing changes on screen.
            if (importedFile.delete()) {
                owner.adapter.config.populateLists();
            }
        }
    }
}
