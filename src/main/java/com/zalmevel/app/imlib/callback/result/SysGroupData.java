/*
 * Holds lists of groups, types and group-to-type relations, and merges two such sets into one.
 * Groups and types are simply concatenated. Relations are combined per group id into the union of
 * their type ids.
 */
package com.zalmevel.app.imlib.callback.result;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

public class SysGroupData {
    public ArrayList<Group> groups;
    public ArrayList<Type> types;
    public ArrayList<Relation> rel;

    /**
     * Neither a nor b may be null. When a.groups or a.types is non-null, b's entries are appended
     * to a's own list, which the result then shares, so a is changed as well.
     */
    public static SysGroupData merge(SysGroupData a, SysGroupData b) {
        SysGroupData merged = new SysGroupData();

        ArrayList<Group> groups = a.groups != null ? a.groups : new ArrayList<>();
        if (b.groups != null) groups.addAll(b.groups);
        merged.groups = groups;

        ArrayList<Type> types = a.types != null ? a.types : new ArrayList<>();
        if (b.types != null) types.addAll(b.types);
        merged.types = types;

        ArrayList<Relation> rel = a.rel;
        ArrayList<Relation> rbRel = b.rel;
        ArrayList<Relation> mRel = new ArrayList<>();
        // With both relation lists present, each group id keeps the union of its type ids. For
        // example, a {1:[2,3]} and b {1:[3,4], 5:[6]} give {1:[2,3,4], 5:[6]}. Type ids lose their
        // order and duplicates, and the output order follows the ArrayMap rather than the inputs.
        if (rel != null && rbRel != null) {
            ArrayMap<Long,HashSet<Integer>> tRel = new ArrayMap<>();
            for (Relation relation: rel) {
                // put replaces, so if a lists the same group id twice, only its last type ids
                // survive; repeats in b are merged instead.
                tRel.put(relation.groupId, new HashSet<>(relation.typeIds));
            }
            for (Relation relation: rbRel) {
                HashSet<Integer> typeIds = tRel.get(relation.groupId);
                if (typeIds == null) typeIds = new HashSet<>(relation.typeIds);
                else typeIds.addAll(relation.typeIds);
                tRel.put(relation.groupId, typeIds);
            }
            for (Map.Entry<Long,HashSet<Integer>> entry: tRel.entrySet()) {
                mRel.add(new Relation(entry.getKey(), new ArrayList<>(entry.getValue())));
            }
            rel = mRel;
        } else {
            // With one list missing, the other is used as is: it is shared, and duplicate group
            // ids are not merged. With both missing, the result is an empty list.
            if (rel == null) rel = rbRel != null ? rbRel : mRel;
        }
        merged.rel = rel;

        return merged;
    }

    public static class Group
    {
        public long group;
        public String groupName;
        public int gtype;
        public Object name;
        public String avatar;
        public String imgid;
        public String url;
        public String i18nName;
        public String id18n;
        public long flag;
    }

    public static class Type
    {
        public long type;
        public String typeName;
        public Object name;
        public String imgid;
        public String url;
        public String i18nName;
        public String id18n;
        public long flag;
    }

    public static class Relation {
        /**
         * Stores the given list itself, not a copy.
         */
        public Relation(long groupId, ArrayList<Integer> typeIds) {
            this.groupId = groupId;
            this.typeIds = typeIds;
        }

        public long groupId;
        public ArrayList<Integer> typeIds;
    }

    public static class TypeName
    {
        public String zh_cn;
        public String en_us;
        public String zh_tw;
    }
}
