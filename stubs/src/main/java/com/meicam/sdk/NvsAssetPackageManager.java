/*
 * Stand-in for the Meishe video SDK (com.meicam.sdk), which no registry serves. Meishe is a renderer
 * driving the camera: this stand-in renders nothing. Installing an effect package registers its id
 * (the package file's name up to the first dot, as the SDK names packages); the package file
 * itself is not read, since nothing renders it.
 */
package com.meicam.sdk;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_TYPE_VIDEOFX = 0;

    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;

    private static final Set<String> INSTALLED = ConcurrentHashMap.newKeySet();

    public NvsAssetPackageManager() {
    }

    public static boolean isInstalled(String packageId) {
        return packageId != null && INSTALLED.contains(packageId);
    }

    /** Appends the package id to assetPackageId; 2 when that package was installed before. */
    public int installAssetPackage(String assetPackageFilePath, String licenseFilePath, int type,
                                   boolean synchronous, StringBuilder assetPackageId) {
        if (assetPackageFilePath == null) return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        String name = new File(assetPackageFilePath).getName();
        int dot = name.indexOf('.');
        String id = dot > 0 ? name.substring(0, dot) : name;
        if (id.isEmpty()) return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        if (assetPackageId != null) assetPackageId.append(id);
        return INSTALLED.add(id) ? ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR : ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
    }
}
