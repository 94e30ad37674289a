/*
 * Callbacks receive the lists built by AndPermissionHelper.
 */
package com.brineria.gwjniutils.gwcoreutils.permissionext;

import java.util.List;

/**
 * Outcome of AndPermissionHelper.autoRequestPermission; exactly one callback fires.
 */
public interface PermissionListener {
    /**
     * May be empty when no dangerous permission was missing.
     */
    void onAlwaysSucceed(List<String> permissions);

    void onPartialSucceed(List<String> grantedPermissions, List<String> deniedPermissions);

    /**
     * All denied, none marked never-ask-again.
     */
    void onNoPermissionSucceed(List<String> deniedPermissions);

    void onAlwaysDenied(List<String> deniedPermissions);
}
