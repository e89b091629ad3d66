/*
 * STAND-IN: the add-on dictionary app's install service (see AddOn), bound by the action of its
 * name. It copies the add-on's dictionary files into the folder the app names.
 */
package com.cylazo.mireza3.addition.db;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cylazo.mireza3.installdb.service.IInstallDBService;

public class InstallDBService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new IInstallDBService.Stub() {
            @Override
            public int[] reqDBType() {
                return new int[] { AddOn.DB_TYPE };
            }

            @Override
            public int reqEngineType() {
                return 3;
            }

            @Override
            public int reqInstallDBFile(String[] names, String folder) {
                return AddOn.copy(names, folder);
            }

            @Override
            public int reqInstallDBFolder(String folder) {
                return AddOn.copy(AddOn.FILES, folder);
            }

            @Override
            public int reqVersionCode() {
                return AddOn.versionCode(InstallDBService.this);
            }
        };
    }
}
