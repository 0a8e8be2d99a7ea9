// Stand-in for the OpenTok SDK's OpentokError: an error reported to a session or publisher listener.
package com.opentok.android;

public class OpentokError {
    private final String message;

    public OpentokError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
