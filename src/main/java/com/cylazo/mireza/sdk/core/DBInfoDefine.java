package com.cylazo.mireza.sdk.core;

/**
 * Definitions shared by the dictionary registry.
 */
public class DBInfoDefine {
    /**
     * Engine that reads a dictionary file. The order matters: where one DB type is registered for
     * both engines, DictDBManagerSDK keeps the entry with the higher ordinal.
     */
    public enum DICT_ENGINE_TYPE {
        DICT_3_ENGINE,
        DICT_4_ENGINE
    }
}
