package pl.edu.agh.cast.util.reflect;

import java.lang.reflect.Method;

/**<p>PolymorphicMethod wraps {@link Method} instances to indicate
 * polymorphic methods.
 * Overriding methods in this context consist of methods with the
 * same name, arguments and return type which is a subclass of
 * a return type of the original method.</p>
 */
public final class PolymorphicMethod {
    private final Method method;

    /**
     * Rejecting null lets equals, hashCode and toString dereference method without checks.
     */
    public PolymorphicMethod(Method method){
        if (method == null)
            throw new IllegalArgumentException("Cannot wrap null method");

        this.method = method;
    }

    public Method getMethod() {
        return method;
    }

    /**
     * Compares names and argument types of given methods.
     * Null argument is accepted, but if both argument are null the result is true.
     */
    public static boolean areMethodsEqual(Method m1, Method m2){
        // The same reference, including both null, counts as equal.
        if(m1 != m2){
            if(m1 == null || m2 == null ||
                    !m1.getName().equals(m2.getName()) ||
                    m1.getParameterTypes().length != m2.getParameterTypes().length)
                return false;

            //the length of parameters is equal, so we can loop through the table
            //without getting an out of range index
            for(int i = 0; i < m1.getParameterTypes().length; i++){
                // Exact parameter types must match; a subtype parameter counts as different.
                if(m1.getParameterTypes()[i] != m2.getParameterTypes()[i])
                    return false;
            }
        }

        return true;
    }

    /**
     * Checks if given method overrides original. If exactly one of the parameters is null, it returns false
     */
    public static boolean isOverridingMethod(Method original, Method overriding){
        // The overriding return type may be the same or a subtype, i.e. a covariant return.
        if(areMethodsEqual(original, overriding) && original.getReturnType().isAssignableFrom(overriding.getReturnType()))
            return true;
        return false;
    }

    /**
     * Compares PolymorphicMethod and anything. If object is instance of Method
     * or PolymorphicMethod, it is considered equal if the wrapped method ({@link #method})
     * is considered equal (see areMethodsEqual). If anything else is given,
     * false is returned
     */
    @Override
    public boolean equals(Object obj){
        // Return type and declaring class are ignored, so a method and its override compare equal
        // and share one map key.
        Method that = null;
        if(obj instanceof Method)
            that = (Method)obj;
        else if(obj instanceof PolymorphicMethod)
            that = ((PolymorphicMethod)obj).method;

        return areMethodsEqual(this.method, that);
    }

    /**
     * Calculates hashCode from sum over the method name, the number of arguments
     * and hash codes of successive arguments.
     */
    @Override
    public int hashCode(){
        // Uses only name and parameter types, consistent with equals. E.g. a no-argument "foo"
        // hashes to "foo".hashCode() + 0.
        int hc = method.getName().hashCode() + 37 * method.getParameterTypes().length;
        for(Class<?> param: method.getParameterTypes()){
            hc += param.hashCode();
        }

        return hc;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder(method.getName());

        sb.append('(');
        for(Class<?> param: method.getParameterTypes()){
            sb.append(param.getSimpleName()).append(',');
        }

        // Drops the trailing comma, e.g. "set(String,int)". No parameters gives "get()".
        if(method.getParameterTypes().length > 0)
            sb.setLength(sb.length() - 1);

        sb.append(')');

        return sb.toString();
    }

}
