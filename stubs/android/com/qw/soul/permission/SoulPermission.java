package com.qw.soul.permission;

import android.app.Application;
import android.content.pm.PackageManager;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SoulPermission library, which no registry serves: checks each permission
 * against the app's grants and reports all granted, or the refused ones. It shows no prompt.
 */
public class SoulPermission {
    private static final SoulPermission instance = new SoulPermission();
    private Application application;

    public static SoulPermission getInstance() {
        return instance;
    }

    public static void init(Application application) {
        instance.application = application;
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        List<Permission> refused = new ArrayList<>();
        for (Permission permission : permissions.getPermissions()) {
            if (application.checkSelfPermission(permission.permissionName) != PackageManager.PERMISSION_GRANTED) {
                refused.add(permission);
            }
        }
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(permissions.getPermissions());
        } else {
            listener.onPermissionDenied(refused.toArray(new Permission[0]));
        }
    }
}
