/*
 * Shows search results for the "key" string passed in the starting Intent, as an expandable
 * pull-to-refresh list of Audio groups. getDataFromServer posts the key, turns the reply's data
 * field into a List<Audio> with Gson, gives it to ExpandAdapter and expands every group. Pulling
 * down sends the same request again. Tapping a group with no children, or any child, opens
 * AudioPlayActivity; for a child, the group is stored in DataCenter and the child and its position
 * go into the Intent. onActivityResult forwards results to the Umeng SSO handler registered for
 * the request code.
 */
package com.symeza.lihan.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symeza.lihan.DataCenter;
import com.symeza.lihan.R;
import com.symeza.lihan.adapter.actual.ExpandAdapter;
import com.symeza.lihan.bean.Audio;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

    private static final String TAG = SearchActivity.class.getSimpleName();
    @ViewInject(R.id.iv_left)
    private ImageView mIvLeft;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;
    @ViewInject(R.id.lv_expand)
    private PullToRefreshExpandableListView mLvExpand;
    private HttpUtils httpUtils;
    private ExpandAdapter adapter;
    private ExpandableListView refreshableView;
    private String key;
    private Intent intent;
    /**
     * Starts empty and is replaced, not changed in place, on each successful load. The click
     * listeners read this field, so they index into the most recently loaded list.
     */
    private List<Audio> mAudios = new ArrayList<Audio>();


    @Override
    protected void injectView() {
        ViewUtils.inject(this);
    }

    @Override
    protected void setListener() {
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
    }

    @Override
    protected void onKeyEv(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_right:
                share();
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void getData() {
        mTvTitle.setText(getResources().getString(R.string.search));
        key = getIntent().getStringExtra("key");
        LogUtil.d(TAG, "SearchActivity:key--" + key);
        adapter = new ExpandAdapter(mAudios, CTX);
        refreshableView = mLvExpand.getRefreshableView();
        // Removes the list's default group arrow.
        refreshableView.setGroupIndicator(null);
        refreshableView.setAdapter(adapter);
        // Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
        mLvExpand.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        refreshableView.setSelectedGroup(0);
        mLvExpand.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                getDataFromServer();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            }
        });
        // 组被点击的时候执行
        refreshableView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A group with no children opens the player without extras. Returning false leaves
                // the list's normal expand and collapse handling in place.
                if (adapter.getChildrenCount(groupPosition) == 0) {
                    intent = new Intent(CTX, AudioPlayActivity.class);
                    CTX.startActivity(intent);
                }
                return false;
            }
        });
        refreshableView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The tapped group goes into DataCenter before the player starts. The Intent
                // carries only the child position and the child audio taken from that group's arr.
                DataCenter.get().setParent(mAudios.get(groupPosition));
                intent = new Intent(CTX, AudioPlayActivity.class);
                intent.putExtra("position", childPosition);
                intent.putExtra("audio", mAudios.get(groupPosition).arr.get(childPosition));
                CTX.startActivity(intent);
                // Returns false so the list still applies its default child-click handling.
                return false;
            }
        });
        // Loads once on entry; later loads come only from pulling down.
        getDataFromServer();
    }

    @SuppressLint("NewApi")
    private void getDataFromServer() {
        // A new HttpUtils is created for every load, including each pull-down refresh.
        httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", key);
        showLoading();
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/index.php?s=/Reg/searchListjson", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException ex, String msg) {
                hideLoading();
                setNetworkMethod(CTX);
                mLvExpand.onRefreshComplete();
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                hideLoading();
                String result = info.result;
                // If the raw reply contains "False" anywhere, it is treated as no results and not
                // parsed as JSON. A body of just "False" shows the no-results message.
                if (result.indexOf("False") == -1) {
                    JSONObject jsonObj = JSONObject.parseObject(result);
                    if (jsonObj.getIntValue("status") == 0) {
                        // Any exception while converting "data" or updating the adapter is
                        // reported as no results, and the previous list stays in the adapter.
                        try {
                            Gson gson = new Gson();
                            mAudios = gson.fromJson(jsonObj.getString("data"), new TypeToken<List<Audio>>() {
                            }.getType());
                            // The adapter is given the new list reference, then redrawn.
                            adapter.setAudios(mAudios);
                            adapter.notifyDataSetChanged();
                            // Expands every group with animation, so all child items are visible
                            // without tapping.
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                refreshableView.expandGroup(i, true);
                            }
                        } catch (Exception e) {
                            showInfo("没有相关搜索结果");
                        }
                    } else {
                        showInfo(jsonObj.getString("msg"));
                    }
                } else {
                    showInfo("没有相关搜索结果");
                }
                // Ends the pull-down indicator after the reply is handled. The failure path ends
                // it too.
                mLvExpand.onRefreshComplete();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将授权结果交给对应的SSO处理
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
