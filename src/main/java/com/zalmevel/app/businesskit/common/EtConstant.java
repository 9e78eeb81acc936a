package com.zalmevel.app.businesskit.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists shared while a form layout is parsed: the relate fields and the components holding them,
 * for the main form and for its sub-forms.
 */
public class EtConstant {
    public static List<Object> mTempRelateFields = new ArrayList<>();
    public static List<Object> mTempWorkflowObjects = new ArrayList<>();
    public static List<Object> mTempSubRelateFields = new ArrayList<>();
    public static List<Object> mTempSubWorkflowObjects = new ArrayList<>();
}
