package com.vellara.scan.storage;

public class NativeLoader {
    private static String[] libraries = new String[]{
            "mmocr"
    };

    /**
     * Load failures, a missing or unfit library among them, are logged, and the method returns
     * true either way.
     */
    public static boolean loadLibraries() {
        try {
            for (String library : libraries) {
                System.loadLibrary(library);
            }
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
        }
        return true;
    }
}
