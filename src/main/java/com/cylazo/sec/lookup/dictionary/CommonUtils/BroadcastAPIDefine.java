/*
 * Defines the extra keys and int codes for a broadcast command and its response. A request carries
 * command_id plus keyword and dbtype extras under the COMMAND keys. The response carries a result
 * code from the matching group and data under the RESULT_PARAMS keys. Success is 0 in every group,
 * while failures use separate ranges (1000s for search, 2000s for dictionary checks, 3000s for
 * origin search), so a failure code shows which group it came from.
 */
package com.cylazo.sec.lookup.dictionary.CommonUtils;

public class BroadcastAPIDefine {
    /**
     * Search Response
     * 1. START_ORIGIN_SEARCH
     *      - ORIGIN_SEARCH_RESULT_CODE
     * 2. CHECK_SEARCH_DICTIONARY
     *      - CHECK_DICT_RESULT_CODE
     *  */
    public class COMMAND_ID {
        /**
         * Command IDs sit in the 7000 range and do not overlap any result code.
         */
        public static final int START_ORIGIN_SEARCH         = 7002;
        public static final int CHECK_SEARCH_DICTIONARY     = 7001;
        public static final int CHECK_SUPPORT_DICTIONARY    = 7000;
    }

    /**
     * Response Result Code
     * */
    public class SEARCH_RESULT_CODE {
        /**
         * The focus-index failure, 1004, goes with the RESULT_START_INDEX and RESULT_END_INDEX
         * keys below.
         */
        public static final int RESULT_SEARCH_SUCCESS = 0;
        public static final int RESULT_NOT_VALID_KEYWORD = 1000;
        public static final int RESULT_NOT_VALID_DBTYPE = 1001;
        public static final int RESULT_NOT_INSTALL_DB_FOR_SEARCH = 1002;
        public static final int RESULT_NOT_SEARCHED_WORD = 1003;
        public static final int RESULT_OUT_OF_FOCUS_INDEX = 1004;
    }

    public class ORIGIN_SEARCH_RESULT_CODE {
        public static final int RESULT_SEARCH_SUCCESS = 0;
        public static final int RESULT_NOT_VALID_KEYWORD = 3000;
        public static final int RESULT_NOT_VALID_DBTYPE = 3001;
    }

    public class CHECK_DICT_RESULT_CODE {
        public static final int RESULT_SEARCH_SUCCESS = 0;
        public static final int RESULT_SEARCH_FAIL = 2001;
    }

    /**
     * Addtional Response Parameters
     * */
    public class RESULT_PARAMS {
        public static final String RESULT_KEYWORD = "RESULT_KEYWORD";
        public static final String SEARCH_WORD = "SEARCH_WORD";
        public static final String ORIGIN_RESULT_LIST = "ORIGIN_RESULT_LIST";
        /**
         * The string sent over the wire is "CHECKDICT_DB_LIST", not the constant's name. Any peer
         * reads that exact string, so it must not change.
         */
        public static final String CHECK_DICT_DB_LIST = "CHECKDICT_DB_LIST";
        public static final String RESULT_START_INDEX = "RESULT_START_INDEX";
        public static final String RESULT_END_INDEX = "RESULT_END_INDEX";
    }

    /**
     * Command Parameters
     * */
    public class COMMAND {
        /**
         * These string values are the extra names the receiver reads, so changing one breaks every
         * sender that uses it.
         */
        public static final String ID = "command_id";
        public static final String KEYWORD = "keyword";
        public static final String DBTYPE = "dbtype";
        public static final String USE_ORIGIN_SEARCH = "use_origin_search";
        public static final String FOCUS_INDEX = "focus_index";
    }

    /**
     * KEYWORD and DBTYPE hold the same strings as in COMMAND, so either constant reads the same
     * extra.
     */
    public class NORMAL_COMMAND {
        public static final String EXTRA_ANIMATION_DURATION = "duration";
        public static final String FORCE = "force";
        // parameter
        public static final String KEYWORD = "keyword";
        public static final String DBTYPE = "dbtype";
    }

}
