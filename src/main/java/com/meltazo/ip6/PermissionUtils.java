/*
 * Checks and requests the app's runtime permissions for one fixed list. isPermissionOpen and
 * onRequestPermissions pass each permission through the same filter. permissionExists drops those
 * newer than the device's SDK level according to MIN_SDK_PERMISSIONS, and isRequestable drops
 * those no runtime request can grant. hasSelfPermission checks the rest, and from API 23 it adds
 * an app-op check on one manufacturer's devices. onRequestPermissions asks only for the ones still
 * missing, under PERMISSIONS_REQUEST_CODE, and verifyPermissions reads the grant results that come
 * back in the activity's result callback.
 */
package com.meltazo.ip6;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.PermissionChecker;
import android.support.v4.util.SimpleArrayMap;

import java.util.ArrayList;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 11;

    /**
     * Requests Permissions *
     */
    public static final int PERMISSIONS_REQUEST_CODE = 10;


    /**
     * Whether all of the listed permissions are granted *
     */
    public static boolean isPermissionOpen(Context context) {

        // True only if every listed permission that exists at this SDK level is granted.
        // Permissions too new for the device, and those no request can grant, are ignored, not
        // counted as denied.
        return hasSelfPermissions(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.VIBRATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.GET_TASKS,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.DISABLE_KEYGUARD,
                Manifest.permission.CHANGE_CONFIGURATION
        );
    }

    public static void onRequestPermissions(Activity activity) {
        // Same list as isPermissionOpen; the two must be kept in step, or the check and the
        // request would disagree about what is needed.
        ArrayList<String> permissionList = noHasSelfPermissions(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.VIBRATE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.GET_TASKS,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.DISABLE_KEYGUARD,
                Manifest.permission.CHANGE_CONFIGURATION
        );
        // An empty list means nothing requestable is missing, so no dialog is shown.
        if (permissionList.size() > 0) {
            requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * 权限结果集合
     */
    public static boolean verifyPermissions(int... grantResults) {
        // An empty result set counts as denied; the platform delivers empty arrays when a request
        // is interrupted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * map数据结构,判断不同权限需要最小版本
     */

    private static final SimpleArrayMap<String, Integer> MIN_SDK_PERMISSIONS;

    static {
        // Only permissions listed here have a minimum level; any other counts as present on every
        // version.
        MIN_SDK_PERMISSIONS = new SimpleArrayMap<>(8);
        MIN_SDK_PERMISSIONS.put(Manifest.permission.ADD_VOICEMAIL, Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        MIN_SDK_PERMISSIONS.put(Manifest.permission.BODY_SENSORS, Build.VERSION_CODES.KITKAT_WATCH);
        MIN_SDK_PERMISSIONS.put(Manifest.permission.READ_CALL_LOG, Build.VERSION_CODES.JELLY_BEAN);
        MIN_SDK_PERMISSIONS.put(Manifest.permission.READ_EXTERNAL_STORAGE, Build.VERSION_CODES.JELLY_BEAN);
        MIN_SDK_PERMISSIONS.put(Manifest.permission.USE_SIP, Build.VERSION_CODES.GINGERBREAD);
        MIN_SDK_PERMISSIONS.put(Manifest.permission.WRITE_CALL_LOG, Build.VERSION_CODES.JELLY_BEAN);
        MIN_SDK_PERMISSIONS.put(Manifest.permission.SYSTEM_ALERT_WINDOW, Build.VERSION_CODES.M);
        // On API 22 the test 22 >= 23 fails for this entry, so WRITE_SETTINGS is skipped there
        // entirely; from API 23 on, isRequestable decides instead.
        MIN_SDK_PERMISSIONS.put(Manifest.permission.WRITE_SETTINGS, Build.VERSION_CODES.M);
    }

    /**
     * 权限是否存在,当权限存根,但是当前手机版本号不够.按照权限不可以用处理.
     *
     * @param permission 权限
     * @return true-存在;false-不存在
     */
    private static boolean permissionExists(String permission) {
        // Check if the permission could potentially be missing on this device
        Integer minVersion = MIN_SDK_PERMISSIONS.get(permission);
        // If null was returned from the above call, there is no need for a device API level check for the permission;
        // otherwise, we check if its minimum API level requirement is met
        return minVersion == null || Build.VERSION.SDK_INT >= minVersion;
    }

    /**
     * Normal permissions are granted at install and dangerous ones by a runtime request; signature
     * and system permissions such as WRITE_SETTINGS never are, so they are neither checked nor
     * requested. A permission the device doesn't know is checked as before.
     */
    private static boolean isRequestable(Context context, String permission) {
        try {
            // Masks off the flag bits and keeps the base level, where normal is 0, dangerous 1 and
            // signature 2. CAMERA is dangerous, and 1 <= 1 keeps it. A signature-level permission
            // gives 2 > 1 and is skipped.
            return (context.getPackageManager().getPermissionInfo(permission, 0).protectionLevel
                    & PermissionInfo.PROTECTION_MASK_BASE) <= PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A name the package manager doesn't know is kept, so it is checked and requested like
            // any other.
            return true;
        }
    }

    /**
     * Returns true when every permission that passes both filters is granted, and stops at the
     * first one that is not. With no arguments, or when all are filtered out, the result is true.
     */
    public static boolean hasSelfPermissions(
            Context context,
            String... permissions) {
        boolean ret = true;
        for (String permission : permissions) {
            if (permissionExists(permission) && isRequestable(context, permission)) {
                if (!hasSelfPermission(context, permission)) {
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Collects, in argument order, each permission that passes both filters but is not granted. A
     * name given twice is checked twice and can appear twice. Returns an empty list, not null,
     * when nothing is missing.
     */
    public static ArrayList<String> noHasSelfPermissions(
            Context context,
            String... permissions) {
        ArrayList<String> permissionList = new ArrayList<>();
        permissionList.clear();
        for (String permission : permissions) {
            if (permissionExists(permission) && isRequestable(context, permission)) {
                if (!hasSelfPermission(context, permission)) {
                    permissionList.add(permission);
                }
            }
        }
        return permissionList;
    }

    private static boolean hasSelfPermission(Context context, String permission) {
        // From API 23, on devices whose Build.MANUFACTURER matches this string ignoring case, the
        // app-op check below replaces the plain one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return hasSelfPermissionForXiaomi(context, permission);
        }
        // Any runtime exception from the checker is reported as not granted.
        try {
            return PermissionChecker.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Checks both the app op and the permission.
     * <p/>
     * 此模式适合后缀为Xiaomi
     */
    private static boolean hasSelfPermissionForXiaomi(
            Context context,
            String permission) {
        // A permission with no matching app op has nothing extra to check here and is reported as
        // granted without consulting the permission checker.
        String permissionToOp = AppOpsManagerCompat.permissionToOp(permission);
        if (permissionToOp == null) {
            return true;
        }
        // noteOp returns the op's mode for this app's uid and package. Both MODE_ALLOWED and a
        // granted permission are required, so a permission that is granted but blocked in app ops
        // reads as missing.
        int noteOp = AppOpsManagerCompat.noteOp(context, permissionToOp, android.os.Process.myUid(),
                context.getPackageName());
        return noteOp == AppOpsManagerCompat.MODE_ALLOWED && PermissionChecker.checkSelfPermission(context,
                permission) == PackageManager.PERMISSION_GRANTED;
    }


    //注意:此处调用依赖v4包.
    public static boolean shouldShowRequestPermissionRationale(
            Activity activity,
            String... permissions) {
        // True as soon as any one permission needs an explanation; false for an empty argument
        // list.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    //注意:此处调用依赖v4包.
    public static boolean shouldShowRequestPermissionRationale(
            Fragment fragment,
            String... permissions) {
        // Same rule as the Activity version, asked through the support Fragment.
        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求权限
     */
    @Deprecated
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Returns at once; the outcome arrives later in the activity's onRequestPermissionsResult,
        // carrying this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

}
