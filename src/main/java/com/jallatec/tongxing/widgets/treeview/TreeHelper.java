package com.jallatec.tongxing.widgets.treeview;

import com.jallatec.tongxing.widgets.treeview.annotation.TreeNodeId;
import com.jallatec.tongxing.widgets.treeview.annotation.TreeNodeLabel;
import com.jallatec.tongxing.widgets.treeview.annotation.TreeNodePid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 由带@TreeNodeId/@TreeNodePid/@TreeNodeLabel注解的数据生成结点树
 * A node becomes the child of the node whose id equals its pid. When two beans have the same id,
 * the one listed first is the parent, so lists that hold groups before cars keep cars under their
 * groups. Nodes whose pid matches no id are roots. The result lists every node depth first, roots
 * in the given order.
 */
public final class TreeHelper {

    private static final int ICON_EXPAND = android.R.drawable.arrow_down_float;
    private static final int ICON_COLLAPSE = android.R.drawable.arrow_up_float;

    private TreeHelper() {
    }

    /**
     * 生成排好序的全部结点，层级小于defaultExpandLevel的结点展开
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = convertData2Node(datas);
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel, 0);
            }
        }
        return result;
    }

    /**
     * 可见的结点：根结点和所有上级都已展开的结点
     */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            if (node.isRoot() || node.isParentExpand()) {
                setNodeIcon(node);
                result.add(node);
            }
        }
        return result;
    }

    private static <T> List<Node> convertData2Node(List<T> datas) throws IllegalAccessException {
        List<Node> nodes = new ArrayList<>();
        if (datas == null) {
            return nodes;
        }
        for (T t : datas) {
            if (t == null) {
                continue;
            }
            String id = null;
            String pId = null;
            String label = null;
            for (Class<?> c = t.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (id == null && f.getAnnotation(TreeNodeId.class) != null) {
                        id = valueOf(f, t);
                    }
                    if (pId == null && f.getAnnotation(TreeNodePid.class) != null) {
                        pId = valueOf(f, t);
                    }
                    if (label == null && f.getAnnotation(TreeNodeLabel.class) != null) {
                        label = valueOf(f, t);
                    }
                }
            }
            nodes.add(new Node(id, pId, label != null ? label : ""));
        }

        Map<String, Node> byId = new HashMap<>();
        for (Node node : nodes) {
            if (node.getId() != null && !byId.containsKey(node.getId())) {
                byId.put(node.getId(), node);
            }
        }
        for (Node node : nodes) {
            if (node.getpId() == null) {
                continue;
            }
            Node parent = byId.get(node.getpId());
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        return nodes;
    }

    private static String valueOf(Field f, Object bean) throws IllegalAccessException {
        f.setAccessible(true);
        Object value = f.get(bean);
        return value == null ? null : String.valueOf(value);
    }

    private static void addNode(List<Node> result, Node node, int defaultExpandLevel, int level) {
        result.add(node);
        if (level < defaultExpandLevel) {
            node.setExpand(true);
        }
        setNodeIcon(node);
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel, level + 1);
        }
    }

    /**
     * 有子结点的结点显示展开或收起箭头，叶子结点没有图标（-1）
     */
    public static void setNodeIcon(Node node) {
        if (node.isLeaf()) {
            node.setIcon(-1);
        } else {
            node.setIcon(node.isExpand() ? ICON_EXPAND : ICON_COLLAPSE);
        }
    }
}
