package com.dallevik.easypermissions.provider;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.Serializable;

/**
 * Provider is responsible for providing context for a permission request in order to display permissions to a user.
 */
public class Provider extends AppCompatActivity {

    /**
     * Listener for callbacks destined for the implementer.
     */
    private ActivityListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        // Without extras or a listener the activity stays open and does nothing.
        if (extras == null) {
            return;
        }

        // The key must match EXTRA_LISTENER_KEY in DefaultPermissionRequest. The value is a
        // deserialized copy of the request, not the caller's object.
        listener = (ActivityListener) extras.getSerializable("com.dallevik.easypermissions.LISTENER");
        if (listener == null) {
            return;
        }

        listener.onActivityReady(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every result is forwarded; the listener checks the request code itself.
        listener.onPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Interface with methods that will provide callback.
     */
    public static interface ActivityListener extends Serializable {

        public void onActivityReady(Activity activity);

        public void onPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    }
}
