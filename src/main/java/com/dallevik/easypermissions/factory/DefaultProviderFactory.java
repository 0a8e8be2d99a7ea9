package com.dallevik.easypermissions.factory;

import com.dallevik.easypermissions.permissions.DefaultPermissionRequest;
import com.dallevik.easypermissions.permissions.PermissionRequest;

/**
 * DefaultProviderFactory instance will handle building out new DefaultPermissionRequest instances.
 */
public class DefaultProviderFactory implements ProviderFactory {

    /**
     * private constructor
     */
    private DefaultProviderFactory() {
        super();
    }

    /**
     * Returns a new instance of the default provider factory.
     */
    public static ProviderFactory getInstance() {
        // Each call builds a new factory; nothing is cached, so callers never share one.
        return new DefaultProviderFactory();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PermissionRequest createProvider() {
        // Every call yields a fresh request with its own empty granted and denied sets.
        return new DefaultPermissionRequest();
    }
}
