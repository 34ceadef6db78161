// Stand-in for the picker library's Type (not served here): which fields the date picker dialog asks for.
package com.jzxiang.pickerview.data;

/**
 * Only two types exist here; the library also offers HOURS_MINS, MONTH_DAY_HOUR_MIN and
 * YEAR_MONTH.
 */
public enum Type {
    // 年月日时分
    ALL,
    // 年月日
    YEAR_MONTH_DAY
}
