/*
 * STAND-IN for an add-on dictionary app, a separate package that can't be had here
 * (com.cylazo.mireza3.lookup.adddict.fraeng). It carries one engine 3 dictionary, French to
 * English (db type 269): the .dat file beside this class, in the format that
 * stubs/java/com/cylazo/mireza/engine/EngineNative3rd.java describes. It does the add-on's side
 * of both ways the app takes a dictionary over: InstallDBService, bound by its action, copies the
 * files into the folder it is given; com.cylazo.mireza.MainActivity, started for a result, hands
 * them back as content URIs of the Provider below. install() makes Robolectric's host know the
 * package. Test code: it does not ship in the app.
 */
package com.cylazo.mireza3.addition.db;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AddOn {
    public static final String PACKAGE = "com.cylazo.mireza3.lookup.adddict.fraeng";
    public static final String AUTHORITY = PACKAGE + ".provider";
    public static final int DB_TYPE = 269;
    public static final String[] FILES = { "CollinsFraToEngDictionaryUCS2LESUIDDBwH.dat" };

    /**
     * Installs the add-on, or a newer version over it, as the host's package manager knows it: the
     * package and its install service; the activity and provider unless it is an add-on of before
     * them.
     */
    public static void install(Application host, int versionCode, boolean withActivity) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionName = "3.0." + versionCode;
        info.setLongVersionCode(versionCode);
        ShadowPackageManager packageManager = shadowOf(host.getPackageManager());
        packageManager.installPackage(info);

        ComponentName service = new ComponentName(PACKAGE, InstallDBService.class.getName());
        shadowOf(host).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(InstallDBService.class.getName()).setPackage(PACKAGE), service,
                Robolectric.setupService(InstallDBService.class).onBind(null));
        if (withActivity) {
            packageManager.addActivityIfNotPresent(new ComponentName(PACKAGE, "com.cylazo.mireza.MainActivity"));
            Robolectric.setupContentProvider(Provider.class, AUTHORITY);
        }
    }

    public static int versionCode(Context context) {
        try {
            return (int) context.getPackageManager().getPackageInfo(PACKAGE, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Copies the named files of the add-on into folder: 0, or an error code of IInstallDBService's callers. */
    static int copy(String[] names, String folder) {
        for (String name : names) {
            try (InputStream in = AddOn.class.getResourceAsStream(name)) {
                if (in == null) {
                    return 3; // no DB file
                }
                new File(folder).mkdirs();
                Files.copy(in, new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                return 1; // no room
            }
        }
        return 0;
    }

    /** Shares the add-on's files with the app that was granted their URIs. */
    public static class Provider extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            String shared = new File(getContext().getCacheDir(), PACKAGE).getPath();
            if (copy(new String[] { uri.getLastPathSegment() }, shared) != 0) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(shared, uri.getLastPathSegment()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
