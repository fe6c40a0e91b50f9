/*
 * Reflection helpers that turn lookup and construction failures into a null result instead of a
 * checked exception, so callers test for null.
 */
package app.support;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class ReflectUtil
{

    public static Constructor getConstructorOrNull(Class c, Class[] paramClasses)
    {
        Constructor constructor = null;
        try
        {
            // getConstructor finds only public constructors whose parameter types match exactly;
            // any other case gives null.
            constructor = c.getConstructor(paramClasses);
        }
        catch(SecurityException e)
        {

        }
        catch(NoSuchMethodException e)
        {

        }
        return constructor;
    }

    public static Object newInstanceOrNull(Constructor constructor, Object... objects)
    {
        Object result;
        try
        {
            // An exception thrown by the constructor body arrives wrapped as
            // InvocationTargetException and also yields null. A null constructor argument is not
            // caught and throws.
            result = constructor.newInstance(objects);
        }
        catch(IllegalArgumentException e)
        {
            result = null;
        }
        catch(InstantiationException e)
        {
            result = null;
        }
        catch(IllegalAccessException e)
        {
            result = null;
        }
        catch(InvocationTargetException e)
        {
            result = null;
        }
        return result;
    }
}
