/*
 * Exercises shared preferences, the audio table's DAO, the MD5 password helper and the text
 * shortener against a Robolectric application context. Each test writes data through the same
 * helpers the screens call and then reads it back through them. A changed key name, column or sort
 * order therefore shows up as a failed assertion here.
 */
package com.symeza.lihan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.symeza.lihan.bean.Audio;
import com.symeza.lihan.db.dao.actual.AudioDao;
import com.symeza.lihan.db.dao.actual.AudioDaoImpl;
import com.symeza.lihan.utils.MD5Generate;
import com.symeza.lihan.utils.SettingUtils;
import com.symeza.lihan.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules the screens rest on: preferences, the local tables, the password hash, text cuts. */
public class CoreTest extends AppTestBase {
    /**
     * Taken from Robolectric for each test instance, so every DAO and preference call in a test
     * uses the same application storage.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void preferencesKeepEachTypeUntilCleared() {
        SettingUtils.setEditor(ctx, "user_id", "7");
        SettingUtils.setEditor(ctx, "sound_mode", false);
        SettingUtils.setEditor(ctx, "lrc_textsize_tiem", 4);
        // Each default has the same type as the stored value and differs from it, so a missing or
        // mistyped key would fail the assertion.
        assertEquals("7", SettingUtils.getSharedPreferences(ctx, "user_id", ""));
        assertFalse(SettingUtils.getSharedPreferences(ctx, "sound_mode", true));
        assertEquals(4, SettingUtils.getSharedPreferences(ctx, "lrc_textsize_tiem", 2));
        // After clear, the getters fall back to their defaults: the empty string and true.
        SettingUtils.clear(ctx);
        assertEquals("", SettingUtils.getSharedPreferences(ctx, "user_id", ""));
        assertTrue(SettingUtils.getSharedPreferences(ctx, "sound_mode", true));
    }

    @Test
    public void audioTableInsertQueryUpdateDelete() {
        AudioDao dao = new AudioDaoImpl(ctx);
        dao.insert(audio(101, "大悲咒", 1000L));
        dao.insert(audio(102, "心经", 2000L));
        assertEquals("心经", dao.queryObject("id", "102").title);
        // A missing id yields null rather than an exception.
        assertNull(dao.queryObject("id", "999"));

        // This is the raw SQL form of update. Row 101 now has ltime 3000, above row 102's 2000, so
        // the descending sort below puts 101 first.
        dao.update("UPDATE audiotable SET ltime = 3000 WHERE id = 101");
        List<Audio> newestFirst = dao.queryAll("ltime", false);
        assertEquals(101, newestFirst.get(0).id);

        Audio row = dao.queryObject("id", "102");
        row.title = "心经 讲解";
        // This is the object form of update, keyed on the row's id. The size check below shows it
        // replaced row 102 rather than adding a third row.
        dao.update(row);
        assertEquals("心经 讲解", dao.queryObject("id", "102").title);
        assertEquals(2, dao.queryAll("ltime", true).size());

        dao.deleteAll();
        assertTrue(dao.queryAll("ltime", true).isEmpty());
    }

    @Test
    public void passwordHashAndTextCut() {
        // Compared in lowercase, so the helper may emit hex digits in either case.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Generate.getMD5Pass("123456").toLowerCase());
        // Text longer than the limit keeps its first four characters and gains "...", while text
        // at or under the limit comes back unchanged.
        assertEquals("春季法会...", Utils.getMoreStr("春季法会圆满举行", 4));
        assertEquals("心经", Utils.getMoreStr("心经", 4));
    }

    private static Audio audio(long id, String title, Long ltime) {
        Audio a = new Audio();
        a.id = id;
        a.title = title;
        a.ltime = ltime;
        return a;
    }
}
