package com.qualario.host;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stands in for the phone's shared storage, laid out as on a device: the public directories
 * (Download and the others) inside the external storage root, which the app's file provider
 * shares. Robolectric puts the two in separate directories of each test, and the file provider
 * keeps the roots it saw first for the whole run; so there is one root for the run, laid out again
 * for each test that shares a file.
 */
public final class PhoneStorage {

    private static Path root;

    private PhoneStorage() {
    }

    public static synchronized void layOut() {
        try {
            if (root == null)
                root = Files.createTempDirectory("phone-storage");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ShadowEnvironment.setExternalStorageDirectory(root);
        ShadowEnvironment.setExternalStoragePublicDirectory(root);
    }
}
