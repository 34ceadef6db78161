/*
 * Describes one bottom tab: which Fragment class to show, plus its title and icon resources, all
 * fixed at construction.
 */
package com.jallatec.tongxing.entities;

/**
 * 底部导航的一个标签：Fragment类、标题与图标资源
 */
public class Tab {

    private Class<?> fragment;//标签对应的Fragment
    /**
     * The title and icon are resource ids, not text or images, and must be resolved through
     * Resources.
     */
    private int title;//标题字符串资源
    private int icon;//图标资源

    public Tab(Class<?> fragment, int title, int icon) {
        this.fragment = fragment;
        this.title = title;
        this.icon = icon;
    }

    public Class<?> getFragment() {
        return fragment;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
