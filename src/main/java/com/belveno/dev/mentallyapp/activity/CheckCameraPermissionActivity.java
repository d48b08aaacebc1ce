/*
 * Base for screens that need the camera. onResume refreshes cameraPermissionGranted from the
 * system and reapplies any saved language, and requestCameraPermission asks the user. The answer
 * either sets the flag and calls the subclass hook, or clears it and shows a message.
 */
package com.belveno.dev.mentallyapp.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.qualavia.mentally.R;
import com.belveno.dev.mentallyapp.utils.LocaleHelper;

public abstract class CheckCameraPermissionActivity extends BaseMentallyActivity {

    /**
     * Request code that ties the answer in onRequestPermissionsResult to requestCameraPermission.
     */
    private static final int PERMISSION_REQUEST = 241;
    /**
     * Read by subclasses and refreshed on every resume, so a permission revoked in system settings
     * is noticed when the user returns.
     */
    protected boolean cameraPermissionGranted;

    @Override
    protected void onResume() {
        super.onResume();

        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        cameraPermissionGranted = permission == PackageManager.PERMISSION_GRANTED;

        if (LocaleHelper.getLanguage(CheckCameraPermissionActivity.this) != null) {
            Log.e("Locale", LocaleHelper.getLanguage(CheckCameraPermissionActivity.this));
            LocaleHelper.setLocale(LocaleHelper.getLanguage(CheckCameraPermissionActivity.this), CheckCameraPermissionActivity.this);
        }
    }

    protected void requestCameraPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA},
                PERMISSION_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST:
                // An empty result array, as Android delivers when the request is interrupted, is
                // handled as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPermissionGranted = true;
                    cameraPermissionGranted();
                } else {
                    cameraPermissionGranted = false;
                    showMsg(getResources().getString(R.string.permission_camera_you_need));
                }
        }
    }

    /**
     * Called only after the user grants the permission through the request, not when it was
     * already granted at resume.
     */
    protected abstract void cameraPermissionGranted();
}
