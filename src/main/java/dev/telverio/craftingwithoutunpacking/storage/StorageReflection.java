/*
 * Calls methods and reads map-valued fields on objects by name through reflection, returning null
 * when the target is null or nothing matches. call scans the target class's public methods and
 * invokes the first match it finds whose name, argument count and argument types fit, as checked
 * by accepts. cachedValue reads a field declared on the target's own class and looks the key up in
 * it. Access failures raise IllegalStateException.
 */
package dev.telverio.craftingwithoutunpacking.storage;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

public final class StorageReflection {
    private StorageReflection() {
    }

    public static Object call(Object target, String method, Object... arguments) {
        if (target == null) {
            return null;
        }
        // When target is a Class, that class's own static methods are searched rather than the
        // methods of Class itself.
        Class<?> type = target instanceof Class<?> classValue ? classValue : target.getClass();
        for (Method candidate : type.getMethods()) {
            if (!candidate.getName().equals(method)) {
                continue;
            }
            if (!accepts(candidate, arguments)) {
                continue;
            }
            boolean isStatic = Modifier.isStatic(candidate.getModifiers());
            // A class passed as target can only serve static methods
            if (!isStatic && target instanceof Class<?>) {
                continue;
            }
            Object receiver = isStatic ? null : target;
            try {
                // A method that can be neither reached nor made accessible fails the call instead
                // of falling through to another candidate.
                if (!candidate.canAccess(receiver) && !candidate.trySetAccessible()) {
                    throw new IllegalStateException(
                            "Storage method inaccessible: " + type.getName() + "." + method
                    );
                }
                return candidate.invoke(receiver, arguments);
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException(
                        "Storage API rejected access: " + type.getName() + "." + method,
                        exception
                );
            }
        }
        // Reached when nothing matches, e.g. call(obj, "size", 1) against size() fails the length
        // check.
        return null;
    }

    public static Object cachedValue(Object target, String field, Object key) {
        if (target == null) {
            return null;
        }
        try {
            // Only the runtime class itself is searched, so an inherited field counts as missing
            // and yields null.
            Field declaredField = target.getClass().getDeclaredField(field);
            Object receiver = Modifier.isStatic(declaredField.getModifiers()) ? null : target;
            if (!declaredField.canAccess(receiver) && !declaredField.trySetAccessible()) {
                return null;
            }
            Object value = declaredField.get(receiver);
            // A missing key and a non-Map field both give null.
            return value instanceof Map<?, ?> map ? map.get(key) : null;
        } catch (NoSuchFieldException exception) {
            return null;
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException("Storage cache inaccessible: " + field, exception);
        }
    }

    private static boolean accepts(Method method, Object[] arguments) {
        Class<?>[] parameters = method.getParameterTypes();
        if (parameters.length != arguments.length) {
            return false;
        }
        // A null argument matches no parameter, since isInstance(null) is false, and only int, not
        // other primitives, accepts its boxed value.
        for (int index = 0; index < parameters.length; index++) {
            // Boxed Integer arguments also match primitive int parameters
            if (!parameters[index].isInstance(arguments[index])
                    && (parameters[index] != int.class || !(arguments[index] instanceof Integer))) {
                return false;
            }
        }
        return true;
    }
}
