package com.dallevik.easypermissions.exception;

/**
 * General permission exception to throw when a permission issue occurs.
 */
public class PermissionException extends Exception {

    /**
     * Creates a permission exception with the given message.
     * @param message - the message of the exception.
     */
    public PermissionException(String message) {
        super(message);
    }

    /**
     * Overriding this method skips filling in the stack trace, which
     * is an expensive operation.
     */
    @Override
    public Throwable fillInStackTrace() {
        // Returning this without calling super leaves the stack trace empty; only the message is
        // kept.
        return this;
    }
}
