/*
 * A Serializable pair of link fields. The fixed serialVersionUID keeps stored forms readable after
 * compatible changes.
 */
package com.zalmevel.app.util;

import java.io.Serializable;

public class SearchConfigInfo implements Serializable {
    private static final long serialVersionUID = -8860448006412832645L;
    public String linkUrl;
    public String linkLocal;
}
