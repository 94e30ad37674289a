package com.valbevan.shesaid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brineria.gameworks_payment_java.ChannelStoreManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Shared steps of the tests: a fresh game activity, the stand-ins' log, views by text. */
public class TestSupport {
    /** Clears the singletons that outlive one test in Robolectric's shared sandbox. */
    public static void resetStatics() throws Exception {
        // Each name must match a field, or getDeclaredField throws NoSuchFieldException and every
        // test using this fails.
        setStatic(GameExtManager.class, "instance");
        setStatic(GameExtManager.class, "currentActivity");
        setStatic(ChannelStoreManager.class, "instance");
    }

    /** The game activity as the launch builds it, resumed, with a fresh GameExtManager. */
    public static ActivityController<AppActivity> startGame() throws Exception {
        // Reset before the build, so the activity creates a new manager instead of reusing one
        // from an earlier test.
        resetStatics();
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    public static void goOffline(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
    }

    /** "tag:message" of each log line under the given tags, oldest first. */
    public static List<String> logs(String... tags) {
        List<String> lines = new ArrayList<>();
        // Log items form the outer loop to keep oldest-first order; a tag passed twice adds its
        // lines twice.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            for (String tag : tags)
                if (tag.equals(item.tag)) lines.add(item.tag + ":" + item.msg);
        return lines;
    }

    /** The first view under root, depth first, that matches; null when none does. */
    public static View find(View root, Predicate<View> match) {
        // The root is tested before its children, so a matching group wins over any matching
        // child.
        if (match.test(root)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        return null;
    }

    /** The first TextView (or Button) under root whose text is the given text, or null. */
    public static TextView findByText(View root, String text) {
        // Matches exact text only, Buttons included; text must not be null, or equals throws at
        // the first TextView.
        return (TextView) find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The field must be static and not final; an instance field makes set throw, as does a
        // final one.
        field.set(null, null);
    }
}
