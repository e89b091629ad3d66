/*
 * Stand-in for the native libraries that MireZaLemma loads besides diolemma2 (stlport_shared,
 * huffman, cmph, jma2, nltk2, icu), which can't be had: pom.xml builds this empty file under each
 * name so that every System.loadLibrary succeeds. diolemma2.c does all the work.
 */
