/*
 * Expandable-list adapter in which each top-level Audio is a group and the entries of its arr list
 * are that group's children. Both kinds of row are plain TextViews built by row(), differing only
 * in text size and left indent. setAudios swaps the backing list, and the list view must then be
 * notified of the change.
 */
package com.symeza.lihan.adapter.actual;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.symeza.lihan.bean.Audio;

import java.util.List;

/**
 * 专辑列表: groups are albums, children their tracks (Audio.arr). Shows the given list itself.
 */
public class ExpandAdapter extends BaseExpandableListAdapter {
    private List<Audio> audios;
    private Context ctx;

    public ExpandAdapter(List<Audio> audios, Context ctx) {
        this.audios = audios;
        this.ctx = ctx;
    }

    /**
     * Replaces the list without notifying the view, so the caller calls notifyDataSetChanged
     * afterwards.
     */
    public void setAudios(List<Audio> audios) {
        this.audios = audios;
    }

    @Override
    public int getGroupCount() {
        return audios.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Audio> arr = audios.get(groupPosition).arr;
        // A null arr counts as zero children, so the group still appears but expands to no rows.
        return arr == null ? 0 : arr.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return audios.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return audios.get(groupPosition).arr.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are plain positions, so they are not stable across changes to the data.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = row(convertView, 18, 16);
        tv.setText(audios.get(groupPosition).title);
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = row(convertView, 15, 40);
        tv.setText(audios.get(groupPosition).arr.get(childPosition).title);
        return tv;
    }

    private TextView row(View convertView, int sp, int leftDp) {
        // convertView is reused only when it is a TextView; otherwise a new TextView is created.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(ctx);
        // Converts dp to pixels with the screen density; at density 2.0, a leftDp of 40 gives 80
        // px of left padding, and the 12 dp top and bottom padding becomes 24 px.
        float d = ctx.getResources().getDisplayMetrics().density;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setPadding((int) (leftDp * d), (int) (12 * d), (int) (16 * d), (int) (12 * d));
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
