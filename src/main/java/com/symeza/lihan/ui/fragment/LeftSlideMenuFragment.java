/*
 * Left sliding-menu fragment that holds a search box, settings, a sound toggle, about, share,
 * rating, shop and personal-center entries. setListener routes every entry's click to this
 * fragment, and onKeyEv dispatches on the view id. The sound entry keeps the SOUND_MODE
 * preference, its icon and the background music in step by sending the same CHANGE_STATE_BG
 * broadcast used by the welcome screen. Results from share or login flows that come back through
 * onActivityResult are handed on to the social SDK's SSO handler.
 */
package com.symeza.lihan.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.symeza.lihan.R;
import com.symeza.lihan.common.Constant;
import com.symeza.lihan.ui.BaseFragment;
import com.symeza.lihan.ui.activity.AboutActivity;
import com.symeza.lihan.ui.activity.LoginActivity;
import com.symeza.lihan.ui.activity.PersonCenterActivity;
import com.symeza.lihan.ui.activity.SearchActivity;
import com.symeza.lihan.ui.activity.SettingActivity;
import com.symeza.lihan.utils.SettingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

public class LeftSlideMenuFragment extends BaseFragment {
    @ViewInject(R.id.tv_personcenter)
    private TextView mTvPersonCenter;
    @ViewInject(R.id.tv_mall)
    private TextView mTvMall;
    @ViewInject(R.id.tv_star)
    private TextView mTvStar;
    @ViewInject(R.id.tv_share)
    private TextView mTvShare;
    @ViewInject(R.id.tv_about)
    private TextView mTvAbout;
    @ViewInject(R.id.tv_sound)
    private TextView mTvSound;
    @ViewInject(R.id.tv_setting)
    private TextView mTvSetting;
    @ViewInject(R.id.iv_search_confim)
    private ImageView mIvSearchConfirm;
    @ViewInject(R.id.et_search_content)
    private EditText mEtSearchContent;
    /**
     * Read only in getData, so the personal-center entry keeps using this value until getData runs
     * again.
     */
    private String userId;

    @Override
    protected void getData() {
        userId = SettingUtils.getSharedPreferences(CTX, Constant.USER_ID, "");
        // The icon is set from the stored SOUND_MODE value, which defaults to true (sound on) when
        // it has never been saved.
        if (SettingUtils.getSharedPreferences(getActivity(), Constant.SOUND_MODE, true)) {
            setDrawableLeft(R.drawable.icon_sound, mTvSound);
        } else {
            setDrawableLeft(R.drawable.icon_sound_no, mTvSound);
        }
    }

    @Override
    protected int loadView() {
        return R.layout.fragment_left_slidemenu;
    }

    @Override
    protected void injectView(View view) {
        ViewUtils.inject(this, view);
    }

    @Override
    protected void setListener() {
        mIvSearchConfirm.setOnClickListener(this);
        mTvSetting.setOnClickListener(this);
        mTvSound.setOnClickListener(this);
        mTvAbout.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        mTvStar.setOnClickListener(this);
        mTvMall.setOnClickListener(this);
        mTvPersonCenter.setOnClickListener(this);
    }

    @Override
    public void onKeyEv(View v) {
        switch (v.getId()) {
            case R.id.iv_search_confim:
                // The text is trimmed before checking, so input made only of whitespace also gets
                // the "enter a keyword" hint and starts no search.
                if (TextUtils.isEmpty(mEtSearchContent.getText().toString()
                        .trim())) {
                    showInfo("请输入关键词");
                    return;
                }
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("key", mEtSearchContent.getText().toString()
                        .trim());
                getActivity().startActivity(intent);
                break;
            case R.id.tv_setting:
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_sound:
                // The toggle reads the stored state and writes its opposite. Because the default
                // is true, the first tap on a fresh install turns sound off, saves false and
                // broadcasts the pause flag.
                if (SettingUtils.getSharedPreferences(getActivity(), Constant.SOUND_MODE, true)) {
                    setDrawableLeft(R.drawable.icon_sound_no, mTvSound);
                    SettingUtils.setEditor(getActivity(), Constant.SOUND_MODE, false);
                    getActivity().sendBroadcast(new Intent(Constant.CHANGE_STATE_BG).putExtra(Constant.PLAY_PAUSE_FLAG, Constant.PAUSE_FLAG));
                } else {
                    setDrawableLeft(R.drawable.icon_sound, mTvSound);
                    SettingUtils.setEditor(getActivity(), Constant.SOUND_MODE, true);
                    getActivity().sendBroadcast(new Intent(Constant.CHANGE_STATE_BG).putExtra(Constant.PLAY_PAUSE_FLAG, Constant.PLAY_FLAG));
                }
                break;
            case R.id.tv_about:
                getActivity().startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.tv_share:
                // Shares with the same text as title and content, plus a download link.
                startShare("李罕诵经", "李罕诵经", "http://www.sutra-app.example/down.html");
                break;
            case R.id.tv_star:
                showInfo("上线后，到360市场评分");
                break;
            case R.id.tv_mall:
                // Opens the shop page in whatever app handles ACTION_VIEW for that web address.
                Uri uri = Uri.parse("http://www.sutra-app.example/shoping.php");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                break;
            case R.id.tv_personcenter:
                // An empty stored user id means nobody is logged in.
                if (TextUtils.isEmpty(userId)) {
                    showInfo("请先登录");
                    // Opens login a second later so the hint is shown first, unless the menu has left its screen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }, 1000);
                } else {
                    getActivity().startActivity(new Intent(getActivity(), PersonCenterActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void setDrawableLeft(int resource, TextView tv) {
        Drawable drawable = getResources().getDrawable(resource);
        // setCompoundDrawables draws nothing unless bounds are set, so the bounds are set from the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // getSsoHandler returns null for request codes the social SDK did not start, and those
        // results are then ignored here.
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
