/*
 * Immutable outcome of an add-share step for one ModuleEntityIds: a success flag plus an optional
 * message.
 */
package com.zalmevel.app.businesskit.module.message.model;

public class EntityAddShareResult {
    /**
     * id对象
     */
    public final ModuleEntityIds moduleEntityIds;

    public final boolean result;

    /**
     * result为false时，有可能返回此值
     */
    public final String message;

    public EntityAddShareResult(ModuleEntityIds moduleEntityIds, boolean result, String message) {
        this.moduleEntityIds = moduleEntityIds;
        this.result = result;
        this.message = message;
    }

    @Override
    public String toString() {
        return "{" +
                "result:" + result +
                ",message:" + message +
                "," + moduleEntityIds.toString() +
                '}';
    }
}
