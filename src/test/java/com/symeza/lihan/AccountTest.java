/*
 * Robolectric tests of the account screens: registration, login, the personal centre with avatar
 * upload, phone rebinding, password change, the online and secret toggles, and logout. The helpers
 * open an activity fully set up, type straight into fields, click, and wait for the toast that
 * results. SMS codes are read from each activity's private verifyCode field by reflection. Every
 * request goes to the local backend configured in AppTestBase, which accepts 13800000001 with
 * password 123456 as user "1".
 */
package com.symeza.lihan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.symeza.lihan.bean.Audio;
import com.symeza.lihan.bean.User;
import com.symeza.lihan.bean.Video;
import com.symeza.lihan.db.dao.actual.AudioDaoImpl;
import com.symeza.lihan.db.dao.actual.UserDaoImpl;
import com.symeza.lihan.db.dao.actual.VideoDaoImpl;
import com.symeza.lihan.ui.activity.*;
import com.symeza.lihan.utils.SettingUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

public class AccountTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> c) {
        // setup() takes the activity through create, start, resume and visible, so views and
        // listeners exist before any typing.
        return Robolectric.buildActivity(c).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the view and waits for the toast it leads to, if any. */
    private static void click(Activity a, int id, String toast) {
        // Resetting first stops a toast left by an earlier step from satisfying the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // With a null toast it returns right after the click. Callers then check a started
        // activity instead.
        if (toast != null) waitForToast(toast);
    }

    /** Asks for a code, types the one "received" and the password, and registers. */
    private static RegisterActivity register(String phone, String pwd) {
        RegisterActivity a = open(RegisterActivity.class);
        type(a, R.id.et_phones_numbers, phone);
        click(a, R.id.bt_getcode, "短信已发送");
        // The code is taken from the activity's field after the send toast, since it is never
        // received by SMS.
        type(a, R.id.et_phones_code, ReflectionHelpers.getField(a, "verifyCode"));
        type(a, R.id.et_password, pwd);
        click(a, R.id.bt_register, "注册成功，请登录");
        return a;
    }

