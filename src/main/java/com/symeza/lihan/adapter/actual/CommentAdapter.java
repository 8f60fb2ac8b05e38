/*
 * List adapter that renders each Comment as a row with its content, its time and a photo loaded
 * through DataCenter's shared image loader. It reads the list passed to the constructor directly,
 * so changes the owner makes to that list appear after notifyDataSetChanged.
 */
package com.symeza.lihan.adapter.actual;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symeza.lihan.DataCenter;
import com.symeza.lihan.R;
import com.symeza.lihan.bean.Comment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 评论列表: photo, content and time of each comment.
 */
public class CommentAdapter extends BaseAdapter {
    private Context ctx;
    private List<Comment> comments;
    /**
     * The default login drawable is shown when a comment's photo URI is empty or the image fails
     * to load.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.icon_default_login)
            .showImageForEmptyUri(R.drawable.icon_default_login)
            .build();

    public CommentAdapter(Context ctx, List<Comment> comments) {
        this.ctx = ctx;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused; item_comment is inflated only when the list has no view to
        // recycle.
        if (view == null) {
            view = View.inflate(ctx, R.layout.item_comment, null);
        }
        Comment c = comments.get(position);
        ((TextView) view.findViewById(R.id.tv_comment)).setText(c.content);
        ((TextView) view.findViewById(R.id.tv_time)).setText(c.time);
        // Each bind sets the text, the time and the image, so a recycled row never keeps the
        // previous comment's values.
        DataCenter.IMAGE_LOADER.displayImage(c.photo, (ImageView) view.findViewById(R.id.iv_photo), options);
        return view;
    }
}
