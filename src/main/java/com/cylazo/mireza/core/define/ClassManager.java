package com.cylazo.mireza.core.define;

/**
 * Creates objects of classes that may be left out of a build.
 */
public class ClassManager {
    /**
     * Returns a new instance made by the class's no-argument constructor, or null when the class
     * is missing or can't be instantiated.
     */
    public static Object getClassInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        } catch (LinkageError e) {
            return null;
        }
    }
}
