/*
 * Holds two permission name strings as compile-time constants, grouped in a nested permission
 * class.
 */
package apps.corbelbiz.sitaeventsapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "apps.corbelbiz.sitaeventsapp.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.example.admin.iscmock.permission.MAPS_RECEIVE";
    }
}
