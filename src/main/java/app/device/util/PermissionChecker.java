/*
 * Tells whether this process holds a permission, by passing it to PermissionUtil.
 */
package app.device.util;

import android.content.Context;

public class PermissionChecker {

    public static boolean checkPermission(Context context, String unused, String permission) {
        return PermissionUtil.hasPermission(context, permission);
    }
}
