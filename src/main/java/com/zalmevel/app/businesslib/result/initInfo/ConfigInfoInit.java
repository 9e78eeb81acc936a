package com.zalmevel.app.businesslib.result.initInfo;

import java.io.Serializable;

/**
 * The client configuration part of the start-up facts.
 */
public class ConfigInfoInit implements Serializable {
    private static final long serialVersionUID = 1L;

}
