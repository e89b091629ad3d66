/*
 * STAND-IN: the add-on dictionary app's activity (see com.cylazo.mireza3.addition.db.AddOn).
 * Started for a result, it hands the app its dictionary files as content URIs with result 326, or
 * refuses with 327 off a Samsung device.
 */
package com.cylazo.mireza;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.cylazo.mireza3.addition.db.AddOn;

public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            setResult(327);
            finish();
            return;
        }
        Intent data = new Intent().putExtra("packageName", AddOn.PACKAGE).putExtra("dbtype", new int[] { AddOn.DB_TYPE })
                .putExtra("versionCode", AddOn.versionCode(this)).putExtra("fileList", AddOn.FILES);
        for (String name : AddOn.FILES) {
            Uri uri = Uri.parse("content://" + AddOn.AUTHORITY + "/" + name);
            if (data.getClipData() == null) {
                data.setClipData(ClipData.newRawUri(name, uri));
            } else {
                data.getClipData().addItem(new ClipData.Item(uri));
            }
        }
        setResult(326, data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        finish();
    }
}
