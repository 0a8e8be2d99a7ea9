// Stand-in for the OpenTok SDK's Stream: one published stream of a Session in this process.
package com.opentok.android;

public class Stream {
    final PublisherKit publisher;

    Stream(PublisherKit publisher) {
        this.publisher = publisher;
    }
}
