/*
 * Decides whether the app may use the network now and reports the answer through a caller-supplied
 * callback. requestNetworkAllowance checks device state in a fixed order: Wi-Fi or Ethernet,
 * flight mode, mobile data, then roaming. It then answers at once, shows an error dialog and
 * refuses, or shows a confirmation dialog whose buttons drive the callback. The consent flag is
 * fixed at construction and never updated here, so consent given in the dialog only counts if the
 * caller passes it to a later instance.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.R;

public class NetworkConnectionChecker {
	
	private Context mContext = null;
	/**
	 * Consent the user gave earlier to use mobile data; only requestNetworkAllowance reads it, to
	 * skip the non-roaming confirmation.
	 */
	private boolean mIsAgreedMobileDataOn = false;	
	private NetworkConnectionManagerCallback mCallback = null;
	private AlertDialog mAlertDialog = null;
	private enum NetworkErrorType {
		FIGHT_MODE(0),
		MOBILE_DATA_OFF(1),
		ROAMMING_DATA_OFF(2) ;

		 private final int mValue;
		 private NetworkErrorType(int value){
		     mValue=value;
		 }
		 public int getValue(){return mValue;}
	}
	
	private final static String SAMSUNG_SYSTEM_POPUP_RECEIVER_PACKAGE_NAME = "com.sec.android.app.popupuireceiver";
	private final static String SAMSUNG_SYSTEM_POPUP_RECEIVER_NETWORK_ERROR_CLASS_NAME = "com.sec.android.app.popupuireceiver.popupNetworkError";
	
	private final static String MOBILE_DATA_ONLY_NAME = "mobile_data_only";
	private final static String NETWORK_ERROR_TYPE_NAME = "network_err_type";

	
	/**
	 * allowed and notAllowed are the final answers, while agreeMobileDataOn comes just before
	 * allowed when the user accepts the confirmation, so the owner can store that consent.
	 */
	public interface NetworkConnectionManagerCallback {
		public void allowed();
		public void notAllowed();
		public void agreeMobileDataOn();		
	}
	
	public NetworkConnectionChecker(Context context, boolean isAgreedMobileDataOn, NetworkConnectionManagerCallback callback) {
		mContext = context;
		mCallback = callback;
		mIsAgreedMobileDataOn = isAgreedMobileDataOn;
		init();
	}
	
	private void init() {
	}
	
	private void showAgreeDialog(boolean isRoamming) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mContext);
		// US or China

				dlgBuilder.setTitle(isRoamming?R.string.data_connection_dialog_title_roam:R.string.data_connection_dialog_title);
				// Message choice: a China model that is not roaming gets the China summary,
				// roaming on any model gets the roaming summary, and everything else gets the
				// general one; the title depends only on roaming.
				dlgBuilder.setMessage(SystemInfo.isChinaModel()&&!isRoamming?R.string.data_connection_dialog_summary_china:(isRoamming?
						R.string.data_connection_dialog_summary_roam:
						R.string.data_connection_dialog_summary));
	
		dlgBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mCallback != null) {
					// Consent is reported before allowed so the owner has recorded it by the time
					// it proceeds.
					mCallback.agreeMobileDataOn();
					mCallback.allowed();
				}
			}
		});
		dlgBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mCallback != null) {
					mCallback.notAllowed();
				}
			}

		});
		AlertDialog alertDialog = dlgBuilder.create();
		alertDialog.show();		

	}

	/**
	 * The branch order sets the priority: with Wi-Fi on while in flight mode, the first branch
	 * wins and allowed fires with no dialog. Roaming with data roaming enabled always asks, even
	 * with stored consent, because that branch comes before the consent check.
	 */
	public void requestNetworkAllowance() {
		if(SystemInfo.isWIFIorETHERNETConnected()) {
			if(mCallback != null) {
				mCallback.allowed();
			}
		} else if(SystemInfo.isFlightMode()) {
			// The refusal is sent at once while the error dialog is still on screen; the dialog's
			// button only closes it.
			showNetworkErrorDialog(NetworkErrorType.FIGHT_MODE);
			if(mCallback != null) {
				mCallback.notAllowed();
			}
		} else if(SystemInfo.isMobileDataOff()) {
			showNetworkErrorDialog(NetworkErrorType.MOBILE_DATA_OFF);
			if(mCallback != null) {
				mCallback.notAllowed();
			}
		} else if(SystemInfo.isRoamming() && SystemInfo.isDataRoammingOff()) {
			showNetworkErrorDialog(NetworkErrorType.ROAMMING_DATA_OFF);
			if(mCallback != null) {
				mCallback.notAllowed();
			}
		} else if(SystemInfo.isRoamming() && !SystemInfo.isDataRoammingOff()) {
			// Show "are you sure?" dialog
			showAgreeDialog(true);
		} else if(mIsAgreedMobileDataOn) {
			if(mCallback != null) {
				mCallback.allowed();
			}
		} else {
			// Reached only on mobile data, not roaming, without stored consent; the answer arrives
			// later from a dialog button.
			showAgreeDialog(false);
		}
		
	}
	
	/**
	 * Only the message varies with the error type; every error uses the same title and an OK
	 * button that just cancels the dialog.
	 */
	private void showNetworkErrorDialog(NetworkErrorType type) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(mContext);
		
		dlgBuilder.setTitle(R.string.network_error_no_connect_network_title);
		if(type == NetworkErrorType.MOBILE_DATA_OFF)
			dlgBuilder.setMessage(R.string.network_error_no_connect_mobile_data);
		else if(type == NetworkErrorType.FIGHT_MODE)
			dlgBuilder.setMessage(R.string.network_error_no_connect_flight_mode);
		else if(type == NetworkErrorType.ROAMMING_DATA_OFF)
			dlgBuilder.setMessage(R.string.network_error_no_connect_data_roaming);
		else
			dlgBuilder.setMessage(R.string.cannot_connect_to_network);

		dlgBuilder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		AlertDialog dlg = dlgBuilder.create();
		dlg.show();			
	}
}
