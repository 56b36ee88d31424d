/*
 * An empty implementation of the support-library interface; CleanCardView.bindCard creates one
 * instance of it.
 */
package com.xm.taskclean;

final class EmptyTransformation implements android.support.v4.h.k {
}
