/*
 * Binds the exported SDK service the way another app would and calls it through the generated
 * IMireZaSDK proxy. The calls run in a set order. A search comes first, then the result list that
 * search filled, then the meaning as HTML and as text for the first entry's unique id. Last comes
 * the list of dictionaries that hold the word.
 */
package com.cylazo.sec.lookup.dictionary.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.cylazo.mireza.sdk.SDKWordListItem;
import com.cylazo.sec.lookup.dictionary.Host;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Another app binds MireZaSDKService and calls it through IMireZaSDK. The test does the system's
 * part: it resolves the intent, creates the service, and hands the client a binder that only
 * transacts, as a binder from another process does, so every call is parcelled both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class MireZaSDKServiceTest {
    private static final int COLLINS_ENG = 256;

    /**
     * Set in onServiceConnected, which runs only once the main looper is idled.
     */
    private IMireZaSDK sdk;

    @Test
    public void boundAppSearchesAndReadsTheMeaning() throws RemoteException {
        Application app = Host.prepare();
        SDKDictManager.getInstance().initializePreloadDBFiles();

        Intent intent = new Intent(IMireZaSDK.DESCRIPTOR).setPackage(app.getPackageName());
        // Resolved from the manifest, so the exported check covers what other packages are allowed
        // to bind.
        ServiceInfo info = app.getPackageManager().resolveService(intent, 0).serviceInfo;
        assertTrue(info.exported);
        final IBinder service = Robolectric.buildService(MireZaSDKService.class, intent).create().get().onBind(intent);
        // There is no attachInterface call here, so queryLocalInterface returns null and
        // Stub.asInterface builds the proxy instead of handing back the service object.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        // Tells the shadow application which binder bindService delivers for this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(info.packageName, info.name), remote);
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                sdk = IMireZaSDK.Stub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, sdk.totalSearchWord(COLLINS_ENG, "apple", 20, false));
        // This call takes no arguments: it returns the list kept from the totalSearchWord call
        // above, so that call must come first.
        SDKWordListItem[] entries = sdk.getTotalSearchResultList();
        assertEquals("apple", entries[0].getKeyword());
        // The unique id from the search names the entry whose meaning is fetched.
        String html = sdk.getMeaningCommon(COLLINS_ENG, "apple", entries[0].getUniqueId());
        assertTrue(html, html.startsWith("<!DOCTYPE html") && html.contains("a round fruit"));
        CharSequence text = sdk.getMeaningTextView(COLLINS_ENG, "apple", entries[0].getUniqueId());
        assertTrue(text.toString(), text.toString().startsWith("apple [ˈæp.əl]\nnoun"));
        assertArrayEquals(new int[] { COLLINS_ENG }, sdk.getDictListByLanguage("apple"));
    }
}
