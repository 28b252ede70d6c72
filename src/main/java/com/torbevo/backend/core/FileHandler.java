/*
 * Static helpers for files under the app's cache directory: subfolders created on demand,
 * existence and listing checks, recursive deletion, copying, and content URIs through a
 * FileProvider. getBaseFolder(context, name) is the common entry point and creates the folder, so
 * even the query helpers can create directories. copyDB copies the database file into a cache
 * subfolder. copyFile copies any path into the cache root and returns the new path. Instances hold
 * no state, and getInstance returns a new one on each call.
 */
package com.torbevo.backend.core;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class FileHandler {

    public static FileHandler getInstance() {
        return new FileHandler();
    }

    private FileHandler() {

    }

    private static File getBaseFolder(Context context) {
        return context.getCacheDir();
    }

    public static File getBaseFolder(Context context, String folderName) {
        File file = new File(getBaseFolder(context), folderName);
        // Missing parent folders are created as well.
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    public static boolean fileExists(Context context, String folderName, String fileName) {
        File file = new File(getBaseFolder(context, folderName), fileName);
        return file.exists();
    }

    public static File[] getFilesFromFolder(Context context, String folderName) {
        // listFiles returns null when the path is not a readable directory, and isFolderHasFile
        // treats null and empty alike.
        return getBaseFolder(context, folderName).listFiles();
    }

    public static boolean isFolderHasFile(Context context, String folderName) {
        File[] files = getFilesFromFolder(context, folderName);
        return files != null && files.length > 0;
    }

    /**
     * Removes the whole cache directory, including every subfolder made by the other helpers.
     */
    public static void deleteMainFolder(Context context) {
        File file = getBaseFolder(context);
        if (file.exists()) {
            deleteRecursive(file);
        }
    }

    /**
     * Children are deleted first, because File.delete fails on a non-empty directory.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    public static File getTempFile(Context context, String fileName) {
        return new File(getBaseFolder(context), fileName);
    }

    public static void copyDB(Context context) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;

        try {
            File sdCard = FileHandler.getBaseFolder(context, "CCAP Events");
            File data = Environment.getDataDirectory();
            // The path is resolved under Environment.getDataDirectory(), and the copy goes into a
            // same-named cache subfolder.
            String currentDBPath = "//data//com.ccap//databases//CCAP Events";
            if (sdCard.canWrite()) {
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sdCard, "CCAP Events");

                // Nothing is copied if the database file is absent or the folder is not writable;
                // other exceptions are only logged.
                if (currentDB.exists()) {
                    source = new FileInputStream(currentDB).getChannel();
                    destination = new FileOutputStream(backupDB).getChannel();
                    // Copies source.size() bytes into the destination, starting at offset 0.
                    destination.transferFrom(source, 0, source.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (source != null && destination != null) {
                source.close();
                destination.close();
            }
        }
    }

    public static String copyFile(Context context, String oldPath, String name) {
        // The copy is written to the cache root under name, replacing any existing file with that
        // name.
        File outFile = FileHandler.getTempFile(context, name);
        File inFile = new File(oldPath);

        File root = FileHandler.getBaseFolder(context, "Images");
        if (!root.exists())
            root.mkdir();

        try (InputStream in = new FileInputStream(inFile);
             OutputStream out = new FileOutputStream(outFile)) {

            //copy your file to output.
            if (inFile.exists()) {
                byte[] buffer = new byte[1024];
                int read;
                // Copies 1024 bytes at a time until read signals end of stream.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            // Errors are only logged and the path is still returned, so a returned path does not
            // prove the copy exists.
            e.printStackTrace();
        }
        return outFile.getAbsolutePath();
    }

    public void writeFileFromFile(Context context, String path, String name) throws IOException {
        copyFile(context, path, name);
    }

    public static Uri getUri(Context context, File file) {
        // The authority is the package name plus ".provider"; it must match a FileProvider
        // declared in the manifest, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(
                context,
                context.getApplicationContext()
                        .getPackageName() + ".provider", file);
    }
}
