/*
 * Mutable holder that groups one module name with its entity id list and an optional second id
 * list.
 */
package com.zalmevel.app.businesskit.module.message.model;

import java.util.List;

/**
 * 模块实体ID包装类
 * 用于封装一个模块的多个或单个实体ID
 */
public class ModuleEntityIds {
    /**
     * 模块名称
     */
    public String module;

    /**
     * 实体id，列表形式
     */
    public List<String> entityIds;

    /**
     * 该模块下的第二个实体id串
     */
    public List<String> otherParamStrList;

    /**
     * Leaves otherParamStrList null.
     */
    public ModuleEntityIds(String moduleName, List<String> entityIds) {
        this.module = moduleName;
        this.entityIds = entityIds;
    }

    public ModuleEntityIds(String module, List<String> entityIds, List<String> otherParamStrList) {
        this.module = module;
        this.entityIds = entityIds;
        this.otherParamStrList = otherParamStrList;
    }

    @Override
    public String toString() {
        return "{" +
                module +
                (entityIds == null ? "[]" : entityIds.toString()) +
                '}';
    }
}
