/*
 * Holds one vehicle group as an ORMLite row and also as a node for the tree widget. The widget
 * finds its id, parent id and label through the three annotations. A transient checked flag tracks
 * the selection on screen.
 */
package com.jallatec.tongxing.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jallatec.tongxing.widgets.treeview.annotation.TreeNodeId;
import com.jallatec.tongxing.widgets.treeview.annotation.TreeNodeLabel;
import com.jallatec.tongxing.widgets.treeview.annotation.TreeNodePid;

/**
 * 车辆分组（业户）实体，来自登录返回的groups
 * Rows live in table car_list_group with id as the primary key. A vehicle (CarListEntities) sits
 * under the group whose id equals its groupId.
 */
@DatabaseTable(tableName = "car_list_group")
public class CarListGroup {

    /**
     * The same id serves as both the table key and the tree node id. Changing it affects both
     * storage and tree links.
     */
    @TreeNodeId//id关键字段
    @DatabaseField(id = true, unique = true)
    private String id;//组Id
    /**
     * Tree nesting follows this value matching another group's id.
     */
    @TreeNodePid//pid关键字段
    @DatabaseField
    private String parentId;//上级组Id
    @TreeNodeLabel//显示名称
    @DatabaseField
    private String text;//组名称

    /**
     * Selection state of the UI only, not a column.
     */
    private boolean isChecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
