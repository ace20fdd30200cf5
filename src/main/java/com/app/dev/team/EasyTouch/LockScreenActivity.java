/*
 * Has no layout of its own. It either locks at once, or it goes through the system's
 * add-device-admin screen and checks the admin state again when that screen returns.
 * PermissionReceiver is the component the grant is tied to, so the check and the request must name
 * the same class.
 */
package com.app.dev.team.EasyTouch;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Locks the screen through the device admin; without it, asks the user to activate it first and
 * locks once it is granted. It finishes either way.
 */
public class LockScreenActivity extends Activity {

    private static final int REQUEST_ADMIN = 1;
    private DevicePolicyManager mDevicePolicyManager;
    private ComponentName mAdminComponent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdminComponent = new ComponentName(this, PermissionReceiver.class);
        // lockNow throws SecurityException unless this component is an active admin, so it is
        // called only after isAdminActive returns true.
        if (mDevicePolicyManager.isAdminActive(mAdminComponent)) {
            mDevicePolicyManager.lockNow();
            finish();
        } else {
            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mAdminComponent);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    getString(R.string.device_admin_explanation));
            // The system screen shows the explanation text, and its outcome arrives in
            // onActivityResult.
            startActivityForResult(intent, REQUEST_ADMIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not consulted; the admin state is read again, so a declined or
        // backed-out request just finishes without locking.
        if (requestCode == REQUEST_ADMIN && mDevicePolicyManager.isAdminActive(mAdminComponent)) {
            mDevicePolicyManager.lockNow();
        }
        finish();
    }

    /**
     * The device admin that may lock the screen; MainActivity removes it before uninstalling.
     */
    public static class PermissionReceiver extends DeviceAdminReceiver {
    }
}
