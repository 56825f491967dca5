package com.vellara.scan.storage;

public class NativeLoader {
    private static String[] libraries = new String[]{
            "mmocr"
    };

    /**
     * Load failures of type Exception are logged, and the method returns true either way.
     */
    public static boolean loadLibraries() {
        try {
            for (String library : libraries) {
                System.loadLibrary(library);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
