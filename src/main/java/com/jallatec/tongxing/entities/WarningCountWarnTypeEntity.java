/*
 * Pairs an alarm type's display name with its numeric code, plus a mutable checked flag for a
 * filter list.
 */
package com.jallatec.tongxing.entities;

/**
 * 报警统计中可选的报警类型：名称、报警代码与勾选状态
 */
public class WarningCountWarnTypeEntity {

    private String content;//报警类型名称
    private int code;//报警代码
    /**
     * A primitive field, so every new entry starts unchecked.
     */
    private boolean checked;//是否勾选

    public WarningCountWarnTypeEntity(String content, int code) {
        this.content = content;
        // The code is fixed at construction and this class offers no getter for it.
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
