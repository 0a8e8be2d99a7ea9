/*
 * Keeps one process-wide application context behind a single static instance, so every caller of
 * getInstance shares the value that setContext last stored.
 */
package com.dallevik.easypermissions.ct;

import android.content.Context;

/**
 * AppContextHolder is a singleton implementation of the ContextHolder interface.
 */
public final class AppContextHolder implements ContextHolder {

    private static final ContextHolder INSTANCE = new AppContextHolder();

    private Context context;

    private AppContextHolder() {

    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Context getContext() {
        // Returns null until setContext has run.
        return context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setContext(Context context) {
        // Keeps the application context rather than the given one, so a passed activity is not
        // retained here; a null argument throws NullPointerException.
        this.context = context.getApplicationContext();
    }
}
