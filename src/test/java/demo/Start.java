/*
 * A console driver built as a single Robolectric test. run() starts MainActivity, then sends each
 * step either to the lifecycle controller or, through call() and argument(), to a static JSBridge
 * method found by reflection. After the start and after each step, afterStep() moves the clock and
 * prints the visible view tree through print() and colour().
 */
package demo;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start. Robolectric is the Android host: it starts MainActivity, then does each step of
 * -Dsteps (separated by ';') as the game's JavaScript or Android would: a JSBridge method with at
 * most one argument, e.g. showFeedAd(msg_tm), loading(42.5), setTips(["a","b"]), or pause, resume,
 * destroy. After each step the main looper's clock moves on 3 s and what is on the screen is
 * printed. The app's log, JS callbacks included, goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // The app's Log output then goes to stdout, next to the printed screens.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first screen is printed before any step, after the same 3 s idle.
        afterStep(controller);
        // An unset property splits into one empty string, which is skipped, and so is an empty
        // piece left by a trailing ';'.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("== step " + step);
            if (step.equals("pause")) {
                controller.pause();
            } else if (step.equals("resume")) {
                controller.resume();
            } else if (step.equals("destroy")) {
                // A resumed activity is paused first, so the controller goes through pause, stop
                // and destroy in order. An already paused activity is not paused twice.
                if (controller.get().isResumed()) {
                    controller.pause();
                }
                controller.stop().destroy();
            } else {
                call(step);
            }
            afterStep(controller);
        }
    }

    private static void call(String step) throws Exception {
        // For "loading(42.5)", open is 7, so name is "loading" and arg is "42.5". With no '(' the
        // arg is null and a method with no parameters is looked up. "f()" gives an empty arg and
        // needs a method with one parameter.
        int open = step.indexOf('(');
        String name = open < 0 ? step : step.substring(0, open);
        String arg = open < 0 ? null : step.substring(open + 1, step.lastIndexOf(')'));
        for (Method method : JSBridge.class.getMethods()) {
            // The first method from getMethods() with this name and parameter count wins. For
            // same-count overloads the choice depends on the order of that array, which is not
            // specified.
            if (method.getName().equals(name) && method.getParameterCount() == (arg == null ? 0 : 1)) {
                // The target is null, so only static methods can be invoked.
                method.invoke(null, arg == null ? new Object[0] : new Object[]{argument(method.getParameterTypes()[0], arg)});
                return;
            }
        }
        throw new IllegalArgumentException("JSBridge has no " + step);
    }

    /**
     * For example, 42.5 becomes a Double and ["a","b"] becomes a JSONArray. Any other parameter
     * type gets the raw text, such as "msg_tm".
     */
    private static Object argument(Class<?> type, String arg) throws Exception {
        if (type == double.class) {
            return Double.valueOf(arg);
        }
        if (type == boolean.class) {
            // Boolean.valueOf gives false for any text except "true", ignoring case. A bad number
            // makes Double.valueOf throw.
            return Boolean.valueOf(arg);
        }
        return type == JSONArray.class ? new JSONArray(arg) : arg;
    }

    private static void afterStep(ActivityController<MainActivity> controller) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, so it is printed only while it is showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("screen: dialog, background " + colour(dialog.getWindow().getDecorView().getBackground()));
            print(dialog.getWindow().getDecorView());
        }
        System.out.println("screen: activity" + (controller.get().isFinishing() ? " finishing" : ""));
        print(controller.get().getWindow().getDecorView());
    }

    private static void print(View view) {
        // Views that are invisible or gone are skipped together with their children, so a splash
        // text set to INVISIBLE is not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Newlines become '|' so each view stays on one line: "a\n42%" prints as "a|42%".
            System.out.println("  " + view.getClass().getSimpleName() + " \"" + text.getText().toString().replace('\n', '|')
                    + "\" colour " + colour(new ColorDrawable(text.getCurrentTextColor())) + " on " + colour(view.getBackground()));
        } else if (view instanceof ImageView) {
            // An image view prints only its class name. A plain View that is not a ViewGroup
            // prints nothing.
            System.out.println("  " + view.getClass().getSimpleName());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String colour(Object drawable) {
        // The colour prints as ARGB in eight hex digits, so Color.RED gives "#ffff0000". A null
        // background or one that is not a ColorDrawable gives "-".
        return drawable instanceof ColorDrawable ? String.format("#%08x", ((ColorDrawable) drawable).getColor()) : "-";
    }
}
