package com.appdynamics.apm.appagent.api;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The InvocationHandler behind the no-operation publishers: every call does nothing and returns the
 * default of its return type.
 */
public class NoOpInvocationHandler implements InvocationHandler
{
    /**
     * Answers a call with false or zero for a primitive return type, and null otherwise.
     */
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Returning null where a primitive is expected makes the proxy throw NullPointerException.
        // Primitives get their default instead: long gives 0L, boolean gives false, void gives
        // null.
        Class<?> returnType = method.getReturnType();
        // A one-element array of a primitive type holds that type's default value.
        return returnType.isPrimitive() && returnType != void.class ? Array.get(Array.newInstance(returnType, 1), 0) : null;
    }
}
