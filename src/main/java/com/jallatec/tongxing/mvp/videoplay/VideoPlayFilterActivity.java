/*
 * Lists vehicles from the local database so one can be picked for video playback, filtered by an
 * all/online/offline tab or by typed text. The constructor loads every vehicle once and splits
 * them into online and offline lists by ParChange state. The position field holds the selected tab
 * tag as "0", "1" or "2". carListEntities is the list the adapter shows, so the tab listener and
 * the text watcher both clear and refill it in place and then notify the adapter. Tapping a row
 * starts VideoListPlayActivity with that vehicle's mobile, certid and camera ids.
 */
package com.jallatec.tongxing.mvp.videoplay;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.VideoListRecyclerAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.db.controller.CarListGroupController;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.entities.CarListGroup;
import com.jallatec.tongxing.recyclerview.CustomLinearLayoutManager;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.jallatec.tongxing.utils.ParChange;
import com.jallatec.tongxing.widgets.divider.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayFilterActivity extends BaseAppCompatActivity
{
    private PullRecycler videoSelectCarRecyclerView;
    private VideoListRecyclerAdapter adapter;
    private List<CarListGroup> carListGroups = new ArrayList<>();
    /**
     * Backing list handed to the adapter; it is only cleared and refilled, never reassigned, so
     * the adapter always sees the same instance.
     */
    private List<CarListEntities> carListEntities = new ArrayList<>();
    /**
     * These two snapshots are filled once in the constructor and never refreshed, whereas the all
     * tab re-queries the database each time.
     */
    private List<CarListEntities> onlineCarListEntities = new ArrayList<>();
    private List<CarListEntities> offlineCarListEntities = new ArrayList<>();
    /**
     * Tag of the selected tab as a string; afterTextChanged reads it to decide which list to
     * restore when the query becomes empty.
     */
    private String position;

    public VideoPlayFilterActivity()
    {
        // The queries run in the constructor, before any view setup, so the lists are filled by
        // the time setUpView creates the adapter.
        carListGroups.addAll(CarListGroupController.queryAll());
        carListEntities.addAll(CarListEntitiesController.queryAll());
        for (int i=0;i<carListEntities.size();i++)
        {
            CarListEntities carListEntity=carListEntities.get(i);
            int state= ParChange.getStateByCarList(carListEntity);
            // Only state 6 goes to the offline list; every other state value is treated as online.
            if (state==6)
            {
                offlineCarListEntities.add(carListEntity);
            }else
            {
                onlineCarListEntities.add(carListEntity);
            }
        }
        // Matches tag 0, the first tab added in setUpView.
        position="0";
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_video_play_filter);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState)
    {
        findViewById(R.id.iv_backs).setOnClickListener(v->finish());

        EditText unload_car_query = findViewById(R.id.unload_car_query);
        unload_car_query.addTextChangedListener(new NewFuzzyQueryTextChangeListener());
        // Returning true consumes the editor action, so no default handling runs after the
        // keyboard is hidden.
        unload_car_query.setOnEditorActionListener((v, actionId, event)->
        {
            //输入搜索内容以后隐藏键盘
            hideKeyboard(unload_car_query);
            return true;
        } );

        TabLayout videoTableLayout=findViewById(R.id.video_tablayout);
        String[] mTabTitles=new String[]{"全部","在线","离线"};
        for (int i=0;i<mTabTitles.length;i++)
        {
            // Each tab's tag is its index 0 to 2, which onTabSelected compares as a string.
            videoTableLayout.addTab(videoTableLayout.newTab().setText(mTabTitles[i]).setTag(i));
        }
        // Attached after the tabs are added, so the automatic selection of the first tab does not
        // fire it and the list keeps the constructor's full load.
        videoTableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Must be set before the text is cleared below, because clearing fires
                // afterTextChanged, which reads position to choose the list.
                position= String.valueOf(tab.getTag());
                // When the query is non-empty, clearing it lets the text watcher refill the list
                // for the new tab, so this branch does not refill it itself.
                if (!unload_car_query.getText().toString().equals(""))
                {
                    unload_car_query.setText("");
                }else
                {
                    carListEntities.clear();
                    if (String.valueOf(tab.getTag()).equals("2"))//离线
                    {
                        carListEntities.addAll(offlineCarListEntities);
                    }else if (String.valueOf(tab.getTag()).equals("1"))//在线
                    {
                        carListEntities.addAll(onlineCarListEntities);
                    }else if (String.valueOf(tab.getTag()).equals("0"))//全部
                    {
                        // The all tab reloads from the database instead of merging the cached
                        // online and offline lists.
                        carListEntities.addAll(CarListEntitiesController.queryAll());
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
                String.valueOf(tab.getTag()).equals("2");
            }
        });

        videoSelectCarRecyclerView= findViewById(R.id.video_select_car_recyclerView);
        videoSelectCarRecyclerView.setLayoutManager(new CustomLinearLayoutManager(getApplicationContext()));
        videoSelectCarRecyclerView.addItemDecoration(getItemDecoration());
        //下拉刷新时直接结束刷新
        videoSelectCarRecyclerView.setOnRefreshListener(action-> videoSelectCarRecyclerView.onRefreshCompleted());
        adapter=new VideoListRecyclerAdapter(carListEntities,this);
        videoSelectCarRecyclerView.setAdapter(adapter);

        // The lambda's position parameter shadows the field, so here it is the clicked row index,
        // not the tab tag.
        adapter.setOnItemClickListener((view, position) ->
        {
            String channelId="";
            // A null or empty camera id string is sent on as an empty channelId.
            if (!TextUtils.isEmpty(carListEntities.get(position).getCameraids()))
            {
                channelId=carListEntities.get(position).getCameraids();
            }else
            {
                channelId="";
            }
            Intent mIntent=new Intent(VideoPlayFilterActivity.this,VideoListPlayActivity.class);
            mIntent.putExtra("mobile",carListEntities.get(position).getMobile());
            mIntent.putExtra("certid",carListEntities.get(position).getCertId());
            mIntent.putExtra("channelId",channelId);
            startActivity(mIntent);
        });

    }

    @Override
    protected void setUpData(Bundle savedInstanceState)
    {
    }


    private RecyclerView.ItemDecoration getItemDecoration()
    {
        return new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 按输入内容模糊查询车辆
     */
    private final class NewFuzzyQueryTextChangeListener implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
            // Runs on every edit, including the programmatic clear in onTabSelected.
            carListEntities.clear();
            if (!TextUtils.isEmpty(editable))
            {
                // Non-empty text replaces the list with the database matches for that text
                // whatever tab is selected; no match leaves the list empty.
                List<CarListEntities> devices= CarListEntitiesController.queryByCertidOrSelfid(editable.toString());
                if (devices.size()>0)
                {
                    carListEntities.addAll(devices);
                }
            } else
            {//如果为空就按当前标签显示车辆
                if (position.equals("0"))
                {
                    List<CarListEntities> devices= CarListEntitiesController.queryAll();
                    if (devices.size()>0)
                    {
                        carListEntities.addAll(devices);
                    }
                }else if (position.equals("1"))
                {
                    carListEntities.addAll(onlineCarListEntities);
                }else if (position.equals("2"))
                {
                    carListEntities.addAll(offlineCarListEntities);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


}
