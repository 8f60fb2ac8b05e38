/*
 * Fragment for one welcome page. It reads an image resource id and a title from its arguments,
 * shows both, and starts the screen that matches the title when either is tapped. The match
 * compares the title with trimmed string resources, so the title must equal one of them exactly.
 * Arguments must be set before the view is created.
 */
package com.symeza.lihan.adapter.actual;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.symeza.lihan.R;
import com.symeza.lihan.ui.activity.AboutActivity;
import com.symeza.lihan.ui.activity.AudioActivity;
import com.symeza.lihan.ui.activity.NewsActivity;
import com.symeza.lihan.ui.activity.ProductShowActivity;
import com.symeza.lihan.ui.activity.VideosActivity;

public class WelcomeItemPager extends Fragment {
	/**
	 * 所需的标题文字
	 */
	private String title;

	/**
	 * 创建ItemView
     */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.item_welcome_pager, container, false);
		ImageView image = (ImageView) v.findViewById(R.id.iv_welcome_image);
		// This needs arguments containing "image" and "title". A missing "image" key yields 0 from
		// getInt.
		image.setImageResource(getArguments().getInt("image"));
		TextView text = (TextView) v.findViewById(R.id.tv_welcome_title);
		// The title is kept in a field because the click listener reads it later.
		title = getArguments().getString("title");
		text.setText(title);

		image.setOnClickListener(new CustomOnclickListener());
		text.setOnClickListener(new CustomOnclickListener());
		return v;
	}

	/**
	 * 定义Item点击之后进入的界面
     */
	private class CustomOnclickListener implements android.view.View.OnClickListener {
		public void onClick(View view) {
			Intent intent = null;
			// Only the resource text is trimmed, not the title, so a title with extra spaces
			// matches none of these checks.
			if (title.equals(getTitle(R.string.about_lihan))) {
				intent = new Intent(getActivity(), AboutActivity.class);
			} else if (title.equals(getTitle(R.string.fojing))) {
				intent = new Intent(getActivity(), AudioActivity.class);
			} else if (title.equals(getTitle(R.string.news))) {
				intent = new Intent(getActivity(), NewsActivity.class);
			} else if (title.equals(getTitle(R.string.video))) {
				intent = new Intent(getActivity(), VideosActivity.class);
			} else if (title.equals(getTitle(R.string.product))) {
				intent = new Intent(getActivity(), ProductShowActivity.class);
			}
			startActivity(intent);
		}
	}

	/**
	 * This calls getActivity(), so it only works while the fragment is attached. Clicks on its
	 * views happen during that time.
	 */
	public String getTitle(int id) {
		return getActivity().getResources().getString(id).trim();
	}
}
