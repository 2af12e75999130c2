/*
 * Lists blog entries read from the bundled blog_data.json in a vertical list, giving each one a
 * local cover image chosen from keywords in its title. Tapping an entry opens WebViewActivity with
 * that entry's title and one fixed web address shared by every entry. The adapter holds blogList
 * itself, and each res is set before setAdapter.
 */
package com.fenririx.children.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.fenririx.children.R;
import com.fenririx.children.entity.BlogBean;
import com.fenririx.children.utils.AppManager;
import com.fenririx.children.utils.Utils;

import app.ui.adapter.BlogListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BlogLibraryActivity extends BaseActivity implements View.OnClickListener {
    public List<BlogBean> blogList = new ArrayList<>();
    public RecyclerView recyclerView;

    public BlogListAdapter adapter;

    public final void initViews() {
        findViewById(R.id.back_button).setOnClickListener(this);
        TextView titleView = findViewById(R.id.title);
        titleView.setText("Chinese Blog");
        recyclerView = findViewById(R.id.recyclerView);
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        //设置Item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //创建并设置Adapter
        String json= Utils.getJson("blog_data.json",this);
        // Parsed entries are appended to blogList, which was empty, so both lists hold the same
        // objects in the same order.
        List<BlogBean> list=JSON.parseArray(json,BlogBean.class);
        blogList.addAll(list);
        // Indexing list by blogList.size() works because the two lists match, and changing res on
        // list's items changes blogList's too.
        for(int i=0;i<blogList.size();i++){
            BlogBean bean=list.get(i);
            // Checks run in order, are case-sensitive, and the first keyword found wins: a title
            // containing both Beijing and Season gets blog_beijing, and a title with no keyword
            // keeps res at 0.
            if(bean.getTitle().contains("Fulfilling")){
                bean.setRes(R.mipmap.blog_fulfilling);
            }else if(bean.getTitle().contains("Beijing")){
                bean.setRes(R.mipmap.blog_beijing);
            }else if(bean.getTitle().contains("Traditions")){
                bean.setRes(R.mipmap.blog_traditions);
            }else if(bean.getTitle().contains("Tongue")){
                bean.setRes(R.mipmap.blog_tongue);
            }else if(bean.getTitle().contains("Season")){
                bean.setRes(R.mipmap.blog_season);
            }else if(bean.getTitle().contains("Cool Chinese")){
                bean.setRes(R.mipmap.blog_cool_chinese);
            }
        }
        adapter = new BlogListAdapter(this, blogList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BlogListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(BlogLibraryActivity.this, WebViewActivity.class);
                // Only the title varies per item; every item loads the same address.
                intent.putExtra("titleName",blogList.get(position).getTitle());
                intent.putExtra("httpUrl","https://www.kids-blog.example/blog/categories/kids");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before the layout loads; the back button and BaseActivity.onDestroy both pass
        // this activity to AppManager.finishActivity.
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_blog_library);
        initViews();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
