/*
 * Shows recently played audio and video in one list. getData loads every saved Audio and Video row
 * through their DAOs, merges them and sorts them by ltime, newest first. Each row shows an icon
 * for its kind, its title and its formatted time. Tapping an audio row makes it the only track of
 * a new Audio group stored in DataCenter and opens AudioPlayActivity at position 0; tapping a
 * video row opens VideosDetailActivity with that Video.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.symeza.lihan.DataCenter;
import com.symeza.lihan.R;
import com.symeza.lihan.adapter.base.MySimpleAdapter;
import com.symeza.lihan.bean.Audio;
import com.symeza.lihan.bean.Video;
import com.symeza.lihan.db.dao.actual.AudioDaoImpl;
import com.symeza.lihan.db.dao.actual.VideoDaoImpl;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.DateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 最近播放: saved audio and video rows, newest first; a row opens its player.
 */
@ContentView(R.layout.activity_history)
public class HistoryActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	private ImageView mIvLeft;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.iv_right)
	private ImageView mIvRight;
	@ViewInject(R.id.lv_content)
	private ListView mLvContent;

	@Override
	protected void injectView() {
		// Binds the annotated fields, which the next lines and getData use.
		ViewUtils.inject(this);
		mTvTitle.setText("最近播放");
		mIvRight.setVisibility(View.GONE);
	}

	@Override
	protected void getData() {
		List<Object> rows = new ArrayList<Object>();
		// Each DAO already returns its rows sorted by ltime descending, but the merged list must
		// be sorted again to interleave the two kinds.
		rows.addAll(new AudioDaoImpl(CTX).queryAll("ltime", false));
		rows.addAll(new VideoDaoImpl(CTX).queryAll("ltime", false));
		Collections.sort(rows, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				// The arguments are swapped so that larger times come first; for example, a time
				// of 200 sorts before 100.
				return Long.compare(ltime(b), ltime(a));
			}
		});
		HistoryAdapter adapter = new HistoryAdapter();
		adapter.setItems(rows);
		mLvContent.setAdapter(adapter);
		mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object row = parent.getItemAtPosition(position);
				Intent intent;
				if (row instanceof Audio) {
					// The new group holds just this track, so position 0 in the playlist stored in
					// DataCenter refers to it.
					Audio group = new Audio();
					group.arr.add((Audio) row);
					DataCenter.get().setParent(group);
					intent = new Intent(CTX, AudioPlayActivity.class);
					intent.putExtra("position", 0);
					intent.putExtra("audio", (Audio) row);
				} else {
					intent = new Intent(CTX, VideosDetailActivity.class);
					intent.putExtra("video", (Video) row);
				}
				startActivity(intent);
			}
		});
	}

	private static long ltime(Object row) {
		// A null ltime counts as 0, so such rows sort last and are formatted from 0.
		Long t = row instanceof Audio ? ((Audio) row).ltime : ((Video) row).ltime;
		return t == null ? 0 : t;
	}

	@Override
	protected void setListener() {
		mIvLeft.setOnClickListener(this);
	}

	@Override
	protected void onKeyEv(View v) {
		if (v.getId() == R.id.iv_left) {
			finish();
		}
	}

	/**
	 * Adapter over the mixed list that tells the two kinds apart with instanceof for each row.
	 */
	private class HistoryAdapter extends MySimpleAdapter<Object> {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// item_history is inflated only when no recycled row is passed in.
				view = View.inflate(CTX, R.layout.item_history, null);
			}
			Object row = items.get(position);
			boolean audio = row instanceof Audio;
			((ImageView) view.findViewById(R.id.iv_flag)).setImageResource(audio ? R.drawable.songjing : R.drawable.shipin);
			((TextView) view.findViewById(R.id.tv_title)).setText(audio ? ((Audio) row).title : ((Video) row).title);
			((TextView) view.findViewById(R.id.tv_time)).setText(DateUtils.formatTime(ltime(row), "yyyy-MM-dd HH:mm"));
			return view;
		}
	}
}
