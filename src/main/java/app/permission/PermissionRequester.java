/*
 * Runs runtime permission checks for four groups: camera, package installs, location and phone
 * state. Each request method calls the activity's confirm callback at once when the permissions
 * are already held. Otherwise it asks the system with its own request code: 0, 1, 2 and 3
 * respectively. The activity must forward its permission results to onRequestPermissionsResult.
 * That method maps the code back to its group and calls the confirm, never-ask or denied callback.
 */
package app.permission;

import androidx.core.app.ActivityCompat;

import com.brateno.unifiedplatform.BaseActivity;

import permissions.dispatcher.PermissionUtils;

public final class PermissionRequester {
    /**
     * Static arrays are set when the class loads, before any method can run, even though some are
     * declared below their users.
     */
    public static final String[] READ_PHONE_STATE_PERMISSIONS =
            new String[]{"android.permission.READ_PHONE_STATE"};

    public static void requestCamera(BaseActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.confirmCamera();
        } else {
            // This code (0) must match its case in onRequestPermissionsResult. Nothing is called
            // on the activity until that result is forwarded.
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, 0);
        }
    }

    public static final String[] CAMERA_PERMISSIONS =
            new String[]{"android.permission.CAMERA"};

    public static void requestInstallApk(BaseActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, INSTALL_PACKAGES_PERMISSIONS)) {
            target.confirmInstallApkPermissionRequest();
        } else {
            ActivityCompat.requestPermissions(target, INSTALL_PACKAGES_PERMISSIONS, 1);
        }
    }

    public static final String[] INSTALL_PACKAGES_PERMISSIONS =
            new String[]{"android.permission.REQUEST_INSTALL_PACKAGES"};

    public static void requestLocation(BaseActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, LOCATION_PERMISSIONS)) {
            target.confirmLocation();
        } else {
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, 2);
        }
    }

    public static final String[] LOCATION_PERMISSIONS =
            new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    public static void requestReadPhoneState(BaseActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, READ_PHONE_STATE_PERMISSIONS)) {
            target.confirmReadPhoneState();
        } else {
            ActivityCompat.requestPermissions(target, READ_PHONE_STATE_PERMISSIONS, 3);
        }
    }

    public static void onRequestPermissionsResult(BaseActivity target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case 0:
                // Every grant result must be granted to confirm. For location, both permissions
                // have to be granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.confirmCamera();
                } else if (!PermissionUtils
                        .shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    target.neverAskCameraAgain();
                } else {
                    target.deniedCamera();
                }
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.confirmInstallApkPermissionRequest();
                } else if (!PermissionUtils
                        .shouldShowRequestPermissionRationale(target, INSTALL_PACKAGES_PERMISSIONS)) {
                    target.neverAskInstallApkPermissionRequest();
                } else {
                    target.deniedInstallApkPermissionRequest();
                }
                break;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.confirmLocation();
                } else if (!PermissionUtils
                        .shouldShowRequestPermissionRationale(target, LOCATION_PERMISSIONS)) {
                    target.neverAskLocationAgain();
                } else {
                    target.deniedLocation();
                }
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.confirmReadPhoneState();
                } else if (!PermissionUtils
                        .shouldShowRequestPermissionRationale(target, READ_PHONE_STATE_PERMISSIONS)) {
                    target.neverAskReadPhoneState();
                } else {
                    target.deniedReadPhoneState();
                }
                break;
            // Unknown request codes are ignored, so the activity's other requests pass through
            // without any callback.
            default:
                break;
        }
    }
}
