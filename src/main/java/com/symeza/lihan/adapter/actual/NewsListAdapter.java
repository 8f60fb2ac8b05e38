/*
 * List adapter that shows one title row per New entry. It keeps the exact list given to the
 * constructor, so the owner can add items to that list and then call notifyDataSetChanged.
 */
package com.symeza.lihan.adapter.actual;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.symeza.lihan.R;
import com.symeza.lihan.bean.New;

import java.util.List;

/**
 * 新闻列表适配器: shows the list it was given, so the owner can fill it in place.
 */
public class NewsListAdapter extends BaseAdapter {

    private List<New> news;
    private Context ctx;

    public NewsListAdapter(List<New> news, Context ctx) {
        this.news = news;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int i) {
        return news.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // The recycled row is reused, and item_news is inflated only when none is passed in.
        if (view == null) {
            view = View.inflate(ctx, R.layout.item_news, null);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(news.get(position).title);
        return view;
    }
}
