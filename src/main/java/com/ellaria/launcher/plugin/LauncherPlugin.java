/*
 * The contract between the launcher and a plugin: the launcher asks the plugin for its workspace
 * icon view, menu view and icon drawable, passes clicks to onClick and calls release when it
 * stops.
 */
package com.ellaria.launcher.plugin;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;

/**
 * A launcher plugin: an icon on the workspace that runs its own action when clicked.
 */
public interface LauncherPlugin {

    /**
     * The workspace icon view, laid out for the given parent but not added to it.
     */
    BubbleTextView createIconView(ViewGroup parent);

    /**
     * Runs the plugin's action; the result is not used by the launcher.
     */
    boolean onClick();

    BubbleTextView createMenuView();

    Drawable getIcon();

    /**
     * Frees what the plugin holds; the launcher calls it when it stops.
     */
    void release();
}
