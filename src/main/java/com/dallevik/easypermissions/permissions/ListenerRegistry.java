package com.dallevik.easypermissions.permissions;

import com.dallevik.easypermissions.listeners.IPermissionsListener;

/**
 * Responsible for registering listener instances and binding them with permission requests. This will allow proper notification
 * back to clients once permission results are received.
 */
interface ListenerRegistry {

    /**
     * Unregisters a listener from a PermissionRequest. Once a listener is unregistered, it will no longer receive updates
     * for completion or failure of permissions requests.
     * @param request - The PermissionRequest whose listener will be unregistered.
     */
    public void unregister(PermissionRequest request);

    /**
     * Register a listener with an associated PermissionRequest.
     * @param request - The PermissionRequest that wants to register to receive notifications.
     * @param listener - The IPermissionsListener that wants to register to receive notifications.
     */
    public void register(PermissionRequest request, IPermissionsListener listener);

    /**
     * Returns an IPermissionsListener that is associated with a given PermissionRequest.
     * @param request - The PermissionRequest to find a listener for.
     * @return - The associated listener, or null if none is available.
     */
    public IPermissionsListener getListener(PermissionRequest request);
}
