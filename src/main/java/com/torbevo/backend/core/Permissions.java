/*
 * Finds which Android permissions are still missing and asks the user for them. One shared
 * instance keeps the missing names in its public permissions field. Each check method, and
 * addPermission, replaces that list and returns the instance, so callers chain it as in
 * hasCameraPermission(ctx).askForPermissions(activity, code). Despite their has- names, these
 * methods return the instance and not a boolean.
 */
package com.torbevo.backend.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Permissions {

    private static final Permissions instance = new Permissions();

    public ArrayList<String> permissions = new ArrayList<>();

    private Permissions() {
    }

    public static Permissions getInstance() {
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        // files live in getCacheDir(); from Q on the storage permissions are neither needed nor grantable
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && permission.endsWith("_EXTERNAL_STORAGE"));
    }

    private Permissions check(Context context, String... required) {
        // Each check builds a new list, so names left from an earlier check never reach this
        // request.
        permissions = new ArrayList<>();
        for (String permission : required)
            if (!hasPermission(context, permission))
                permissions.add(permission);
        return this;
    }

    public Permissions checkReadWritePermissions(Activity activity) {
        return check(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public Permissions hasCalendarPermission(Context context) {
        return check(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    public Permissions hasCameraPermission(Context context) {
        return check(context, Manifest.permission.CAMERA);
    }

    public Permissions hasTelephonyPermission(Context context) {
        return check(context, Manifest.permission.READ_PHONE_STATE);
    }

    public Permissions hasCallPermission(Context context) {
        return check(context, Manifest.permission.CALL_PHONE);
    }

    public Permissions hasSendMsgPermission(Context context) {
        return check(context, Manifest.permission.SEND_SMS);
    }

    /**
     * Copies the given list and replaces any earlier result, so later changes to the caller's list
     * have no effect here.
     */
    public Permissions addPermission(List<String> list) {
        permissions = new ArrayList<>(list);
        return this;
    }

    public void askForPermissions(Activity activity, int requestCode) {
        // Nothing is requested when every checked permission is granted, or is counted as granted
        // from Q on.
        if (!permissions.isEmpty())
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), requestCode);
    }
}
