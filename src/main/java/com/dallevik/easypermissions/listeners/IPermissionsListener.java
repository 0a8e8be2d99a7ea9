package com.dallevik.easypermissions.listeners;

import java.util.Set;

/**
 * Callback for a permission request.
 */
public interface IPermissionsListener {

    /**
     * Called once the request is answered.
     * @param grantedPermissions - The permissions that are granted.
     * @param deniedPermissions - The permissions that were denied.
     */
    public void onCompleted(Set<String> grantedPermissions, Set<String> deniedPermissions);

    /**
     * Called when the request could not be made (no context, no permissions).
     * @param throwable - The reason.
     */
    public void onFailure(Throwable throwable);
}
