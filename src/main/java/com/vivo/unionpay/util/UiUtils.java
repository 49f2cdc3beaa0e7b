/*
 * Sets up pay-screen windows so content draws under a coloured status bar, then pads title bars
 * clear of it. setupWindow lets the app draw the status bar background and lays content out full
 * screen. setStatusBarColor picks the colour and icon shade, and adjustTitle pushes a title view
 * down by the status bar's height. Each adjust call adds the height again, so a view must be
 * adjusted once.
 */
package com.vivo.unionpay.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Window and title bar set-up of the pay screens. The content is laid out under a coloured status
 * bar; the title bars get the status bar's height as top padding.
 */
public final class UiUtils {

    private UiUtils() {
    }

    public static void setupWindow(Context context) {
        // Non-activity contexts have no window, so they are left alone.
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        // Translucent status is cleared because setStatusBarColor has no effect while it is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void hideTitleBar(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }
    }

    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Starts from the current flags so the layout flags from setupWindow are kept and only
            // the light-status-bar bit changes; before API 23 only the colour is set.
            int flags = decor.getSystemUiVisibility();
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Moves the title bar's content below the status bar.
     */
    public static void adjustTitle(View titleView) {
        if (titleView == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(titleView.getContext());
        titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop() + statusBarHeight,
            titleView.getPaddingRight(), titleView.getPaddingBottom());
        // Only a fixed height grows: 48 px with a 24 px status bar becomes 72 px and keeps 48 px
        // for the content. MATCH_PARENT and WRAP_CONTENT are negative and are left alone.
        if (titleView.getLayoutParams() != null && titleView.getLayoutParams().height > 0) {
            titleView.getLayoutParams().height += statusBarHeight;
        }
    }

    public static void adjustTitleView(View titleView) {
        adjustTitle(titleView);
    }

    public static void adjustTitleBar(View titleView) {
        adjustTitle(titleView);
    }

    public static void setTitleBarPadding(View titleView) {
        adjustTitle(titleView);
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform has no such dimension, and titles are then not moved.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
