package com.valnorix.speedtester;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test: Robolectric launches the manifest's launcher activity, lets it run
 * and prints what its screen shows. -Dtaps=a,b,... then acts on the screen in turn, printing it
 * after each step: a view id taps that view (or selects that bottom bar item), id=text types into
 * it, and back presses back. Activities that a tap starts are followed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private CharSequence lastToast;

    @Test
    public void start() throws Exception {
        Harness.phone("SpeedLab");
        Context context = RuntimeEnvironment.getApplication();
        open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        for (String step : System.getProperty("taps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            Activity activity = stack.peek().get();
            System.out.println("> " + step);
            String[] parts = step.split("[=:]", 2);
            int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
            View view = activity.findViewById(id);
            if (step.equals("back")) {
                activity.onBackPressed();
            } else if (view instanceof ListView) {
                shadowOf((ListView) view).performItemClick(Integer.parseInt(parts[1]));
            } else if (parts.length == 2) {
                ((EditText) view).setText(parts[1]);
            } else if (view != null) {
                view.performClick();
            } else if (activity.findViewById(R.id.navigation) != null) {
                ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(id);
            } else {
                System.out.println("no view " + step + " on this screen");
            }
            settle();
            follow(shadowOf(activity).getNextStartedActivity());
        }
    }

    private void open(Intent intent) throws Exception {
        if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup());
        settle();
        follow(null);
    }

    /** Opens what the app started (or names it, when it isn't this app's); shows the screen. */
    private void follow(Intent started) throws Exception {
        if (started != null && started.getComponent() != null
                && started.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            String name = started.getComponent().getClassName();
            if ((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                while (stack.size() > 1 && !stack.peek().get().getClass().getName().equals(name)) {
                    stack.pop().pause().stop().destroy();
                }
                if (stack.peek().get().getClass().getName().equals(name)) {
                    stack.peek().restart().resume();
                    settle();
                    started = null;
                }
            }
            if (started != null) {
                open(started);
                return;
            }
        } else if (started != null) {
            Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("started outside the app: " + started.getAction() + " " + started.getDataString()
                    + (inner == null ? "" : " with " + inner.getAction() + " " + inner.getExtras()));
        }
        while (stack.size() > 1 && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            stack.peek().restart().resume();
            settle();
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("toast: " + toast);
            lastToast = toast;
        }
        Activity activity = stack.peek().get();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView(), "");
    }

    /** Lets the main looper and the app's background work run for a while. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || !name.isEmpty())) {
            System.out.println(indent + name + ": " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + name + ": [image]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else if (!name.isEmpty() || view.getClass().getName().startsWith("org.achartengine")) {
            System.out.println(indent + (name.isEmpty() ? view.getClass().getName() : name));
        }
    }
}
