/*
 * Checks a runtime permission for fragments hosted by a MarshMallowActivity. hasPermission calls
 * onMMPermisssoinResult with granted=true right away when the device is below API 23 or already
 * holds the permission. Otherwise it asks the host activity to request the permission. The request
 * code and rationale are kept in fields for later use. The callback itself is empty here, so
 * subclasses override it.
 */
package com.quareto.orahi.fragments;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.quareto.orahi.activity.MarshMallowActivity;
import com.quareto.orahi.receivers.MarshMallowReceiver;

public abstract class MarshMallowFragments  extends Fragment implements MarshMallowReceiver.MMInterFace{
    private MarshMallowActivity activity;
    private int permissionRequestCode;
    private String permissionRationale;
    /**
     * holds the implementation regarding user
     * permission
     *
     * @param permission         permission which you asking
     * @param permissionCode     permision code to identify the problem
     * @param _permissionRationale the reason why you are asking the permission
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void hasPermission(String permission, int permissionCode, String _permissionRationale) {
        // Throws ClassCastException if the host activity is not a MarshMallowActivity.
        activity = (MarshMallowActivity) getActivity();
        permissionRequestCode = permissionCode;
        permissionRationale = _permissionRationale;
        // Below API 23 permissions are granted at install time, so the result is reported as
        // granted without a check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onMMPermisssoinResult(permissionRequestCode, true, permissionRationale);
        } else {
            int hasPermission = activity.checkSelfPermission(permission);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                onMMPermisssoinResult(permissionRequestCode, true, permissionRationale);
            } else {
                // The rationale toast appears only when the system says one should be shown; the
                // request is made in either case.
                if (activity.shouldShowRequestPermissionRationale(permission))
                    Toast.makeText(activity, permissionRationale, Toast.LENGTH_SHORT).show();
                // The outcome is not returned here; the system delivers it to the activity's
                // onRequestPermissionsResult under permissionRequestCode.
                activity.requestPermissions(new String[]{permission}, permissionRequestCode);
            }
        }
    }

    /**
     * Empty default, so fragments that do not override it ignore permission results.
     */
    @Override
    public void onMMPermisssoinResult(int requestCode, boolean isgranted, String permissionRationale) {

    }
}
