package com.dallevik.easypermissions.factory;

import com.dallevik.easypermissions.permissions.PermissionRequest;

/**
 * ProviderFactory is responsible for generating PermissionRequest instances.
 */
public interface ProviderFactory {

    /**
     * Method to create a PermissionRequest provider instance.
     * @return - returns a PermissionRequest instance.
     */
    public PermissionRequest createProvider();
}
