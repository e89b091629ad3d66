/*
 * A progress dialog that closes itself one second after each show(). show() refuses to open for a
 * finishing Activity, restarts a pending dismiss on a Handler, then opens the dialog. cancel()
 * drops that pending dismiss before closing.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class DelayProgressDialog extends ProgressDialog {

	private static final int DELAY_MILLISECOND = 1000;
	private Context mContext = null;

	private Handler showHandler = null;

	public DelayProgressDialog(Context context) {
		super(context);

		mContext = context;
		showHandler = new Handler();
	}

	@Override
	public void show() {
		// The context is cast to Activity here, so this dialog needs an Activity context.
		if (showHandler == null || mContext == null
				|| ((Activity) mContext).isFinishing()) {
			return;
		}

		// Removing first means repeated show() calls restart the one-second timer rather than
		// queueing several dismisses.
		showHandler.removeCallbacks(dismissRunnable);
		showHandler.postDelayed(dismissRunnable, DELAY_MILLISECOND);
		
		super.show();
	}

	@Override
    public void cancel() {
        if (showHandler != null) {
            showHandler.removeCallbacks(dismissRunnable);
        }
        dismiss();
    }
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Dismiss ProgressDialog DELAY_MILLISECOND milliseconds after show()
	 */
	private Runnable dismissRunnable = new Runnable() {

		@Override
		public void run() {
			dismiss();
		}
	};
}
