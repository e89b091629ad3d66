package com.cylazo.sec.lookup.dictionary.module;

import android.os.Build;

/**
 * 기기 관련된 정보를 체크하여 Dictionary에서 어떠한 권한을 가져야 하는지 결정하는 모듈 <p/>
 * 예를 들면 기기 Vendor를 이용해서
 * 일부 기능 실행 여부를 결정할 수 있음
 * 
 */
public class AuthModule {

	public static final String VENDOR_SAMSUNG = "SAMSUNG";

	/**
	 * True only for a non-empty vendor equal, ignoring case, to the device manufacturer or brand.
	 */
	public static boolean checkDeviceVendor(String vendor) {
		return !(vendor == null || vendor.isEmpty()) && (Build.MANUFACTURER.equalsIgnoreCase(vendor) || Build.BRAND.equalsIgnoreCase(vendor));
	}

}
