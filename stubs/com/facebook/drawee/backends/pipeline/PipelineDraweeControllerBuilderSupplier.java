// Stand-in for Fresco's PipelineDraweeControllerBuilderSupplier (not part of this app); see README.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Has no get(), unlike Fresco's.
 */
public class PipelineDraweeControllerBuilderSupplier {

	public final Context context;

	public PipelineDraweeControllerBuilderSupplier(Context context) {
		this.context = context;
	}
}
