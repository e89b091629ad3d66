package com.cylazo.sec.lookup.dictionary.CommonUtils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;

import java.util.ArrayList;

public class RuntimePermissionUtils {
    // request type  definitions
    public final static int REQUEST_ALL = 0;
    /**
     * Request codes passed to requestPermissions and returned in onRequestPermissionsResult.
     */
    public final static int REQUEST_SYSTEM_ALERT_WINDOW = 1;
    public final static int REQUEST_ACCESS_WIFI_STATE = 2;
    public final static int REQUEST_ACCESS_NETWORK_STATE = 3;
    public final static int REQUEST_WRITE_PERMISSION = 4;
    public final static int REQUEST_INTERNET = 5;
    public final static int REQUEST_READ_PHONE_STATE = 6;
    public final static int REQUEST_GET_TASKS = 7;

    public static final String PERMISSION_GROUP_UNDEFINED = "android.permission-group.UNDEFINED";

    public static final String[] CHECK_NEED_RUNTIME_PERMISSION_LIST = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    public static boolean isGrantedPermission(Activity activity, String permission) {
        if (activity == null || permission == null)
            return false;

        if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty array counts as granted, while a null activity or null array counts as not granted.
     * Checking stops at the first missing permission.
     */
    public static boolean isGrantedPermissionList(Activity activity, String[] permission) {
        if (activity == null || permission == null)
            return false;

        if (permission.length == 0) {
            return true;
        }

        boolean result = false;

        for (String permissionName: permission) {
            result = isGrantedPermission(activity, permissionName);
            if (!result) {
                break;
            }
        }

        return result;
    }


    /**
     * The third argument is used as the request code.
     */
    public static void requestPermissions(Activity activity, String permission, int requestCode) {
        if (activity == null || permission == null)
            return;

        if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // The rationale result is not used; the permission is always requested
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Shows one toast per missing permission. A true rationale result means the user can still be
     * asked; false is treated as "do not ask again" and gets the second message.
     */
    public static void showPermissionRationale(Activity activity, String[] permission) {
        if (activity == null || permission == null)
            return;

        for (String permissionItem: permission) {
            int permissionCheck = ActivityCompat.checkSelfPermission(activity, permissionItem);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionItem)) {
                    Toast.makeText(activity, MireZaSDKApp.getContext().getText(R.string.not_have_permission) + " " + permissionItem, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, MireZaSDKApp.getContext().getText(R.string.do_not_ask_again_permission) + " " + permissionItem, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Requests only the permissions not yet granted. When all are granted, no request is made and
     * no result callback follows.
     */
    public static void requestPermissionList(Activity activity, String[] permission, int requestCode) {
        if (activity == null || permission == null)
            return;

        ArrayList<String> arrayList = new ArrayList<>();

        for(String permissionItem: permission) {
            if (!isGrantedPermission(activity, permissionItem)) {
                arrayList.add(permissionItem);
            }
        }

        // toArray with a correctly sized array fills and returns that array.
        String[] permissions = arrayList.toArray(new String[arrayList.size()]);
        if (permissions == null || permissions.length == 0) {
            return;
        }

        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // An empty result array counts as not granted.
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
