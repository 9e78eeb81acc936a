/*
 * Recovers T from a subclass's declared generic superclass. The cast in getType needs the runtime
 * class to extend GenericBaseResponse directly with a concrete argument, such as an anonymous
 * subclass.
 */
package com.zalmevel.app.network.response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericBaseResponse<T> {
    /**
     * 返回T的实际类型
     *
     * @return java.lang.reflect.Type
     */
    public final Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        ParameterizedType type = (ParameterizedType) superclass;
        return type.getActualTypeArguments()[0];
    }


    public final String getGenericClassName(){
        String className=getType().toString();
        int index=className.indexOf("<");
        if(index!=-1){
            className=className.substring(0,index);
        }
        // E.g. "class com.a.Outer$Inner" yields "Inner", and "java.util.List<…>" is first cut to
        // "java.util.List", yielding "List".
        int last = Math.max(Math.max(className.lastIndexOf(" "), className.lastIndexOf(".")), className.lastIndexOf("$"));
        return className.substring(last + 1);
    }
}
