package com.jallatec.tongxing.widgets.treeview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatec.tongxing.widgets.treeview.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView树形adapter的结点列表
 * The node lists are declared in this class, which has no type parameter, so they keep their
 * List<Node> type when a subclass such as TreeRecyclerViewAdapter is used as a raw type.
 */
public abstract class NodeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 全部结点
     */
    protected List<Node> mAllNodes = new ArrayList<>();
    /**
     * 可见的结点（与列表的行一一对应）
     */
    public List<Node> mVisibleNodes = new ArrayList<>();
}
