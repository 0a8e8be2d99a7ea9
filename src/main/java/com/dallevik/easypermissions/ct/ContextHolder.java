package com.dallevik.easypermissions.ct;

import android.content.Context;

/**
 * ContextHolder will provide a holder for setting and retrieving a global application context.
 */
public interface ContextHolder {

    /**
     * This returns null until setContext runs, normally from CtProvider.onCreate.
     */
    public Context getContext();

    public void setContext(Context context);
}
