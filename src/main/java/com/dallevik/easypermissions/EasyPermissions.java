package com.dallevik.easypermissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.dallevik.easypermissions.ct.AppContextHolder;
import com.dallevik.easypermissions.factory.DefaultProviderFactory;
import com.dallevik.easypermissions.listeners.IPermissionsListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Entry point of the library: asks for permissions through the Provider activity, using the application context that
 * CtProvider put into the AppContextHolder.
 */
public class EasyPermissions {

    /**
     * Singleton instance
     */
    private static final EasyPermissions INSTANCE = new EasyPermissions();

    /**
     * The permissions of the last request.
     */
    private String[] lastPermissions = new String[0];

    /**
     * private constructor.
     */
    private EasyPermissions() {
        super();
    }

    public static EasyPermissions getInstance() {
        return INSTANCE;
    }

    /**
     * Requests the permissions; the result goes to the listener's onCompleted, or onFailure if no request can be made.
     * @param listener - The callback listener (held weakly while the request runs).
     * @param permissions - The permissions requested.
     */
    public void requestPermissions(IPermissionsListener listener, String... permissions) {
        if (permissions != null) {
            lastPermissions = permissions;
        }
        DefaultProviderFactory.getInstance().createProvider()
                .requestPermissions(AppContextHolder.getInstance().getContext(), listener, permissions);
    }

    /**
     * Returns the permissions of the last request that are granted now.
     */
    public Set<String> getGrantedPermissions() {
        final Set<String> granted = new HashSet<>();
        final Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return granted;
        }
        for (String permission : lastPermissions) {
            if (permission != null
                    && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            }
        }
        return granted;
    }
}
