/*
 * Maps JSON onto plain classes by reflection. parse loads the class by name. toObject builds an
 * instance through its no-argument constructor and sets each public, non-static, non-final field
 * whose name equals a key. toValue converts each value to the field's type, recursing into
 * toObject for nested objects and going element by element for arrays. Fields with no matching key
 * keep their defaults.
 */
package com.braleno.sdk.reflect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * Fills the public fields of a class from the same-named keys of a JSON object: strings, numbers,
 * booleans, enums by constant name, nested classes and arrays of them. Unknown keys are ignored.
 */
public class JsonParser {

    public static Object parse(String className, String json) throws Exception {
        return toObject(Class.forName(className), new JSONObject(json));
    }

    private static Object toObject(Class<?> type, JSONObject json) throws Exception {
        // The target class needs a no-argument constructor; it may be private, since access is
        // forced.
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Object result = constructor.newInstance();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Field field;
            try {
                // getField finds public fields only, inherited ones included.
                field = type.getField(key);
            } catch (NoSuchFieldException e) {
                continue;
            }
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            field.set(result, toValue(field.getType(), json.get(key)));
        }
        return result;
    }

    private static Object toValue(Class<?> type, Object value) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            // Null into a primitive gives its default, read from a fresh one-element array: 0 for
            // int, false for boolean.
            return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) return value;
            // Only "true", in any case, becomes true; every other string becomes false.
            if (value instanceof String) return Boolean.parseBoolean((String) value);
            throw new JSONException("Not a boolean: " + value);
        }
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            // Strings are parsed as doubles first, so "12.9" into an int field becomes 12 through
            // intValue truncation.
            Number number = value instanceof Number ? (Number) value : Double.valueOf(value.toString());
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == short.class || type == Short.class) return number.shortValue();
            if (type == byte.class || type == Byte.class) return number.byteValue();
            throw new JSONException("Unsupported number type: " + type);
        }
        if (type.isEnum()) {
            // The value must match a constant's name exactly, e.g. "BANNER"; otherwise valueOf
            // throws IllegalArgumentException.
            return Enum.valueOf(type.asSubclass(Enum.class), value.toString());
        }
        if (type.isArray()) {
            // A value that is not a JSONArray here, or not a JSONObject in the final case, throws
            // ClassCastException.
            JSONArray array = (JSONArray) value;
            Object result = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                Array.set(result, i, toValue(type.getComponentType(), array.opt(i)));
            }
            return result;
        }
        return toObject(type, (JSONObject) value);
    }
}
