/*
 * Shows one row per Video with a shortened title and a picture loaded through DataCenter's shared
 * image loader. Tapping the picture opens the video detail screen with the whole Video as an
 * extra. Rows are recycled through a ViewHolder kept in the view tag. DataCenter.init must have
 * run first, because IMAGE_LOADER is read directly.
 */
package com.symeza.lihan.adapter.actual;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symeza.lihan.DataCenter;
import com.symeza.lihan.R;
import com.symeza.lihan.bean.Video;
import com.symeza.lihan.ui.activity.VideosDetailActivity;
import com.symeza.lihan.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class VideosListAdapter extends BaseAdapter {

    private List<Video> videos;
    private Context ctx;

    public VideosListAdapter(List<Video> videos, Context ctx) {
        this.videos = videos;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int i) {
        return videos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is just the position, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when there is no recycled view. The holder is stored as the tag
        // so later binds skip findViewById.
        if (view == null) {
            view = View.inflate(ctx, R.layout.item_videos, null);
            holder = new ViewHolder();
            holder.mTvTip = (TextView) view.findViewById(R.id.tv_tip);
            holder.mIvVideo = (ImageView) view.findViewById(R.id.iv_video);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mTvTip.setText(Utils.getMoreStr(videos.get(position).title, 6));
        // These options are rebuilt on every bind. They show the launcher icon when the picture
        // URL is empty or loading fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .build();
        DataCenter.IMAGE_LOADER.displayImage(videos.get(position).pic, holder.mIvVideo, options);
        // The listener is replaced on each bind, so a recycled row opens the video at its current
        // position rather than its first one.
        holder.mIvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, VideosDetailActivity.class);
                // The whole Video object goes into the intent, so Video must fit one of putExtra's
                // overloads for this to compile.
                intent.putExtra("video", videos.get(position));
                ctx.startActivity(intent);
            }
        });
        return view;
    }

    static class ViewHolder {
        ImageView mIvVideo;
        TextView mTvTip;
    }
}
