/*
 * Wraps Gson in static calls to convert objects to and from JSON, creating a new Gson instance for
 * each call.
 */
package com.belveno.dev.mentallyapp.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class JsonParser {

    /**
     * The type token is built from the type variable T rather than a concrete class.
     */
    public static <T> String marshall(T object) {
        TypeToken<T> token = new TypeToken<T>() {
        };
        Type type = token.getType();
        return new Gson().toJson(object, type);
    }

    public static <T> T unmarshall(String json, Class<T> classT) {
        return new Gson().fromJson(json, classT);
    }

    public static <T> T unmarshall(String json, Type type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Any exception thrown during parsing is printed and turned into a null result, so callers
     * must check for null instead of catching.
     */
    public static <T> T unmarshalSafe(String json, Class<T> classT) {
        T result = null;
        try {
            result = new Gson().fromJson(json, classT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
