/*
 * Drives the app from its manifest launcher entry under Robolectric and prints what ends up on
 * screen. The launcher intent is resolved to an activity class and built. The main looper then
 * advances in 100 ms steps until the splash screen asks for its next activity. Both services are
 * created and registered for binding before that activity starts, and after two more seconds the
 * player's state and every visible non-empty text are printed.
 */
package com.symeza.lihan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symeza.lihan.service.BgMusicPlayerService;
import com.symeza.lihan.service.PhoneStatusService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The app's start under Robolectric: the manifest's launcher intent opens the splash screen, whose
 * fades lead to WelcomeActivity; the texts on screen are printed. Run: mvn test -Dtest=LaunchExample
 */
public class LaunchExample extends AppTestBase {

    @Test
    public void launch() throws Exception {
        // getLaunchIntentForPackage reads the manifest's launcher entry, so the test follows
        // whichever activity the manifest names.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(launcher);
        Intent next = null;
        // The loop allows at most 100 steps of 100 ms, ten seconds of looper time. If no activity
        // is requested by then, next stays null and start fails on it.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Both services are registered before the welcome screen is built, so bind calls made
        // during its setup receive these instances' binders.
        BgMusicPlayerService music = bindable(BgMusicPlayerService.class);
        bindable(PhoneStatusService.class);
        Activity welcome = start(next);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("On screen: " + welcome.getClass().getSimpleName());
        System.out.println("Background music playing: "
                + ((MediaPlayer) ReflectionHelpers.getField(music, "mMediaPlayer")).isPlaying());
        print(welcome.getWindow().getDecorView());
    }

    /** The host's part of binding: the service is created and its binder handed to whoever binds. */
    private static <T extends Service> T bindable(Class<T> type) {
        T service = Robolectric.buildService(type).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, type), service.onBind(new Intent()));
        return service;
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The component carries only a class name. asSubclass throws if that class is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Walks the tree depth first: a shown TextView with text is printed, and a group is descended
     * into. Any other view, including a hidden or empty TextView, prints nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
