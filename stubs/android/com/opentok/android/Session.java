// Stand-in for the OpenTok SDK's Session (video calls cannot run here): sessions with the same session id
// in this process see each other's published streams. Callbacks come on the main thread.
package com.opentok.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Session {

    public interface SessionListener {
        void onConnected(Session session);

        void onDisconnected(Session session);

        void onStreamReceived(Session session, Stream stream);

        void onStreamDropped(Session session, Stream stream);

        void onError(Session session, OpentokError error);
    }

    public static class Builder {
        private final String sessionId;

        public Builder(Context context, String apiKey, String sessionId) {
            this.sessionId = sessionId;
        }

        public Session build() {
            return new Session(sessionId);
        }
    }

    /** Connected sessions by session id; touched on the main thread only. */
    private static final Map<String, List<Session>> connected = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String sessionId;
    private final List<Stream> published = new ArrayList<>();
    private SessionListener listener;
    private boolean isConnected;

    protected Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionListener(SessionListener listener) {
        this.listener = listener;
    }

    public void connect(final String token) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (isConnected) return;
                if (token == null || token.isEmpty()) {
                    if (listener != null) listener.onError(Session.this, new OpentokError("No token"));
                    return;
                }
                isConnected = true;
                List<Session> others = new ArrayList<>(peers());
                peers().add(Session.this);
                if (listener != null) listener.onConnected(Session.this);
                // Streams already published by the others arrive right after connecting.
                for (Session other : others) {
                    for (Stream stream : new ArrayList<>(other.published)) {
                        if (isConnected && listener != null) listener.onStreamReceived(Session.this, stream);
                    }
                }
            }
        });
    }

    public void publish(final PublisherKit publisher) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!isConnected) {
                    if (publisher.listener != null) publisher.listener.onError(publisher, new OpentokError("Not connected"));
                    return;
                }
                Stream stream = new Stream(publisher);
                published.add(stream);
                if (publisher.listener != null) publisher.listener.onStreamCreated(publisher, stream);
                for (Session other : new ArrayList<>(peers())) {
                    if (other != Session.this && other.listener != null) other.listener.onStreamReceived(other, stream);
                }
            }
        });
    }

    public void subscribe(SubscriberKit subscriber) {
        // The subscriber's view stands for the remote video; nothing more to wire here.
    }

    public void disconnect() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!isConnected) return;
                isConnected = false;
                peers().remove(Session.this);
                for (Stream stream : published) {
                    for (Session other : new ArrayList<>(peers())) {
                        if (other.listener != null) other.listener.onStreamDropped(other, stream);
                    }
                    PublisherKit publisher = stream.publisher;
                    if (publisher.listener != null) publisher.listener.onStreamDestroyed(publisher, stream);
                }
                published.clear();
                if (listener != null) listener.onDisconnected(Session.this);
            }
        });
    }

    private List<Session> peers() {
        List<Session> list = connected.get(sessionId);
        if (list == null) {
            list = new ArrayList<>();
            connected.put(sessionId, list);
        }
        return list;
    }
}
