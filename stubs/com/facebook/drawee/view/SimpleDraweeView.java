// Stand-in for Fresco's SimpleDraweeView (not part of this app); see README. Records the setup only.
package com.facebook.drawee.view;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;

/**
 * Not a View here, unlike Fresco's SimpleDraweeView.
 */
public class SimpleDraweeView {

	/** The supplier given to initialize, or null before it. */
	public static PipelineDraweeControllerBuilderSupplier supplier;

	public static void initialize(PipelineDraweeControllerBuilderSupplier s) {
		supplier = s;
	}
}
