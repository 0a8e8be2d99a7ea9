package com.dallevik.easypermissions.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dallevik.easypermissions.exception.PermissionException;
import com.dallevik.easypermissions.listeners.IPermissionsListener;
import com.dallevik.easypermissions.provider.Provider;

import java.util.HashSet;
import java.util.Set;

/**
 * Default implementation of a PermissionsRequest. This implementation will allow for permissions to be requested via the
 * Provider activity.
 */
public class DefaultPermissionRequest implements PermissionRequest {

    /**
     * Request code used when asking for permissions and matched when the results come back.
     */
    private static final int PERMISSION_REQUEST_CODE = 4400;

    /**
     * Must match the key Provider reads; the request itself travels in the intent as a
     * Serializable.
     */
    private static final String EXTRA_LISTENER_KEY = "com.dallevik.easypermissions.LISTENER";

    /**
     * Tracks all permissions that were granted.
     */
    private Set<String> grantedPermissions;

    /**
     * Tracks all permissions that were not granted.
     */
    private Set<String> deniedPermissions;

    /**
     * The id of the PermissionRequest
     */
    private String id;

    /**
     * The permissions that were requested.
     */
    private String[] permissions;

    /**
     * Default constructor
     */
    public DefaultPermissionRequest() {
        super();

        grantedPermissions = new HashSet<>();
        deniedPermissions = new HashSet<>();
    }

    /**
     * Iterates over the permissions that were requested and populates the granted permissions set or returns the permissions
     * that were missing (not granted).
     * @param activity - The activity to check the permission against.
     * @param listener - The callback to notify.
     * @param permissions - The permissions that were requested.
     * @return - A set of String objects that will indicate what permissions are missing.
     */
    private Set<String> collectMissing(Activity activity, IPermissionsListener listener, final String[] permissions) {

        final Set<String> missing = new HashSet<>();
        // Null entries are skipped, so they end up as neither granted nor missing.
        for (String permission: permissions) {
            if (permission == null) {
                continue;
            }

            final int permissionStatus = ContextCompat.checkSelfPermission(activity, permission);
            if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            } else {
                // The sets are never cleared, so reusing one request object carries earlier
                // results forward.
                grantedPermissions.add(permission);
            }
        }
        return missing;
    }

    /**
     * Will execute a permission request if missing permissions were found. Otherwise, will send notification to the listener
     * and kill off the activity itself.
     * @param activity - The activity that is kicking off the permission request.
     * @param listener - The callback to notify if permissions are all currently granted.
     * @param missingPermissions - The missing permissions to kick off a permission request for.
     */
    private void requestOrFinish(Activity activity, IPermissionsListener listener, final Set<String> missingPermissions) {
        // Nothing left to ask. Report at once, passing the empty missing set as the denied set,
        // and close the Provider.
        if (missingPermissions.isEmpty()) {
            listener.onCompleted(grantedPermissions, missingPermissions);
            activity.finish();
            WeakListenerRegistry.getInstance().unregister(this);
        } else {
            final String[] requestedPermissions = missingPermissions.toArray(new String[missingPermissions.size()]);
            // Results return through Provider.onRequestPermissionsResult into onPermissionsResult,
            // matched by this code.
            ActivityCompat.requestPermissions(activity, requestedPermissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityReady(Activity activity) {
        // This object may be a copy rebuilt from the intent extras; its serialized id still finds
        // the listener. A collected or unregistered listener closes the Provider without any
        // callback.
        final IPermissionsListener listener = WeakListenerRegistry.getInstance().getListener(this);
        if (listener == null) {
            activity.finish();
            WeakListenerRegistry.getInstance().unregister(this);
            return;
        }

        if (activity == null) {
            listener.onFailure(new PermissionException(""));
            WeakListenerRegistry.getInstance().unregister(this);
            return;
        }

        final Set<String> missing = collectMissing(activity, listener, permissions);
        requestOrFinish(activity, listener, missing);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

        // Any other request code is ignored and the Provider stays open.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // The two arrays are read in parallel by index, as the platform delivers them for one
            // request.
            for (int idx = 0; idx < grantResults.length; idx++) {
                final int grantResult = grantResults[idx];
                final String permission = permissions[idx];

                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permission);
                } else {
                    deniedPermissions.add(permission);
                }
            }
            // Empty arrays mean the dialog was dismissed: what is still not held counts as denied.
            if (grantResults.length == 0) {
                deniedPermissions.addAll(collectMissing(activity, null, this.permissions));
            }

            final IPermissionsListener listener = WeakListenerRegistry.getInstance().getListener(this);
            if (listener == null) {
                activity.finish();
                WeakListenerRegistry.getInstance().unregister(this);
                return;
            }

            // The granted set also holds permissions already held before the dialog, gathered in
            // onActivityReady.
            listener.onCompleted(grantedPermissions, deniedPermissions);
            activity.finish();
            WeakListenerRegistry.getInstance().unregister(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestPermissions(Context context, IPermissionsListener listener, String... permissions) {

        // With no listener there is nowhere to report, so the call does nothing.
        if (listener == null) {
            return;
        }

        if (context == null) {
            listener.onFailure(new PermissionException(""));
            return;
        }

        if (permissions == null) {
            listener.onFailure(new PermissionException(""));
            return;
        }

        if (permissions.length == 0) {
            listener.onFailure(new PermissionException(""));
            return;
        }

        // This sets the id, so it must come before the request is put into the intent below.
        WeakListenerRegistry.getInstance().register(this, listener);

        this.permissions = permissions;

        final Intent intent = new Intent(context, Provider.class);
        // This is serialized now, after the id and permissions are set, so the Provider's copy
        // carries both.
        intent.putExtra(EXTRA_LISTENER_KEY, this);
        // NEW_TASK lets a non-Activity context, such as the application context, start the
        // Provider.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.dallevik.easypermissions");
        context.startActivity(intent);
    }
}
