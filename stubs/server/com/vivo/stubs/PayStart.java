/*
 * The start (stand-in for a host game, the phone and its user): runs the pay program under
 * Robolectric for one order. It starts the stand-in servers, builds a VivoPayInfo from the order
 * given with -Dorder, calls the pay entry from a plain host activity and lets the main looper run.
 * As the phone (a vendor phone with the account app, AccountAppStub; -Daccount=name signs that user
 * in) it launches the activities the program starts and hands results back; as the user it prints what each screen shows (texts, buttons, an open
 * dialog, a permission request), saves a PNG of it under target/start/ and follows -Dsteps (tap by
 * id name or text, back, allow or deny the latest permission request).
 * Not a test: run it with
 *   mvn -B test -Dtest=PayStart -Dmaven.test.redirectTestOutputToFile=false -Dorder='appId=...&...' [-Dsteps='...;back']
 */
package com.vivo.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vivo.unionpay.sdk.PaySdkManager;
import com.vivo.unionpay.sdk.open.VivoPayInfo;
import com.vivo.unionpay.sdk.open.VivoRoleInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Acts as the phone's activity manager for one pay order: stack holds the pages from the host
 * activity (index 0, never closed) to the screen on top, and each step runs settle(), which
 * repeatedly advances the main looper, pushes activities the top page started and pops finished
 * ones, returning results to their callers. The screen is considered settled once describe() gives
 * the same text for 1.5 s. tap, back and answerPermissions act on the top page or an open dialog,
 * and show() prints, and saves as a picture, what settle left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "en-rIN-w360dp-h640dp")
public class PayStart {
    private static final File OUT = new File("target/start");

