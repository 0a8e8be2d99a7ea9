package com.dallevik.easypermissions.permissions;

import com.dallevik.easypermissions.listeners.IPermissionsListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 *
 * WeakListenerRegistry is an implementation of the ListenerRegistry interface. This implementation does two things specifically.
 * 1.) It is used as a Singleton.
 * 2.) It keeps weak references to the IPermissionListener objects being passed to the register method.
 *
 * The use of weak references allows the client to be garbage collected but still hold onto the id that is passed.
 */
class WeakListenerRegistry implements ListenerRegistry {

    /**
     * Singleton instance
     */
    private static final ListenerRegistry INSTANCE = new WeakListenerRegistry();

    /**
     * Stores the registered listeners.
     */
    private Map<String, WeakReference<IPermissionsListener>> listeners;

    /**
     * private constructor.
     */
    private WeakListenerRegistry() {

        listeners = new HashMap<>();
    }

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregister(PermissionRequest request) {
        // A null request is ignored rather than thrown on.
        if (request == null) {
            return;
        }

        final String id = request.getId();
        listeners.remove(id);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void register(PermissionRequest request, IPermissionsListener listener) {
        // Each registration gets its own id, so requests pending together keep their own listeners.
        final String id = UUID.randomUUID().toString();
        request.setId(id);

        // Only a weak reference is held, so the listener can be collected while the dialog is
        // showing.
        listeners.put(id, new WeakReference<>(listener));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IPermissionsListener getListener(PermissionRequest request) {

        final String id = request.getId();
        WeakReference<IPermissionsListener> weakReference = listeners.get(id);
        if (weakReference == null) {
            unregister(request);
            return null;
        }
        // This can still be null if the listener was collected; that entry stays until unregister.
        return weakReference.get();
    }
}