    private static LoginActivity login(String phone, String pwd, String toast) {
        LoginActivity a = open(LoginActivity.class);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_password, pwd);
        click(a, R.id.btn_login, toast);
        return a;
    }

    private static void login(String phone, String pwd) {
        // A successful login is recognised only by PersonCenterActivity being started.
        assertOpens(login(phone, pwd, null), PersonCenterActivity.class);
    }

    /** Lets delayed posts run and checks the next activity a starts. */
    private static void assertOpens(Activity a, Class<?> c) {
        // Advancing the looper clock by a second runs delayed posts, such as a navigation
        // scheduled after a toast, before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so a later assertOpens on the
        // same activity checks a newer start.
        assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static User stored(String id) {
        // Reads the stored user row by id from the app database; it is null once the row is
        // removed.
        return new UserDaoImpl(RuntimeEnvironment.getApplication()).queryObject("id", id);
    }

    @Test
    public void registerRefusesBadInputWrongCodeAndSecondRegistration() {
        RegisterActivity a = open(RegisterActivity.class);
        type(a, R.id.et_phones_numbers, "12345");
        // "12345" is not a valid phone number, and that check comes first.
        click(a, R.id.bt_register, "手机号格式不对");
        type(a, R.id.et_phones_numbers, "13900000011");
        type(a, R.id.et_phones_code, "1");
        type(a, R.id.et_password, "12345");
        // A 5-character password is refused before the code is checked, so the code "1" is never
        // judged.
        click(a, R.id.bt_register, "请输入6~16位的密码");
        type(a, R.id.et_password, "abcdef");
        // A valid phone number and a 6-character password get as far as the code check, which
        // fails.
        click(a, R.id.bt_register, "验证码错误");

        RegisterActivity ok = register("13900000011", "abcdef");
        assertOpens(ok, LoginActivity.class);
        // The fields still hold the registered number, so a second submit hits the duplicate
        // check.
        click(ok, R.id.bt_register, "该手机号已注册");
    }

    @Test
    public void loginStoresUserAndWrongPasswordShowsServerMessage() {
        // The wrong password produces the server's message as a toast and no activity start.
        login("13800000001", "654321", "手机号或密码错误");
        login("13800000001", "123456");
        // A successful login keeps the user id in preferences and a user row in the database.
        assertEquals("1", SettingUtils.getSharedPreferences(RuntimeEnvironment.getApplication(), "user_id", ""));
        assertEquals("13800000001", stored("1").user);
    }

    @Test
    public void personCentreLoggedOutThenInUploadsAvatar() throws Exception {
        // No user id is stored yet, so the logged-out panel is shown and its login link opens
        // LoginActivity.
        PersonCenterActivity out = open(PersonCenterActivity.class);
        assertEquals(View.VISIBLE, out.findViewById(R.id.rl_login_failed).getVisibility());
        click(out, R.id.tv_login, null);
        assertOpens(out, LoginActivity.class);

        login("13800000001", "123456");
        PersonCenterActivity a = open(PersonCenterActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_login_success).getVisibility());
        assertEquals("13800000001", text(a, R.id.tv_uname));

        click(a, R.id.iv_head_logo, null);
        // The head image opens the avatar dialog, whose item 0 is the gallery pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // An 8x8 PNG is registered as the content behind the picked Uri, so decoding it succeeds.
        shadowOf(a.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // After the upload the stored user's photo becomes an http address ending in .jpg.
        waitFor(() -> stored("1").photo.matches("http://.*\\.jpg"));
        // Registered again because the first stream was consumed by the first decode.
        shadowOf(a.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        // The same pick with the backend unreachable must end in the server-busy toast.
        offline(() -> shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image)),
                () -> "服务器正忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneCheckThenBindNewPhoneShownInAccountSafety() {
        register("13900000021", "abcdef");
        login("13900000021", "abcdef");
        PhoneActivity p = open(PhoneActivity.class);
        // The tip shows the currently bound number.
        assertTrue(text(p, R.id.tv_phone_tip).contains("13900000021"));
        type(p, R.id.et_code, "0");
        click(p, R.id.btn_submit, "验证码输入错误");
        click(p, R.id.bt_getcode, "短信已发送");
        type(p, R.id.et_code, ReflectionHelpers.getField(p, "verifyCode"));
        // No toast is awaited, because success is checked by BindPhoneActivity being started.
        click(p, R.id.btn_submit, null);
        assertOpens(p, BindPhoneActivity.class);

        // Opened directly, without the intent the previous screen sent.
        BindPhoneActivity b = open(BindPhoneActivity.class);
        type(b, R.id.et_phone, "13900000022");
        click(b, R.id.bt_getcode, "短信已发送");
        type(b, R.id.et_code, "0");
        click(b, R.id.btn_submit, "验证码错误");
        type(b, R.id.et_code, ReflectionHelpers.getField(b, "verifyCode"));
        click(b, R.id.btn_submit, "修改成功，请重新登录");
        assertOpens(b, LoginActivity.class);
        login("13900000022", "abcdef");
        // After logging in with the new number, the account safety screen shows it.
        assertEquals("13900000022", text(open(AccountSafeActivity.class), R.id.tv_phone));
    }

    @Test
    public void changePasswordThenLoginWithNewOne() {
        register("13900000031", "abcdef");
        login("13900000031", "abcdef");
        PwdActivity p = open(PwdActivity.class);
        assertEquals("13900000031", text(p, R.id.tv_cur_phone));
        type(p, R.id.et_cur_pwd, "abcdef");
        type(p, R.id.et_new_pwd, "ghijkl");
        type(p, R.id.et_renewpwd, "ghijkm");
        // The two new passwords differ in their last letter, and this is refused before any
        // change.
        click(p, R.id.btn_submit, "两次输入新密码不一致");
        type(p, R.id.et_renewpwd, "ghijkl");
        click(p, R.id.btn_submit, "修改成功，请重新登录");
        assertOpens(p, LoginActivity.class);
        // The old password no longer matters, since this login must succeed with the new one.
        login("13900000031", "ghijkl");
    }

    /** Taps the toggle, reopens the screen and gives the image it shows. */
    private static int toggled(Class<? extends Activity> c, int id) {
        click(open(c), id, null);
        return shadowOf(((ImageView) open(c).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void onlineAndSecretTogglesPersist() {
        // The expected images show each toggle starts on and flips once per tap. Secret going off
        // on its first tap, after Online was already turned off, shows the two are stored
        // separately.
        assertEquals(R.drawable.online_off, toggled(OnlineActivity.class, R.id.iv_online));
        assertEquals(R.drawable.online_off, toggled(SecretActivity.class, R.id.iv_secret));
        assertEquals(R.drawable.online_on, toggled(SecretActivity.class, R.id.iv_secret));
    }

    @Test
    public void logoutClearsEverythingAndOpensLogin() {
        login("13800000001", "123456");
        Activity app = open(SettingActivity.class);
        // Seeds an audio row, a video row and a preference, so logout's clearing can be seen in
        // each store.
        new AudioDaoImpl(app).insert(new Audio());
        new VideoDaoImpl(app).insert(new Video());
        SettingUtils.setEditor(app, "online_mode", true);
        click(app, R.id.rl_exit, "退出成功");
        assertOpens(app, LoginActivity.class);
        // Same file name as SettingUtils uses; mode 0 is MODE_PRIVATE.
        assertTrue(app.getSharedPreferences("lihan_setting", 0).getAll().isEmpty());
        assertNull(stored("1"));
        assertTrue(new AudioDaoImpl(app).queryAll("_id", true).isEmpty());
        assertTrue(new VideoDaoImpl(app).queryAll("_id", true).isEmpty());
    }
}
