/*
 * Plain holder pairing an Android permission string with label and description resource ids,
 * filled once by the constructor and exposed only through getters.
 */
package com.tormemex.reportit.es.permission;

public class PermissionInfo {

    private int labelRes;

    private int descriptionRes;

    private String permission;

    /**
     * Values are stored as given, with no checks on the resource ids or the permission string.
     */
    public PermissionInfo(int labelRes, int iconRes, int descriptionRes, String permission) {
        this.labelRes = labelRes;
        this.descriptionRes = descriptionRes;
        this.permission = permission;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public String getPermission() {
        return permission;
    }
}
