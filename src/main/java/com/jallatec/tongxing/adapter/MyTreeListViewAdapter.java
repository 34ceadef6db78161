/*
 * Draws each node of a tree list as a row with an optional icon and an HTML-formatted name. All
 * tree handling, including the default expand level, is left to TreeListViewAdapter; this subclass
 * only supplies the row view for a node, reusing views through a ViewHolder stored in the tag.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.widgets.treeview.Node;
import com.jallatec.tongxing.widgets.treeview.adapter.TreeListViewAdapter;

import java.util.List;

public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

    public MyTreeListViewAdapter(ListView mTree, Context context, List<T> datas,
                                 int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    /**
     * Builds or reuses the row for one node, using the inherited mInflater.
     */
    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_select_named_entities_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mIcon = convertView.findViewById(R.id.id_item_icon);
            viewHolder.mText = convertView.findViewById(R.id.id_item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An icon of -1 means the node has no icon
        if (node.getIcon() == -1) {
            // INVISIBLE rather than GONE keeps the icon's space, so names stay lined up with rows
            // that do have icons.
            viewHolder.mIcon.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set back explicitly because a reused row may have had its icon hidden.
            viewHolder.mIcon.setVisibility(View.VISIBLE);
            viewHolder.mIcon.setImageResource(node.getIcon());
        }

        // The name is parsed as HTML, so markup in it is rendered rather than shown as text.
        viewHolder.mText.setText(Html.fromHtml(node.getName()));
        return convertView;
    }

    @Override
    public int getCount() {
        // Only delegates to the base count.
        return super.getCount();
    }

    private class ViewHolder {
        ImageView mIcon;
        TextView mText;
    }

}
