/*
 * Loads a product list from the server and shows it as a swipeable gallery with a row of
 * page-indicator dots. getDataFromServer posts the request, and on status 0 it parses the data
 * field with Gson and appends the items to mProducts. setListData then builds one
 * ProductShowItemPager fragment and one dot per product, in list order. It attaches the fragments
 * to the ViewPager through ProductShowAdapter. A page listener keeps mPosition and the highlighted
 * dot in step with the visible page, and onClick uses mPosition to pick which product to share.
 * initImageLoader replaces the process-wide ImageLoader setup with this screen's disk cache and
 * placeholder options before any image is requested.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symeza.lihan.R;
import com.symeza.lihan.adapter.actual.ProductShowAdapter;
import com.symeza.lihan.adapter.actual.ProductShowItemPager;
import com.symeza.lihan.bean.Product;
import com.symeza.lihan.model.OnPageChangeListenerAdapter;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.LogUtil;
import com.symeza.lihan.view.WelcomePagerTransformer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_product)
public class ProductShowActivity extends BaseActivity {

    private static final String TAG = ProductShowActivity.class.getSimpleName();
    @ViewInject(R.id.viewPager)
    private ViewPager mPager;
    @ViewInject(R.id.iv_product_show_left)
    private ImageView mIvProductShowLeft;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;

    @ViewInject(R.id.ll_product_show_bottom)
    private LinearLayout mLlPoints;

    @ViewInject(R.id.iv_left)
    private ImageView mIvLeft;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    /**
     * mProducts, mFragments and the child views of mLlPoints share one index order, because
     * setListData fills all three in a single loop.
     */
    private List<Product> mProducts = new ArrayList<>();
    private ArrayList<ProductShowItemPager> mFragments;
    private ProductShowAdapter mFragmentAdapter;
    private HttpUtils httpUtils;
    /**
     * Kept so onDestroy can cancel the request; it is assigned in getDataFromServer, which getData
     * calls.
     */
    private HttpHandler<String> httpHandler;
    /**
     * Index into mProducts of the page on screen, read by the share action.
     */
    private int mPosition = 0;

    @SuppressWarnings("deprecation")
    @Override
    protected void injectView() {
        ViewUtils.inject(this);
        mIvRight.setVisibility(View.GONE);
    }

    @Override
    protected void getData() {
        mTvTitle.setText(getResources().getString(R.string.product));
        mPager.setBackgroundColor(Color.WHITE);
        // These view ids, which sit inside each page, are handed to the transformer used for the
        // page-change animation.
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(R.id.iv_welcome_image);
        ids.add(R.id.tv_welcome_title);
        WelcomePagerTransformer pt = new WelcomePagerTransformer(ids);
        // false keeps the ViewPager's normal child drawing order.
        mPager.setPageTransformer(false, pt);
        mFragments = new ArrayList<>();
        mIvProductShowLeft.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        initImageLoader();
        getDataFromServer();
    }

    @SuppressWarnings("deprecation")
    private void initImageLoader() {
        try {
            // The cache folder sits under external storage and is created before StorageUtils is
            // asked for it.
            String cacheDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.temp_tmp";
            new File(cacheDirPath).mkdirs();
            File cacheDir = StorageUtils.getOwnCacheDirectory(getBaseContext(), cacheDirPath);
            // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory, and the same
            // product placeholder covers loading, failure and an empty URI.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.about_lihan)
                    .showImageOnFail(R.drawable.about_lihan)
                    .showImageForEmptyUri(R.drawable.about_lihan).build();
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                    getBaseContext()).defaultDisplayImageOptions(defaultOptions)
                    .diskCache(new UnlimitedDiscCache(cacheDir));
            ImageLoaderConfiguration config = builder.build();
            // ImageLoader is one instance for the whole app, and init on an already initialised
            // loader keeps the old configuration, so it is destroyed first to make this one take
            // effect.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().destroy();
            }

            ImageLoader.getInstance().init(config);
        } catch (Exception e) {
        }
    }

    private void getDataFromServer() {
        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String url = "http://www.app-vendor.example/index.php?s=/Reg/projson";
        // The loading indicator is shown before the request, and each callback hides it before
        // doing anything else.
        showLoading();
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException ex, String msg) {
                hideLoading();
                setNetworkMethod(CTX);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                hideLoading();
                String result = responseInfo.result;
                JSONObject jsonObj = JSONObject.parseObject(result);
                if (jsonObj.getIntValue("status") == 0) {
                    // The data field is itself a JSON array string, which Gson turns into a list
                    // of Product through the TypeToken.
                    List<Product> products = new Gson().fromJson(jsonObj.getString("data"), new TypeToken<List<Product>>() {
                    }.getType());
                    if (products != null) {
                        mProducts.addAll(products);
                        setListData();
                    } else {
                        showInfo("没有更多数据了");
                    }
                } else {
                    // On a non-zero status the error text is read from the msg field.
                    showInfo(jsonObj.getString("msg"));
                }
            }
        });
    }

    private void setListData() {
        // Each product adds a fragment that carries its pic, title and url, plus one dot; only the
        // first dot starts highlighted.
        for (int i = 0; i < mProducts.size(); i++) {
            Product product = mProducts.get(i);
            addWelcomePagerItem(product.pic, product.title, product.url);
            ImageView ivPoint = new ImageView(this);
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ivPoint.setLayoutParams(params);
            ivPoint.setScaleType(ScaleType.FIT_XY);
            int resId = R.drawable.welcome_page;
            if (i == 0) {
                resId = R.drawable.welcome_page_now;
            }
            ivPoint.setImageDrawable(getResources().getDrawable(resId));
            mLlPoints.addView(ivPoint);
        }
        // Resets the shared index so sharing before any swipe uses the first product.
        mPosition = 0;
        mFragmentAdapter = new ProductShowAdapter(this, getSupportFragmentManager(),
                mFragments);
        mPager.setAdapter(mFragmentAdapter);
        mPager.setCurrentItem(0);
        mFragmentAdapter.notifyDataSetChanged();
        mPager.setOnPageChangeListener(new OnPageChangeListenerAdapter() {
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                LogUtil.e(TAG, "positionOffset:" + positionOffset);
            }

            public void onPageSelected(int position) {
                // The modulo keeps the index within the product count; with 3 products, page 4
                // maps to 1.
                mPosition = position % mProducts.size();
                // Every dot is redrawn on each selection, so only the dot at mPosition uses the
                // highlighted drawable.
                for (int i = 0; i < mProducts.size(); i++) {
                    if (mPosition != i) {
                        ((ImageView) mLlPoints.getChildAt(i))
                                .setImageDrawable(getResources().getDrawable(R.drawable.welcome_page));
                    } else {
                        ((ImageView) mLlPoints.getChildAt(mPosition))
                                .setImageDrawable(getResources().getDrawable(R.drawable.welcome_page_now));
                    }
                }
            }
        });
    }

    /**
     * The share link ends in the id of the product at mPosition, which is the page the user is
     * looking at.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                startShare("我在示例应用的移动端看了一个很炫的产品，你也来看看吧！",
                        "示例应用",
                        "http://www.app-vendor.example/mobile.php?s=/Product/show/id/" + mProducts.get(mPosition).id);
                break;
        }
        // Runs after both cases, including after finish().
        super.onClick(v);
    }

    /**
     * 设置适配器内容
     */
    private void addWelcomePagerItem(String imageUrl, String title, String url) {
        // The product fields are passed to the fragment as arguments under the keys imageUrl,
        // title and url.
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("title", title);
        bundle.putString("url", url);
        ProductShowItemPager itemPager = new ProductShowItemPager();
        itemPager.setArguments(bundle);
        // The fragment is added to the list that setListData gives to ProductShowAdapter.
        mFragments.add(itemPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a request that is still running, so its callbacks do not touch this finished
        // screen.
        httpHandler.cancel();
        mPager.removeAllViews();
        mPager = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the social SDK's sign-in handler registered for this request code,
        // if there is one, so a sign-in started while sharing can complete.
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
