package com.dallevik.easypermissions.permissions;

import android.content.Context;

import com.dallevik.easypermissions.listeners.IPermissionsListener;
import com.dallevik.easypermissions.provider.Provider;

/**
 * Interface definition for a PermissionRequest. Permission implementers should use this object when working through the
 * EasyPermissions approach.
 */
public interface PermissionRequest extends Provider.ActivityListener {

    /**
     * Sets the id for this permission request so that a listener may reference the PermissionRequest
     * @param id - The id to set for this PermissionRequest.
     */
    public void setId(String id);

    /**
     * Returns the listener id.
     */
    public String getId();

    /**
     * Used by the implementers to submit a permission request to be asked for and handled.
     * @param context - The context of the implementing object.
     * @param listener - The callback listener when permissions have completed or failed.
     * @param permissions - The permissions requested.
     */
    public void requestPermissions(Context context, IPermissionsListener listener, String... permissions);
}
