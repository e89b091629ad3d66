package com.cylazo.mireza.sdk.core.dictdb;

import com.cylazo.mireza.sdk.dictdb.Dict3DBManagerSDK;

/**
 * Dictionary DB information for engine 4. Both engines number languages alike and share the ICU
 * order files, so getMireZaTypeLanguage and getIcuDBFileName are Dict3DBManagerSDK's own.
 */
public class Dict4DBManagerSDK extends Dict3DBManagerSDK {
}
