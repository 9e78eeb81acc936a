/*
 * Serializable response model: a result code and message around a data object that holds custom
 * emoji groups and a flat user emoji list, both built from ExpressionItem entries.
 */
package com.zalmevel.app.imkit.model;

import java.io.Serializable;
import java.util.List;

public class ExpressionDatas implements Serializable {


    private static final long serialVersionUID = -2290488731086760326L;
    public int code;
    public String msg;
    public UserExpDatas data;

    /**
     * Non-static inner class, so creating one directly needs an enclosing ExpressionDatas
     * instance, and Java serialization writes that outer reference along with it.
     */
    public class UserExpDatas implements Serializable {
        private static final long serialVersionUID = -7356543158287789885L;
        public List<CustomExpGroup> customEmojiGroup;
        public List<ExpressionItem> userEmojiList;
    }

    public class CustomExpGroup implements Serializable {
        private static final long serialVersionUID = -6132628012714179679L;
        public String id;
        public String groupName;
        public String groupCover;
        public List<ExpressionItem> customEmojiList;
        public int showOrder;
    }

    /**
     * Static nested, so it can be created and deserialized on its own; the same type fills group
     * lists and the user list.
     */
    public static class ExpressionItem implements Serializable{
        private static final long serialVersionUID = -3134645056488181800L;
        public String id;
        public String fileId;
        public int width;
        public int height;
        public int size;
        public String itemId;
        public boolean isSelected;

    }

}
