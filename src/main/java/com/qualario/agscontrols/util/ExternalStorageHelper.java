/*
 * Gives the root of shared external storage and its public Downloads folder through one lazily
 * made instance. The Downloads getter also creates the folder path when it is absent, and
 * synchronized creation lets concurrent first calls share that one instance.
 */
package com.qualario.agscontrols.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the shared external storage.
 */
public class ExternalStorageHelper
{
    private static ExternalStorageHelper instance = null;

    synchronized public static ExternalStorageHelper instance()
    {
        if (instance == null)
            instance = new ExternalStorageHelper();

        return instance;
    }

    public File getDirRoot()
    {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * The public Downloads folder, made if absent.
     */
    public File getDirDownloads()
    {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir;
    }
}
