/*
 * Calls a method or sets a field by name through reflection, opening non-public members first; any
 * failure is printed and swallowed instead of thrown.
 */
package reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectUtil {
    public static Object invokeMethod(Class itfClazz, Object itf, String methodName, Class[] paramType, Object[] paramVal ) {
        try {
            // getDeclaredMethod sees only members declared on itfClazz itself, so an inherited
            // method makes the lookup fail and the call return null.
            final Method method = itfClazz.getDeclaredMethod(methodName,paramType);
            if (!Modifier.isPublic(method.getModifiers())) {
                method.setAccessible(true);
            }
            return method.invoke(itf, paramVal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached after any failure, so this null can't be told apart from a method that
        // really returned null.
        return null;
    }

    public static void setField(Class itfClazz,Object itf,String name, Object value ) {
        try {
            Field field = itfClazz.getDeclaredField(name);
            if (!Modifier.isPublic(field.getModifiers())) {
                field.setAccessible(true);
            }
            field.set(itf, value);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
