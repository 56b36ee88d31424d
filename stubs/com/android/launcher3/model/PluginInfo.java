// Stand-in for the launcher host's PluginInfo model (not part of this app); see README.
package com.android.launcher3.model;

/** A plugin icon on the workspace. */
public class PluginInfo {
	public CharSequence title;
	public String name;
	public long container;
	public long screenId;
	public int cellX;
	public int cellY;
	public int spanX = 1;
	public int spanY = 1;
}
