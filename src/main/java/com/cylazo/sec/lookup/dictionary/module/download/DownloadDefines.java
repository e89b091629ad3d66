/*
 * Holds shared integer constants for the download module: result codes, return codes, size limits
 * and delays, with no behavior of its own.
 */
package com.cylazo.sec.lookup.dictionary.module.download;

/**
 * @file DownloadDefines.java
 * @brief class for defines
 */
public class DownloadDefines {

    public static final int RESULTCODE_ERROR_NONE = 0;
    public static final int RESULTCODE_ERROR_RESULT_NULL = 1;
    public static final int RESULTCODE_ERROR_INVALID_DOWNLOAD_URL = 2;
    public static final int RESULTCODE_ERROR_INSUFFICIENT_STORAGE = 3;
    public static final int RESULTCODE_UPDATE_ERROR_SOCKET_TIME_OUT = 4;
    /**
     * Has the same value 1 as RESULTCODE_ERROR_RESULT_NULL, so comparing a code against either
     * constant matches both.
     */
    public static final int RESULTCODE_ERROR_UPDATE_FAIL = 1;

    /**
     * Package-private, unlike the other constants, so only classes in this package can reference
     * it.
     */
    static final int CHECK_RESULT_MAX_SIZE = 2048;
    public static final int DOWNLOAD_MAX_SIZE = 8192;
    
    /**
     * These delays are in milliseconds, as the comments show: 60000 is one minute and 7000 is
     * seven seconds.
     */
    public static final int DELAY_DOWNLOAD_NETWORK      = 60000; //1min
    public static final int DELAY_CONNECT_NETWORK       = 7000; //7sec
    
    public static final int DELAY_UPDATE_NOTI_POPUP = 7000; //7sec
    
    // define for return Info (domain)
    public static final int RETURNCODE_ERROR_NOERROR                = 0;
    /**
     * The return codes run in sequence from 0 to 15, and the blank lines group them only in
     * layout, not in value.
     */
    public static final int RETURNCODE_ERROR_NOENOUGHMEMORY         = 1;
    public static final int RETURNCODE_ERROR_NETWORK_ERROR          = 2;
    public static final int RETURNCODE_ERROR_USER_CANCEL            = 3;
    public static final int RETURNCODE_ERROR_DEVICE_PATH_ERROR      = 4;
    
    public static final int RETURNCODE_ERROR_MALFORM_FILE           = 5;
    public static final int RETURNCODE_ERROR_INCORRECT_FILE         = 6;
    
    public static final int RETURNCODE_ERROR_SECURITY               = 7;
    public static final int RETURNCODE_ERROR_INCORRECTED_URL        = 8;
    public static final int RETURNCODE_ERROR_THE_LATEST             = 9;
    public static final int RETURNCODE_ERROR_EXIST_UPDATE           = 10;
    public static final int RETURNCODE_ERROR_SERVER_CONTENTS        = 11;
    public static final int RETURNCODE_ERROR_VERSION_CHECK          = 12;
    public static final int RETURNCODE_ERROR_MALFORM_ARGUMENT       = 13;
    
    
    public static final int RETURNCODE_ERROR_UNKNOWN                    = 14;
    public static final int RETURNCODE_ERROR_NETWORK_TIMEOUT            = 15;
    
    /**
     * Lies outside the 0 to 15 range, so a check such as code <= RETURNCODE_ERROR_NETWORK_TIMEOUT
     * does not include it.
     */
    public static final int RETURNCODE_ERROR_NOERROR_COMPLETE_DB_DOWNLOAD = 100;
}
