/*
 * Wraps a target object and a method name as a callback invoked by reflection. The constructor
 * resolves the method's parameter types once. It prefers a public method, inherited ones included,
 * and otherwise searches declared methods from the object's class upward, recording in isPublic
 * which path succeeded. invoke then follows that same path: a lookup by name and stored types for
 * public methods, or a fresh hierarchy walk that forces access for non-public ones.
 */
package rfid.uhfapi.utils;

import java.lang.reflect.Method;

public class Event {

    private Object object;
    private String methodName;
    private Class<?>[] paramTypes;
    /**
     * Set only when getMethods finds a name match; it fixes which invoke path this Event uses for
     * its whole lifetime.
     */
    private boolean isPublic = false;

    public Event() {
    }

    /**
     * The object must be non-null, since its class is read at once; the resulting
     * NullPointerException is not caught here.
     */
    public Event(Object object, String methodName) {

        try {
            this.object = object;
            this.methodName = methodName;

            // Stays null when no method of that name exists anywhere below Object.
            this.paramTypes = getMethodParamTypes(methodName);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Searches public methods first, then declared methods up the class hierarchy.
    private Class<?>[] getMethodParamTypes(String methodName) throws ClassNotFoundException {
        boolean isFound = false;
        Class<?>[] paramClasses = null;

        Method[] methods = object.getClass().getMethods();

        for (int i = 0; i < methods.length; i++) {

            // Matching is by name only, so with overloads whichever one reflection lists first
            // wins.
            if (methodName.equals(methods[i].getName())) {
                isPublic = true;
                paramClasses = methods[i].getParameterTypes();
                return paramClasses;
            }
        }


        if (!isPublic) {
            Class<?> callClass = object.getClass();
            // The walk stops before Object, whose public methods were already covered by
            // getMethods.
            while (callClass != Object.class) {
                try {
                    methods = callClass.getDeclaredMethods();
                    for (int i = 0; i < methods.length; i++) {
                        if (methodName.equals(methods[i].getName())) {
                            isFound = true;
                            paramClasses = methods[i].getParameterTypes();
                            break;
                        }
                    }

                    if (isFound) {
                        break;
                    }
                } catch (Exception e) {
                    // do nothing on this level
                }

                callClass = callClass.getSuperclass();
            }
        }

        return paramClasses;
    }

    public void invoke(Object... args) throws Exception {
        if (isPublic) {

            Method method = object.getClass().getMethod(methodName, paramTypes);

            if (method == null) {
                return;
            }

            method.invoke(object, args);
        } else {

            boolean isFound = false;

            Class<?> callClass = object.getClass();

            while (callClass != Object.class) {
                try {

                    Method[] methods = callClass.getDeclaredMethods();
                    for (int i = 0; i < methods.length; i++) {
                        if (methodName.equals(methods[i].getName())) {

                            isFound = true;
                            Method delegate = methods[i];

                            if (delegate == null) {
                                return;
                            }

                            // Needed so private or protected methods can be called from outside
                            // their class.
                            delegate.setAccessible(true);
                            delegate.invoke(object, args);
                            break;
                        }
                    }

                    if (isFound) {
                        return;
                    }
                } catch (Exception e) {
                    // a failure of the handler found here reaches the caller; other failures are
                    // ignored and the search continues in the superclass
                    if (isFound) {
                        throw e;
                    }
                }

                callClass = callClass.getSuperclass();
            }
        }
    }

}
