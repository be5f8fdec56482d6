package com.qw.soul.permission.bean;

/**
 * Stand-in for the SoulPermission library's permission bean: one permission's name.
 */
public class Permission {
    public final String permissionName;

    public Permission(String permissionName) {
        this.permissionName = permissionName;
    }

    @Override
    public String toString() {
        return permissionName;
    }
}
