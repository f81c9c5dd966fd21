/*
 * Helpers for files in the app's private storage: measuring sizes, reading a text file, copying a
 * content-provider file into private storage and then deleting the source, and sizing or pruning
 * the JSON files at the top of the files directory. The JSON helpers share getExtension and
 * JSON_EXT to choose files, and deleteOldestFile removes one file from the same set that
 * calculateTotalSizeJSONs measures. Errors are printed and turned into 0, null or false rather
 * than thrown.
 */
package com.telvilio.loyalty.wear.common;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class FileUtils {

    private static final String TAG = "FileUtils";

    public static final String JSON_EXT = "json";

    /**
     * Returns a plain file's length, or for a directory walks the tree breadth-first with a queue,
     * adding the length of every entry at each level; a null or missing path gives 0.
     */
    public static long size(final File path) {
        long size = 0;
        if (path == null || !path.exists()) {
            return 0;
        }
        if (!path.isDirectory()) {
            return path.length();
        }
        final List<File> dirs = new LinkedList<File>();
        dirs.add(path);
        while (!dirs.isEmpty()) {
            final File dir = dirs.remove(0);
            if (!dir.exists()) {
                continue;
            }
            final File[] listFiles = dir.listFiles();
            // listFiles gives null when a directory cannot be read, so such a directory adds
            // nothing and the walk goes on.
            if (listFiles == null || listFiles.length == 0) {
                continue;
            }
            for (final File child : listFiles) {
                size += child.length();
                if (child.isDirectory()) {
                    dirs.add(child);
                }
            }
        }
        return size;
    }

    /**
     * Reads a file from the app's private files directory as UTF-8 text and ends every line with a
     * newline, so "a\r\nb" comes back as "a\nb\n"; any IOException, including a missing file,
     * gives null.
     */
    public static String readFile(String filename, Context context) {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(filename);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            bufferedReader.close();
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also closes the stream when reading stops partway through.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Copies the content behind fileUri into private storage under the URI's last path segment,
     * replacing any file of that name. The source is deleted through the ContentResolver only
     * after the copy succeeded; if opening or copying fails, it returns false and the source
     * stays.
     */
    public static boolean downloadFile(Uri fileUri, Context context) {
        ParcelFileDescriptor parcelFile = null;
        boolean success = false;
        String filename = fileUri.getLastPathSegment();

        try {
            parcelFile = context.getContentResolver().openFileDescriptor(fileUri, "rw");
            FileInputStream is = new FileInputStream(parcelFile.getFileDescriptor());
            OutputStream os = context.openFileOutput(filename, Context.MODE_PRIVATE);
            success = copyStreams(is, os);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (parcelFile != null) {
                try {
                    parcelFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // delete the file in ContentResolver
        if (success) {
            context.getContentResolver().delete(fileUri, null, null);
        }

        return success;
    }

    /**
     * Closes both streams in every case, so callers hand over ownership of is and os; true means
     * the copy finished without an IOException.
     */
    private static boolean copyStreams(InputStream is, OutputStream os) {
        try {
            copy(is, os);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        // Reads up to 1024 bytes at a time and writes only the count read, so a 2500-byte stream
        // goes out as 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        int length;

        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
    }
    /**
     * Returns the lowercased text after the last dot, or null when there is no dot or the dot is
     * first or last: "a.tar.JSON" gives "json", while ".json" and "data." give null.
     */
    public static String getExtension(File file) {
        String ext = null;
        String s = file.getName();
        int i = s.lastIndexOf('.');

        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }

    /**
     * Sums the lengths of files directly in the files directory whose extension is json in any
     * case; subdirectories are not entered.
     */
    public static long calculateTotalSizeJSONs(Context context) {

        Log.d(TAG, "--------------------------LISTING JSON FILES --------------------------");
        File currDir = context.getFilesDir();
        File[] fileList = currDir.listFiles();

        long totalSize = 0;
        for (File f : fileList) {
            String fileExt = getExtension(f);
            if (JSON_EXT.equalsIgnoreCase(fileExt)) {
                Log.d(TAG,"Strava file found: " + f.getName());
                totalSize += f.length();
            }
        }
        Log.d(TAG, "-----------------------------------------------------------------------");

        return totalSize;
    }

    /**
     * Keeps the JSON file with the smallest lastModified as the candidate; because the comparison
     * is strict, the first one listed wins a tie.
     */
    public static void deleteOldestFile(Context context) {
        File currDir = context.getFilesDir();
        File[] fileList = currDir.listFiles();
        File deleteFile = null;
        for (File f : fileList) {
            String fileExt = getExtension(f);
            if (JSON_EXT.equalsIgnoreCase(fileExt)) {
                if (deleteFile == null || deleteFile.lastModified() > f.lastModified()) {
                    deleteFile = f;
                }
            }
        }

        // File.lastModified returns 0 when the time cannot be read, and such a file is left in
        // place.
        if (deleteFile != null && deleteFile.lastModified() > 0) {
            boolean deleted = deleteFile.delete();
            Log.d(TAG,"Strava file to be deleted: " + deleteFile.getName() + " deleted: " + deleted);
        } else {
            Log.d(TAG,"No strava file deleted");
        }
    }
}
