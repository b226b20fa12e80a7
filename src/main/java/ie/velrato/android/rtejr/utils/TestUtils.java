/*
 * Reflection helpers for tests that read a field or call a method by name, using setAccessible to
 * reach private members. Lookups use getDeclaredField and getDeclaredMethod, so only members
 * declared on the object's own runtime class are found. Failures are caught and printed rather
 * than thrown.
 */
package ie.velrato.android.rtejr.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TestUtils {

    public static final int ACTIVITY_TIMEOUT = 3000;
    private static final String TAG = TestUtils.class.getSimpleName();

    public static Object getPrivateField(Object o, String fieldName) {

        // On any failure, such as an unknown field name, the caller gets this placeholder Object
        // rather than null.
        Object result = new Object();

        try {
            Field f = o.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);
            result = f.get(o);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void invokeMethodVoidNoArgs(Object o, String methodName) {
        try {
            Method method = o.getClass().getDeclaredMethod(methodName);
            method.setAccessible(true);
            method.invoke(o);
        } catch (Exception e) {
            Log.e(TAG, "Reflection exception");
            e.printStackTrace();
        }
    }

    public static void invokeMethodVoidWithArgs(Object o, String methodName, Object... args) {
        try {
            // The method is found from the first argument's runtime class alone, so this matches a
            // single-parameter method of exactly that type. An empty args array throws inside the
            // try and is only logged.
            Method method = o.getClass().getDeclaredMethod(methodName, args[0].getClass());
            method.setAccessible(true);
            method.invoke(o, args);
        } catch (Exception e) {
            Log.e(TAG, "Reflection exception");
            e.printStackTrace();
        }
    }

    public static Object invokeMethodReturnNoArgs(Object o, String methodName) {
        // Stays null when the lookup or the call fails, and also when the method returns void.
        Object result = null;

        try {
            Method method = o.getClass().getDeclaredMethod(methodName);
            method.setAccessible(true);
            result = method.invoke(o);
        } catch (Exception e) {
            Log.e(TAG, "Reflection exception");
            e.printStackTrace();
        }

        return result;
    }

    public static Object invokeMethodReturnWithArgs(Object o, String methodName, Object... args) {
        Object result = null;

        try {
            // Look the method up by the runtime classes of the arguments
            Class<?>[] argTypes = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                // The class must match exactly: passing 5 boxes it to Integer, so a method
                // declared with an int parameter is not found. A null argument throws here and is
                // logged.
                argTypes[i] = args[i].getClass();
            }
            Method method = o.getClass().getDeclaredMethod(methodName, argTypes);
            method.setAccessible(true);
            result = method.invoke(o, args);
        } catch (Exception e) {
            Log.e(TAG, "Reflection exception");
            e.printStackTrace();
        }

        return result;
    }

    /**
     * matches() tests the whole string, so a 33-character hex string or one with spaces fails.
     * Letters in either case pass.
     */
    public static boolean isValidMD5(String string) {
        // Must be 32 hex digits
        return string.matches("[a-fA-F0-9]{32}");
    }
}
