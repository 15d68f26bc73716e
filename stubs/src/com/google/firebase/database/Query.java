// Stand-in for Firebase's Query (see FirebaseDatabase). Each listener reads GET <path>.json from
// the server at once and then every second, on the main thread's looper, and reports what changed
// since its last read.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;

public class Query {

    private static final Set<Object> listening = new HashSet<>();
    final String url;
    private final int limit;

    Query(String url, int limit) {
        this.url = url;
        this.limit = limit;
    }

    /** Children are always taken in key order. */
    public Query orderByKey() {
        return this;
    }

    public Query limitToLast(int limit) {
        return new Query(url, limit);
    }

    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        poll(listener, new Consumer<Object>() {
            String last;

            @Override
            public void accept(Object value) {
                if (!String.valueOf(value).equals(last)) {
                    last = String.valueOf(value);
                    listener.onDataChange(new DataSnapshot(url.substring(url.lastIndexOf('/') + 1), value));
                }
            }
        });
        return listener;
    }

    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        poll(listener, new Consumer<Object>() {
            TreeMap<String, Object> last = new TreeMap<>();

            @Override
            public void accept(Object value) {
                TreeMap<String, Object> children = new TreeMap<>();
                if (value instanceof JSONObject) {
                    for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        children.put(key, ((JSONObject) value).opt(key));
                    }
                }
                while (children.size() > limit) children.pollFirstEntry();
                for (Map.Entry<String, Object> child : last.entrySet()) {
                    if (!children.containsKey(child.getKey())) listener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
                }
                String previous = null;
                for (Map.Entry<String, Object> child : children.entrySet()) {
                    DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                    if (!last.containsKey(child.getKey())) listener.onChildAdded(snapshot, previous);
                    else if (!String.valueOf(last.get(child.getKey())).equals(String.valueOf(child.getValue()))) listener.onChildChanged(snapshot, previous);
                    previous = child.getKey();
                }
                last = children;
            }
        });
        return listener;
    }

    public void removeEventListener(Object listener) {
        listening.remove(listener);
    }

    /**
     * Polls every second where Firebase pushes changes, so updates lag by up to a second and
     * onCancelled never fires.
     */
    private void poll(final Object listener, final Consumer<Object> reader) {
        listening.add(listener);
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!listening.contains(listener)) return;
                main.postDelayed(this, 1000);
                Object value;
                try (InputStream in = new URL(url + ".json").openStream()) {
                    value = new JSONTokener(new String(in.readAllBytes(), StandardCharsets.UTF_8)).nextValue();
                } catch (Exception e) {
                    return; // Offline or a bad answer: the next poll tries again, as Firebase keeps trying.
                }
                reader.accept(value == JSONObject.NULL ? null : value);
            }
        });
    }
}
