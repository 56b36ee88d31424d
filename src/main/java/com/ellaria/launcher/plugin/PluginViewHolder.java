/*
 * Base for plugin screens opened from the launcher: a subclass builds its content from an inflated
 * container, and the holder keeps the dialog that shows it so that dismiss and isShowing act on
 * that dialog.
 */
package com.ellaria.launcher.plugin;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.Launcher;

/**
 * A plugin's page or card: showLayout inflates the container layout, lets the subclass fill it and
 * shows the result in a full-screen dialog over the launcher.
 */
public abstract class PluginViewHolder implements View.OnClickListener {

    protected Context context;

    private final Launcher launcher;

    private Dialog dialog;

    public PluginViewHolder(Launcher launcher) {
        this.launcher = launcher;
        this.context = launcher;
    }

    /**
     * Fills the inflated container and returns the view to show.
     */
    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    public abstract long getItemId();

    public void showLayout(int containerLayout) {
        LayoutInflater inflater = LayoutInflater.from(launcher);
        // No parent is given, so the root layout attributes of the container are not applied; the
        // subclass decides what view to return.
        ViewGroup container = (ViewGroup) inflater.inflate(containerLayout, null, false);
        View view = onCreateView(inflater, container);
        // Each call makes a new dialog and replaces the stored one, so dismiss and isShowing only
        // see the latest dialog.
        dialog = new Dialog(launcher, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Closes the dialog; from another thread the dialog posts the close to its own thread.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
