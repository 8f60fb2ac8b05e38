/*
 * Fragment for one product page. It reads imageUrl, title and url from its arguments, loads the
 * image through the global ImageLoader and sets the title. Tapping either the image or the title
 * opens NewsDetailActivity with the url and the title. Arguments must be set before the view is
 * created, because the bundle is read without a null check.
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
import com.symeza.lihan.ui.activity.NewsDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 产品展示的一页: image and title from the arguments imageUrl, title and url; a tap opens url.
 */
public class ProductShowItemPager extends Fragment {

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.item_product_pager, container, false);
		// The bundle is final so that the click listener can read the same arguments later.
		final Bundle args = getArguments();
		ImageView image = (ImageView) v.findViewById(R.id.iv_welcome_image);
		ImageLoader.getInstance().displayImage(args.getString("imageUrl"), image);
		TextView text = (TextView) v.findViewById(R.id.tv_welcome_title);
		text.setText(args.getString("title"));

		// A single listener is shared by the image and the title, so a tap on either opens the
		// same detail page.
		View.OnClickListener open = new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("url", args.getString("url"));
				intent.putExtra("title", args.getString("title"));
				startActivity(intent);
			}
		};
		image.setOnClickListener(open);
		text.setOnClickListener(open);
		return v;
	}
}