    /** One activity on the phone's stack: who started it and with which request code. */
    private static final class Page {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Page(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Page> stack = new ArrayList<>();
    private final Integer[] payCode = {null};
    private final List<PermissionsRequest> answered = new ArrayList<>();
    private int shot;
    private String lastToast;

    @Test
    public void run() throws Exception {
        PayServerStub.INSTANCE.start();
        AccountServerStub.get().start();
        PayServerStub.INSTANCE.registerMerchantAt(CardGatewayStub.INSTANCE);
        CardGatewayStub.INSTANCE.start();
        CollectServerStub.get().start();
        TrackServerStub.get().start();
        AccountAppStub.install(AccountAppStub.VERSION_CODE, true);
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            AccountAppStub.signIn(account);
        }
        OUT.mkdirs();

        HashMap<String, String> order = parse(System.getProperty("order", ""));
        VivoRoleInfo role = new VivoRoleInfo();
        role.fromMap(order);
        VivoPayInfo payInfo = new VivoPayInfo(order, role);
        System.out.println("order: " + payInfo);

        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        game.get().setTitle("Game");
        stack.add(new Page(game, game.getIntent(), -1));
        PaySdkManager.getInstance().pay(game.get(), payInfo, code -> payCode[0] = code);
        show("pay");

        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.equals("back")) {
                back();
            } else if (step.equals("allow") || step.equals("deny")) {
                answerPermissions(step.equals("allow"));
            } else if (!tap(step)) {
                System.out.println("no view '" + step + "' on the screen");
            }
            show(step);
        }
        System.out.println("pay code: " + (payCode[0] == null ? "none yet" : payCode[0]));
    }

    private static HashMap<String, String> parse(String text) {
        HashMap<String, String> map = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    // ---- the phone: run the looper, launch started activities, close finished ones ----

    /** Lets the program run until the screen stays the same for 1.5 s (at most 20 s). */
    private String settle() throws InterruptedException {
        String last = null;
        long stableSince = System.currentTimeMillis();
        long end = stableSince + 20_000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the paused main looper's clock on by 100 ms while only 50 ms of
            // real time pass, so delayed posts fire sooner than on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            boolean changed = launchStarted() | closeFinished();
            String screen = describe();
            if (changed || !screen.equals(last)) {
                last = screen;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1500) {
                break;
            }
        }
        return last;
    }

    private Page top() {
        return stack.get(stack.size() - 1);
    }

    private boolean launchStarted() {
        boolean changed = false;
        IntentForResult next;
        while ((next = shadowOf(top().activity()).getNextStartedActivityForResult()) != null) {
            changed = true;
            Intent intent = next.intent;
            Class<? extends Activity> type = ourActivity(intent);
            // An intent that names no activity class of this program is only printed and dropped,
            // whereas Android would resolve it to another app or fail to start it.
            if (type == null) {
                System.out.println("-> opens outside the program: " + intent);
                continue;
            }
            ActivityInfo info = activityInfo(intent.getComponent());
            boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                    || (info != null && info.launchMode != ActivityInfo.LAUNCH_MULTIPLE);
            boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || (info != null && info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK);
            int existing = indexOf(type);
            // With clear-top but not single-top on a standard activity, Android finishes the
            // existing instance as well and creates a fresh one. Here the existing page is kept,
            // and a second instance is stacked on it unless single-top applies.
            if (existing >= 0 && clearTop) {
                for (int i = stack.size() - 1; i > existing; i--) {
                    stack.get(i).activity().finish();
                }
                closeFinished();
            }
            if (top().activity().getClass() == type && singleTop) {
                top().controller.newIntent(intent);
                continue;
            }
            top().controller.pause();
            stack.add(new Page(Robolectric.buildActivity(type, intent).setup(), intent, next.requestCode));
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> ourActivity(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return null;
        }
        try {
            Class<?> type = Class.forName(component.getClassName());
            return Activity.class.isAssignableFrom(type) ? (Class<? extends Activity>) type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static ActivityInfo activityInfo(ComponentName component) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private int indexOf(Class<?> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity().getClass() == type) {
                return i;
            }
        }
        return -1;
    }

    private boolean closeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i > 0; i--) {
            Page page = stack.get(i);
            if (!page.activity().isFinishing()) {
                continue;
            }
            changed = true;
            stack.remove(i);
            // Only a page that was on top hands its result to the page below it and resumes that
            // page. A finishing page further down is simply destroyed.
            boolean wasTop = i == stack.size();
            page.controller.pause().stop().destroy();
            if (wasTop) {
                Page caller = top();
                if (page.requestCode >= 0) {
                    shadowOf(caller.activity()).receiveResult(page.intent,
                            shadowOf(page.activity()).getResultCode(), shadowOf(page.activity()).getResultIntent());
                }
                caller.controller.resume();
            }
            i = stack.size();
        }
        return changed;
    }

    // ---- the user's fingers ----

    private View screenRoot() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().activity().getWindow().getDecorView();
    }

    /** Taps the first matching view that takes a tap (itself, a clickable parent or its list row). */
    private boolean tap(String target) {
        List<View> matches = new ArrayList<>();
        find(screenRoot(), target, matches);
        for (View match : matches) {
            for (View view = match; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
                if (view.isClickable()) {
                    System.out.println("tap '" + target + "'");
                    view.performClick();
                    return true;
                }
                if (view.getParent() instanceof AdapterView) {   // a list row: the list takes its tap
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    System.out.println("tap '" + target + "'");
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    return true;
                }
            }
        }
        return false;
    }

    private static void find(View view, String target, List<View> matches) {
        if (!view.isShown()) {
            return;
        }
        if (target.equals(idName(view))
                || view instanceof TextView && target.equalsIgnoreCase(((TextView) view).getText().toString().trim())) {
            matches.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                find(group.getChildAt(i), target, matches);
            }
        }
    }

    /** The newest permission request no step has answered yet, and the page that made it; null if none. */
    private Page asking() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            PermissionsRequest request = shadowOf(stack.get(i).activity()).getLastRequestedPermission();
            if (request != null && !answered.contains(request)) {
                return stack.get(i);
            }
        }
        return null;
    }

    /** The phone's user grants or denies the permissions of the newest request; the result goes to the page that asked. */
    private void answerPermissions(boolean allow) {
        Page page = asking();
        if (page == null) {
            System.out.println("no permission request to answer");
            return;
        }
        PermissionsRequest request = shadowOf(page.activity()).getLastRequestedPermission();
        answered.add(request);
        System.out.println((allow ? "allow " : "deny ") + String.join(", ", request.requestedPermissions));
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // No system permission dialog is shown or drawn, and the asking activity is not paused.
        // The grant or denial is applied to the app, and the callback is invoked directly.
        page.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void back() {
        System.out.println("press back");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else {
            top().activity().onBackPressed();
        }
    }

    // ---- the user's eyes ----

    private void show(String after) throws Exception {
        String screen = settle();
        System.out.println();
        System.out.println("=== after '" + after + "': " + screen);
        Page asking = asking();
        if (asking != null) {
            System.out.println("permission request: " + String.join(", ",
                    shadowOf(asking.activity()).getLastRequestedPermission().requestedPermissions));
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
            lastToast = toast;
        }
        File png = new File(OUT, String.format("%02d-%s.png", shot++, after.replaceAll("[^A-Za-z0-9]+", "_")));
        try (OutputStream out = new FileOutputStream(png)) {
            render().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png);
    }

    private String describe() {
        Activity activity = top().activity();
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName());
        text.append(" \"").append(activity.getTitle()).append('"');
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append(", under a dialog:");
            list(dialog.getWindow().getDecorView(), text);
        } else {
            list(activity.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void list(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 || view instanceof EditText) {
            TextView textView = (TextView) view;
            String kind = view instanceof EditText ? "input" : view instanceof Button || view.isClickable() ? "button" : "text";
            text.append("\n    ").append(kind).append(": ").append(textView.getText().toString().replace('\n', ' '));
            String id = idName(view);
            if (id != null) {
                text.append("  (").append(id).append(')');
            }
        } else if (view instanceof WebView) {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            text.append("\n    web page: ").append(url == null ? "(none loaded)" : url);
        } else if (view.isClickable() && idName(view) != null && !(view instanceof ViewGroup)) {
            text.append("\n    button: (").append(idName(view)).append(')');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                list(group.getChildAt(i), text);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The stack's windows (some are translucent), with an open dialog drawn over it on a dimmed screen. */
    private Bitmap render() {
        View game = stack.get(0).activity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(game.getWidth(), 1), Math.max(game.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFFFFFFF);
        for (Page page : stack) {
            page.activity().getWindow().getDecorView().draw(canvas);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
