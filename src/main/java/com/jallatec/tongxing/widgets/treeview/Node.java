package com.jallatec.tongxing.widgets.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个结点：id、父结点id、显示名称，以及展开与勾选状态
 * The values come from the fields marked @TreeNodeId, @TreeNodePid and @TreeNodeLabel of one
 * data bean. A node without children is a leaf. getIcon is the expand/collapse arrow of a node
 * with children and -1 for a leaf.
 */
public class Node {

    private final String id;
    private final String pId;
    private final String name;

    private int icon = -1;
    private boolean isExpand;
    private boolean isChecked;
    private Node parent;
    private final List<Node> children = new ArrayList<>();

    public Node(String id, String pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 收起一个结点时同时收起它的所有子结点
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * 层级：根结点为0
     */
    public int getLevel() {
        int level = 0;
        Node p = parent;
        while (p != null) {
            level++;
            p = p.parent;
        }
        return level;
    }

    /**
     * 所有上级结点都已展开（根结点为true）
     */
    public boolean isParentExpand() {
        Node p = parent;
        while (p != null) {
            if (!p.isExpand) {
                return false;
            }
            p = p.parent;
        }
        return true;
    }
}
