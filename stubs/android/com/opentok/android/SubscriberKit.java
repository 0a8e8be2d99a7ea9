// Stand-in for the OpenTok SDK's SubscriberKit: shows a remote stream; its view is a plain View.
package com.opentok.android;

import android.content.Context;
import android.view.View;

public class SubscriberKit {
    private final View view;
    final Stream stream;

    protected SubscriberKit(Context context, Stream stream) {
        this.view = new View(context);
        this.stream = stream;
    }

    public View getView() {
        return view;
    }
}
