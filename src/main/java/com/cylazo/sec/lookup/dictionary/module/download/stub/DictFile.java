/*
 * Extracts a package archive into a folder and reads package metadata from the same file through
 * PackageManager. extractTo runs unzip, which writes only entries whose path contains "assets",
 * strips that word from each path, records each extracted file and deletes them all again if any
 * step throws. getUnzippedFileList stays null until extractTo has run. Every extraction through
 * one instance reuses the single mBuffer, so calls on one instance must not overlap.
 * clearCacheFile deletes the source archive, after which the metadata readers have nothing to
 * parse.
 */
package com.cylazo.sec.lookup.dictionary.module.download.stub;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cylazo.sec.lookup.dictionary.CommonUtils.MSG;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DictFile {
    private static final String TAG = DictFile.class.getSimpleName();

    /**
     * Bytes copied per read while writing one entry to disk.
     */
    private static final int BUFFER_SIZE = 1024;

    private byte[] mBuffer = new byte[BUFFER_SIZE];

    private File mSourceZipFile = null;
    /**
     * Absolute paths of the regular files written by the last unzip call.
     */
    private ArrayList<String> mUnzippedFileList = null;

    public DictFile(String fileName) {
        mSourceZipFile = new File(fileName);
    }

    /**
     * Returns unzip's result; on true, getUnzippedFileList holds every file written.
     */
    public boolean extractTo(String destinationFolder) {
        File destinationFolderFile = new File(destinationFolder);

        MSG.log(1, TAG + ": saveAs - source:" + mSourceZipFile.getPath() + ", dest:" + destinationFolderFile.getPath());

        return unzip(mSourceZipFile, destinationFolderFile);
    }

    /**
     * Return the string array of unzipped file list
     * @return file path list
     */
    public ArrayList<String> getUnzippedFileList() {
        return mUnzippedFileList;
    }

    /**
     * Return the size of zipped file
     * @return size in bytes
     */
    public long getSize() {
        // File.length gives 0 when the archive no longer exists, for example after clearCacheFile.
        return mSourceZipFile.length();
    }

    /**
     * Remove the cache file of zipped file
     */
    public void clearCacheFile() {
        if (mSourceZipFile.exists()) {
            if (!mSourceZipFile.delete()) {
                Log.e("MireZaSDKApp", "Failed to delete file");
            }
        }
    }

    /**
     * Remove file
     * @param path : target file path
     */
    public void removeFile(String path) {
        File file = new File(path);
        // No existence check, so a path that is already gone only logs an error.
        if (!file.delete()) {
            Log.e("MireZaSDKApp", "Failed to delete file");
        }
    }

    /**
     * Returns -1 when PackageManager cannot parse the archive as a package, otherwise the
     * versionCode from its manifest.
     */
    public int getVersionNumber(Context context) {
        int versionCode = -1;

        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = packageManager.getPackageArchiveInfo(mSourceZipFile.toString(), 0);

        if (info != null) {
            versionCode = info.versionCode;
        }

        return versionCode;
    }

    /**
     * Returns null when the archive cannot be parsed as a package.
     */
    public String getPackageName(Context context) {
        String packageName = null;

        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(mSourceZipFile.toString(), 0);

        if (info != null) {
            packageName = info.packageName;
        }

        return packageName;
    }

    /**
     * Writes every entry whose last name segment contains filter straight into destinationPath,
     * dropping its folders, and succeeds only when exactly one entry matched; with two matching
     * entries both files are written but false is returned.
     */
    private boolean unzipFilteredFiles(File sourcePath, File destinationPath, String filter) {
        FileInputStream fin = null;
        ZipInputStream zin = null;

        int fileCount = 0;

        try {
            fin = new FileInputStream(sourcePath);
            zin = new ZipInputStream(fin);

            ZipEntry zipEntry;
            File destinationFile;

            if (!destinationPath.isDirectory()) {
                if (!destinationPath.mkdirs()) {
                    Log.e("MireZaSDKApp", "Unable to create path");
                }
            }

            while ((zipEntry = zin.getNextEntry()) != null) {
                destinationFile = new File(destinationPath, zipEntry.getName());
                // extract only files whose name contains the filter
                if (destinationFile.getName().contains(filter)) {
                    Log.i(TAG, "extract - " + destinationFile.getName());
                    // Built from the bare file name, so entries in different folders with the same
                    // name overwrite one another.
                    unzipEntry(zin, new File(destinationPath.getPath(), destinationFile.getName()));
                    ++fileCount;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

            Log.i(TAG, "failed - " + e.toString());
            return false;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Checked only after both streams are closed, so the count covers the whole archive.
        if (fileCount != 1) {
            Log.i(TAG, "invalid dictionary db : " + fileCount + " '" + filter + "' files found");
            return false;
        }

        return true;
    }

    /**
     * Walks the archive once; a failure anywhere sets result to false after undoing the writes
     * done so far.
     */
    private boolean unzip(File sourcePath, File destinationPath) {
        FileInputStream fin = null;
        ZipInputStream zin = null;
        mUnzippedFileList = new ArrayList<String>();
        boolean result = true;

        // extracted files, deleted again on failure
        ArrayList<File> fileList = new ArrayList<File>();

        try {
            fin = new FileInputStream(sourcePath);
            zin = new ZipInputStream(fin);

            ZipEntry zipEntry;
            File destinationFile;
            String fileName;

            while ((zipEntry = zin.getNextEntry()) != null) {
                fileName = zipEntry.getName();

                // Removes every occurrence of "assets": "assets/dict/a.db" becomes "/dict/a.db",
                // which File(destinationPath, ...) resolves to destinationPath/dict/a.db.
                if (zipEntry.getName().contains("assets")) {
                    fileName = fileName.replace("assets", "");
                }

                destinationFile = new File(destinationPath, fileName);

                // Entries without "assets" anywhere in their name are read past and never written.
                if (zipEntry.getName().contains("assets")) {

                    // Canonical paths catch names such as "assets/../../x", which resolve outside
                    // the folder; the thrown IOException sends control to the rollback below.
                    if (!isInsideFolder(destinationPath, destinationFile)) {
                        throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
                    }

                    if (zipEntry.isDirectory()) {
                        File path = new File(destinationFile.getAbsolutePath());
                        if (!path.isDirectory()) {
                            if (!path.mkdirs()) {
                                Log.e("MireZaSDKApp", "Unable to create path");
                            }
                        }
                    } else {
                        File path = new File(destinationFile.getParent());
                        if (!path.isDirectory()) {
                            if (!path.mkdirs()) {
                                Log.e("MireZaSDKApp", "Unable to create path");
                            }
                        }

                        Log.i(TAG, "extract - " + fileName);
                        if (destinationFile.exists()) {
                            if (!destinationFile.delete()) {
                                Log.e("MireZaSDKApp", "Failed to delete file");
                            }
                        }
                        unzipEntry(zin, destinationFile);

                        // Only regular files are recorded; created directories are neither listed
                        // nor removed on rollback.
                        fileList.add(destinationFile);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

            // Removes only files written during this call; files already there before it are left
            // alone.
            for (File file : fileList) {
                Log.i(TAG, "delete - " + file.getName());
                if (!file.delete()) {
                    Log.e("MireZaSDKApp", "Failed to delete file");
                }
            }

            result = false;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Also runs after a failure, so the list can then hold paths of files just deleted;
        // callers must check the returned flag first.
        for (File file : fileList) {
            mUnzippedFileList.add(file.getAbsolutePath());
        }

        return result;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The trailing separator on the prefix keeps
     * folder "/d/dict" from accepting "/d/dict2/x", while the folder itself counts as inside.
     */
    private static boolean isInsideFolder(File folder, File target) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return targetPath.equals(folderPath) || targetPath.startsWith(prefix);
    }

    /**
     * Copies the entry currently open in zin until read reports -1 at its end, then returns
     * destinationFile, or null when a read yields zero bytes. Only the output is closed; bin wraps
     * zin and is left open so the caller can move on to the next entry.
     */
    private File unzipEntry(ZipInputStream zin, File destinationFile) throws IOException {
        BufferedInputStream bin = null;

        FileOutputStream fout = new FileOutputStream(destinationFile);
        BufferedOutputStream bufferOut = new BufferedOutputStream(fout);

        try {
            bin = new BufferedInputStream(zin);

            int bufferLength = 0;

            while ((bufferLength = bin.read(mBuffer)) != -1) {
                if (bufferLength == 0) {
                    // a zero-length read is treated as failure
                    return null;
                } else {
                    bufferOut.write(mBuffer, 0, bufferLength);
                }

                //Context switch
                Thread.yield();
            }
        } finally {
            bufferOut.close();
        }

        return destinationFile;
    }
}
