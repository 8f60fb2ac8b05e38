/*
 * Shows the member-center screen and lets a logged-in user replace their avatar. getData reads the
 * stored user id and picks one of two panels. With no id it shows the login and register panel.
 * With an id it loads the user from the local database and shows their name and photo. Tapping the
 * avatar opens a picture dialog, and onActivityResult takes the chosen bitmap, shows it and
 * uploads it. onUploadDone then saves the returned photo URL into the same user record. userId and
 * user are set in getData and reused by both upload steps, so they depend on getData having run
 * first with a stored id.
 */
package com.symeza.lihan.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.symeza.lihan.R;
import com.symeza.lihan.bean.User;
import com.symeza.lihan.common.Constant;
import com.symeza.lihan.db.dao.actual.UserDao;
import com.symeza.lihan.db.dao.actual.UserDaoImpl;
import com.symeza.lihan.ui.BaseActivity;
import com.symeza.lihan.utils.LogUtil;
import com.symeza.lihan.utils.PicturesUtils;
import com.symeza.lihan.utils.SettingUtils;
import com.symeza.lihan.utils.UploadUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the upload listener, so results from the shared UploadUtil arrive in
 * onUploadDone and the two progress callbacks below.
 */
@ContentView(R.layout.activity_person_center)
public class PersonCenterActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {

    @ViewInject(R.id.iv_left)
    private ImageView mIvLeft;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.iv_right)
    private ImageView mIvRight;

    @ViewInject(R.id.rl_login_failed)
    private RelativeLayout mRlLoginFailed;

    @ViewInject(R.id.tv_login)
    private TextView mTvLogin;

    @ViewInject(R.id.tv_register)
    private TextView mTvRegister;

    @ViewInject(R.id.rl_account)
    private RelativeLayout mRlAccount;

    @ViewInject(R.id.rl_login_success)
    private RelativeLayout mRlLoginSuccess;

    @ViewInject(R.id.iv_head_logo)
    private RoundedImageView mIvHeadLogo;

    @ViewInject(R.id.tv_uname)
    private TextView mTvUname;

    @ViewInject(R.id.rl_history)
    private RelativeLayout mRlHistory;

    @ViewInject(R.id.rl_order)
    private RelativeLayout mRlOrder;

    @ViewInject(R.id.rl_goods)
    private RelativeLayout mRlGoods;

    @ViewInject(R.id.rl_setting)
    private RelativeLayout mRlSetting;

    /**
     * Created in getData and reused by onUploadDone to save the new photo URL.
     */
    private UserDao userDao;
    /**
     * Loaded only when a user id is stored; onUploadDone changes and saves this same object.
     */
    private User user;
    /**
     * Empty when nobody is logged in; it is also sent as the uid form field with the avatar
     * upload.
     */
    private String userId;
    private PicturesUtils picturesUtils;
    private UploadUtil uploadUtil;

    @Override
    protected void injectView() {
        // xUtils sets the @ContentView layout and fills every @ViewInject field here, so the views
        // can only be used after this call.
        ViewUtils.inject(this);
    }

    @Override
    protected void getData() {
        mTvTitle.setText(getResources().getString(R.string.vipcenter));
        mIvRight.setVisibility(View.INVISIBLE);
        userDao = new UserDaoImpl(CTX);
        picturesUtils = PicturesUtils.newInstance();
        // The listener is attached to the instance that getInstance returns, and uploadFile is
        // later called on that same instance.
        uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);
        // One placeholder covers loading, failure and an empty URI, so a user with no photo still
        // sees the default icon.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_login)
                .showImageOnFail(R.drawable.icon_default_login)
                .showImageForEmptyUri(R.drawable.icon_default_login)
                .build();
        // The empty-string default means a missing id is treated the same as a blank one, which
        // selects the logged-out panel.
        userId = SettingUtils.getSharedPreferences(CTX, Constant.USER_ID, "");
        if(TextUtils.isEmpty(userId)){
            mRlLoginFailed.setVisibility(View.VISIBLE);
            mRlLoginSuccess.setVisibility(View.GONE);
        }else {
            mRlLoginFailed.setVisibility(View.GONE);
            mRlLoginSuccess.setVisibility(View.VISIBLE);
            // Looks the row up by its id column; the user name and photo URL shown below come from
            // this local record.
            user = userDao.queryObject("id", userId);
            mTvUname.setText(user.user);
            ImageLoader.getInstance().displayImage(user.photo, mIvHeadLogo, options);
        }
        // Every clickable view routes to this activity's onClick, which tells them apart by view
        // id.
        mIvLeft.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mRlAccount.setOnClickListener(this);
        mRlHistory.setOnClickListener(this);
        mRlOrder.setOnClickListener(this);
        mRlGoods.setOnClickListener(this);
        mRlSetting.setOnClickListener(this);
        mIvHeadLogo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_account:
                startActivity(new Intent(this, AccountSafeActivity.class));
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_login:
                startActivity(new Intent(this,LoginActivity.class));
                break;
            case R.id.iv_head_logo:
                picturesUtils.showUploadDialog(CTX);
                break;
            case R.id.rl_history:
                startActivity(new Intent(this,HistoryActivity.class));
                break;
            case R.id.rl_order:
                // The order and goods rows both open the same web page in an external viewer
                // through ACTION_VIEW.
                Uri orderUri = Uri.parse("http://www.app-vendor.example/shoping.php");
                Intent orderIntent = new Intent(Intent.ACTION_VIEW, orderUri);
                startActivity(orderIntent);
                break;
            case R.id.rl_goods:
                Uri goodsUri = Uri.parse("http://www.app-vendor.example/shoping.php");
                Intent goodsIntent = new Intent(Intent.ACTION_VIEW, goodsUri);
                startActivity(goodsIntent);
                break;
            case R.id.rl_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.iv_left:
                finish();
                break;
        }
        // Runs after every case, including after finish().
        super.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code decides how the result is read, and a null bitmap skips the whole
        // update.
        Bitmap bm = picturesUtils.handlePictureData(requestCode, data);
        if(bm != null){
            // The bitmap is written to a file because uploadFile takes a file path, which
            // uri.getPath supplies.
            Uri uri = picturesUtils.saveBitmap(bm);
            mIvHeadLogo.setImageBitmap(bm);
            Map<String, String> params = new HashMap<String, String>();
            // The uid field tells the server whose avatar this is; "file" below names the
            // multipart field that carries the image.
            params.put("uid", userId);
            uploadUtil.uploadFile(uri.getPath(), "file", "http://www.app-vendor.example/index.php?s=/Reg/headjson", params);
        }
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        // Without a 200 reply, message is the error and not the server's JSON.
        if (responseCode != 200) {
            showInfo("服务器正忙，请稍后重试");
            return;
        }
        // A status of 0 means success, and the new photo URL is then read from the data field.
        JSONObject jsonObj = JSONObject.parseObject(message);
        LogUtil.d(TAG, "jsonObj:" + jsonObj.toJSONString());
        if(jsonObj.getIntValue("status") == 0){
            String photoUrl = jsonObj.getString("data");
            // The photo URL is changed in memory and then written to the database, so the next
            // getData shows the new avatar.
            user.photo = photoUrl;
            LogUtil.d(TAG, "头像地址：" + user.photo);
            userDao.update(user);
        }else {
            showInfo("服务器正忙，请稍后重试");
        }
    }

    /**
     * Upload progress is not shown; this method and initUpload are empty only because the listener
     * interface requires them.
     */
    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }
}
