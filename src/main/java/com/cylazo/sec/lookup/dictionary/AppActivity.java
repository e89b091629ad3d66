/*
 * A screen with no UI of its own that sends the user to SearchView and then closes itself.
 */
package com.cylazo.sec.lookup.dictionary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cylazo.sec.lookup.dictionary.CommonUtils.UITools;
import com.cylazo.sec.lookup.dictionary.view.SearchView;

public class AppActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both flags are combined into one element of the array that UITools.moveToActivity
        // receives.
        int[] newActivityFlags = {Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP};
        UITools.moveToActivity(this, SearchView.class, newActivityFlags);
        // Finishing here means Back never returns to this empty screen.
        finish();
    }

}
