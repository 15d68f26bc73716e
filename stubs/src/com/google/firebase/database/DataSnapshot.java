// Stand-in for Firebase's DataSnapshot (see FirebaseDatabase): a key and the JSON value under it.
package com.google.firebase.database;

import org.json.JSONObject;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** Maps a JSON object onto a new T, each member into the public field of the same name. */
    public <T> T getValue(Class<T> type) {
        // Strings and numbers give null here, where Firebase throws; matched fields get
        // String.valueOf with no type conversion.
        if (!(value instanceof JSONObject)) return null;
        try {
            T result = type.getDeclaredConstructor().newInstance();
            JSONObject object = (JSONObject) value;
            for (java.lang.reflect.Field field : type.getFields()) {
                if (object.has(field.getName())) field.set(result, String.valueOf(object.get(field.getName())));
            }
            return result;
        } catch (Exception e) {
            throw new RuntimeException("can't map " + key + " onto " + type, e);
        }
    }
}
