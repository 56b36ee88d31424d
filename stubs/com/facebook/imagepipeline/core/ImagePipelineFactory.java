// Stand-in for Fresco's ImagePipelineFactory (not part of this app); see README. Records the setup only.
package com.facebook.imagepipeline.core;

import android.content.Context;

/**
 * Lacks Fresco's getInstance().
 */
public final class ImagePipelineFactory {

	/** The context the pipeline was set up with, or null before initialize. */
	public static Context initializedWith;

	private ImagePipelineFactory() {
	}

	public static void initialize(Context context) {
		initializedWith = context;
	}
}
