/*
 * Holds one department as a node of a selection tree, built from a Department by transformDept or
 * transformDepts, which fill only id, pid, name and rank and leave parent and children for the
 * caller to link. Once linked, setExpanded pushes its flag down the subtree, isAncestor climbs
 * through parent links, and filter matches the name against a search key.
 */
package com.zalmevel.app.businesskit.module.employee.select.bean;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.model.Department;
import com.zalmevel.app.businesskit.model.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门项
 */
public class DeptItem implements Filterable {
    public String id;
    public String pid;
    public String name;
    public int rank;// 部门级次

    public final List<DeptItem> children = new ArrayList<>();
    public DeptItem parent;
    public boolean checked;

    private boolean expanded;

    public DeptItem(String id, String pid, String name) {
        this.id = id;
        this.pid = pid;
        this.name = name;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (DeptItem child : children) {
            // The recursion means collapsing a node also collapses every descendant, not only its
            // direct children.
            child.setExpanded(expanded);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isRoot() {
        return TextUtils.equals("0", pid);
    }

    /**
     * Climbs from dept through parent links and returns true as soon as an ancestor has this
     * item's id; the climb ends with false at the first null parent.
     */
    public boolean isAncestor(DeptItem dept) {
        DeptItem parent = dept.parent;
        if (parent == null) {
            return false;
        } else {
            return parent.id.equals(id) || isAncestor(parent);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeptItem && TextUtils.equals(id, ((DeptItem) obj).id);
    }

    public static DeptItem transformDept(Department dept) {
        DeptItem item = new DeptItem(
                dept.getId(),
                dept.getParentId(),
                dept.getName()
        );
        item.rank = dept.getRank();
        return item;
    }

    public static List<DeptItem> transformDepts(List<Department> deptList) {
        List<DeptItem> itemList = new ArrayList<>();
        for (Department dept : deptList) {
            itemList.add(transformDept(dept));
        }
        return itemList;
    }

    @Override
    public boolean filter(CharSequence key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Case-insensitive substring match: an empty key accepts every item, and an item with an
        // empty name is rejected by any non-empty key, e.g. key "fin" matches "Finance".
        return name.toLowerCase().contains(key.toString().toLowerCase());
    }
}
