/*
 * Recovers a generic type argument at run time from the superclass signature of an anonymous
 * subclass and reduces it to a raw class.
 */
package com.braleno.sdk.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeReference<T> {

    /**
     * A Class is returned unchanged and a parameterized type becomes its raw type, so List<String>
     * gives List. Any other Type kind is passed through as is.
     */
    public static Type toRawType(Type type) {
        Type result = type;
        if (type instanceof Class) {
            result = type;
        } else if (type instanceof ParameterizedType) {
            result = ((ParameterizedType) type).getRawType();
        }
        return result;
    }

    /**
     * This only works on an anonymous subclass such as new TypeReference<Void>() {}; a plain
     * instance has no type argument and throws.
     */
    public Type getTypeArgument() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        Type typeArgument = ((ParameterizedType) superClass).getActualTypeArguments()[0];
        return toRawType(typeArgument);
    }
}
