/*
 * Reflection helpers. getObject instantiates a class by name through its no-argument constructor,
 * and getMethod invokes a declared method by name. Both print the stack trace and return null when
 * the reflective step inside their try fails.
 */
package com.nordetix.layoutlib.manager;

import java.lang.reflect.Method;

public class ReflectManager {
    public static Object getObject(String className){
        Object object=null;
        try {
            // Needs an accessible no-argument constructor, otherwise the result is null.
            object= Class.forName(className).newInstance();

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static Object getMethod(String methodName,Object object,Object[] o){
    Object object1=null;

        Class[] clazz=null; //参数类型数组

        // A null o leaves clazz null, which getDeclaredMethod treats as no parameters. A null
        // element throws NullPointerException in the loop, which sits outside the try.
        if(o!=null){

            int len=o.length;
            clazz=new Class[len];
            for(int i=0;i<len;i++){
                // Parameter types come from the arguments' runtime classes, so an Integer argument
                // only matches a method declared with Integer, not int.
                clazz[i]=o[i].getClass();
            }

        }
        try {
            // Finds only methods declared on the object's own class, not inherited ones. Any
            // failure here is printed and yields null, and a void method also yields null.
            Method method = object.getClass().getDeclaredMethod(methodName, clazz);
            object1 = method.invoke(object, o);
        }catch (Exception e){
            e.printStackTrace();
        }

        return object1;
}

}
