/*
 * Shows stored vehicle groups and vehicles as one tree, with a search box in the toolbar, and
 * returns the chosen vehicle to the caller. Groups and cars are read from the database when the
 * activity object is built and merged into mDatas, groups first. MyTreeListViewAdapter turns them
 * into tree nodes in setUpData. A tap on a leaf node or on a search result puts the chosen text
 * into the carid extra, sets RESULT_OK and finishes. setUpView must assign the views before
 * setUpData and onCreateOptionsMenu use them.
 */
package com.jallatec.tongxing.mvp.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.MyTreeListViewAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.db.controller.CarListGroupController;
import com.jallatec.tongxing.widgets.searchtoolbar.MaterialSearchView;
import com.jallatec.tongxing.widgets.searchtoolbar.SearchAdapter;
import com.jallatec.tongxing.widgets.treeview.Node;
import com.jallatec.tongxing.widgets.treeview.adapter.TreeListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆选择的界面
 */
public class SelectVehicalActivity extends BaseAppCompatActivity implements View.OnClickListener, TreeListViewAdapter.OnTreeNodeClickListener, SearchAdapter.OnSearchItemClickListener {

    private Toolbar mToolbar;
    private ImageView mBack;
    private TextView mTopTitle;
    private SearchAdapter mSearchAdapter;
    private MaterialSearchView mSearchView;
    private ListView mTree;
    /**
     * Mixed list: CarListGroup rows followed by CarListEntities rows, both passed to the tree
     * adapter as plain Objects.
     */
    private List<Object> mDatas = new ArrayList<>();
    private MyTreeListViewAdapter<Object> mAdapter;

    public SelectVehicalActivity() {
        mDatas.addAll(CarListGroupController.queryAll());
        mDatas.addAll(CarListEntitiesController.queryAll());
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_select_vehical);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mBack = findViewById(R.id.iv_toolbar_navigation);
        mTopTitle = findViewById(R.id.toolbar_title);
        mSearchView = findViewById(R.id.search_view);
        mTree = findViewById(R.id.id_listview);
        mBack.setOnClickListener(this);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // Uses mTopTitle and mSearchView, which exist only after setUpView has looked them up.
        mTopTitle.setText(getString(R.string.select_vehical));
        mSearchView.setCursorDrawable(R.drawable.color_cursor_white);
        mSearchAdapter = new SearchAdapter(this, mSearchView);
        mSearchView.setAdapter(mSearchAdapter);
        mSearchAdapter.setOnSearchedItemClickListener(this);
        try {
            // If the adapter constructor throws IllegalAccessException, the error is only printed.
            // The ListView then gets no adapter or click listener, so the tree stays empty.
            mAdapter = new MyTreeListViewAdapter<>(mTree, this, mDatas, 0);
            mTree.setAdapter(mAdapter);
            mAdapter.setOnTreeNodeClickListener(this);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        mSearchView.setMenuItem(item);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search box and leaves the screen only when the search is
        // already closed.
        if (mSearchView.isSearchOpen()) {
            mSearchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar navigation icon is registered with this listener; it closes the screen
        // without setting a result.
        switch (v.getId()) {
            case R.id.iv_toolbar_navigation:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTreeNodeItemClick(Node node, int position) {
        // Only leaf nodes return a result; tapping a group node does nothing here. The node's name
        // is sent as carid, and no selfid extra is included.
        if (node.isLeaf()) {
            Intent i = new Intent();
            i.putExtra("carid", node.getName());
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onSearchedItemClick(List<String> datas, int position) {
        Intent i = new Intent();
        // The tapped search string itself becomes carid, under the same extra key the tree path
        // uses.
        i.putExtra("carid", datas.get(position));
        setResult(Activity.RESULT_OK, i);
        finish();
    }
}
