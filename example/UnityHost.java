/*
 * Runs a script of ad calls the way the game would, inside a Robolectric test so dialogs, toasts
 * and the main looper work without a device. run sets the shared statics first, then hands each
 * line to call, which resolves it by reflection against CLASSES and converts its arguments with
 * value. After each line, run idles the main looper so posted work runs, and prints only what
 * changed: the dialog state and the latest toast.
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.SystemClock;

import com.ss.fire.Interface.IADCallBack;
import com.ss.fire.ad.AdManager;
import com.ss.fire.utils.StoreInfo;
import com.ss.lib_ads.AdsManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

/**
 * The host example: it plays the Unity game's part (the game itself is not part of this code) on a
 * Robolectric activity. It reads calls from a file (-Dcalls=FILE, default example/calls.txt), one a
 * line, as the game's scripts make them through Unity's Java bridge:
 * "Class.member args" calls a public static method of AdManager, StoreInfo or the ads stand-in
 * AdsManager, or sets (and prints) a public static field; "wait N" lets N seconds pass.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost
{
    /**
     * The first class whose simple name equals the text before the dot handles the call.
     */
    private static final Class<?>[] CLASSES = {AdManager.class, StoreInfo.class, AdsManager.class};

    @Test
    public void run() throws Exception
    {
        ShadowLog.stream = System.out;
        // the looper clock starts near 0: the game runs at the real time
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before Init and before any call, because Utils reaches the activity only through
        // this field.
        UnityPlayer.currentActivity = activity;
        AdManager.Init(activity);
        AdManager.SetAdCallBack(new IADCallBack() {
            @Override
            public void onOpenResult(boolean result, String adName) { game("onOpenResult " + result + " " + adName); }

            @Override
            public void onClicked(String adName) { game("onClicked " + adName); }

            @Override
            public void onClose(String adName) { game("onClose " + adName); }
        });
        AdManager.mCallBack = result -> game("callback " + result);

        String dialog = dialog();
        // Robolectric's toast count only grows, so a new count means a new toast; if one line
        // caused several, only the latest text prints.
        int toasts = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                call(line.split("\\s+"));
            } catch (InvocationTargetException e) {
                // Reflection wraps whatever the called method throws, so the cause is the real
                // error; the script goes on with the next line.
                System.out.println("error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            // the dialog as the call left it, then once what is due has run
            for (int pass = 0; pass < 2; pass++, shadowOf(getMainLooper()).idle()) {
                if (!dialog().equals(dialog)) {
                    dialog = dialog();
                    System.out.println("[dialog] " + dialog);
                }
            }
            if (ShadowToast.shownToastCount() != toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static void call(String[] words) throws Exception
    {
        if (words[0].equals("wait")) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(words[1])));
            return;
        }
        // Splits at the first dot only; a word without a dot gives one part, is skipped below and
        // ends in NoSuchMethodException.
        String[] member = words[0].split("\\.", 2);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (Class<?> c : CLASSES) {
            if (!c.getSimpleName().equals(member[0]) || member.length < 2) {
                continue;
            }
            for (Method m : c.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) && m.getName().equals(member[1]) && m.getParameterCount() == args.length) {
                    Object[] values = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        values[i] = value(m.getParameterTypes()[i], args[i]);
                    }
                    Object result = m.invoke(null, values);
                    if (m.getReturnType() != void.class) {
                        System.out.println("= " + result);
                    }
                    return;
                }
            }
            // No method matched the name and argument count, so a public field is tried; a method
            // called with the wrong count therefore fails as a missing field.
            Field f = c.getField(member[1]);
            if (args.length > 0) {
                f.set(null, value(f.getType(), args[0]));
            }
            System.out.println("= " + f.get(null));
            return;
        }
        throw new NoSuchMethodException(words[0]);
    }

    /**
     * Only int, long and boolean are parsed; other types get the raw string, so a double
     * parameter, for example, makes invoke fail.
     */
    private static Object value(Class<?> type, String word)
    {
        if (type == int.class) {
            return Integer.parseInt(word);
        }
        if (type == long.class) {
            return Long.parseLong(word);
        }
        if (type == boolean.class) {
            return Boolean.parseBoolean(word);
        }
        return word;
    }

    private static String dialog()
    {
        ProgressDialog d = AdManager.mProgressDialog;
        return d == null ? "none" : d.isShowing() ? "showing " + shadowOf(d).getMessage() : "hidden";
    }

    private static void game(String call)
    {
        System.out.println("[game] " + call);
    }
}
