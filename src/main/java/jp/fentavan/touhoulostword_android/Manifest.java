/*
 * Exposes one permission name, prefixed with the app package, as a string constant.
 */
package jp.fentavan.touhoulostword_android;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "jp.fentavan.touhoulostword_android.permission.C2D_MESSAGE";
    }
}
