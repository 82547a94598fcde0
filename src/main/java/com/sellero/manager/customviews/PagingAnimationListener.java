/*
 * Single-method callback signalling that a paging animation has ended.
 */
package com.sellero.manager.customviews;

public interface PagingAnimationListener {
    void onAnimationEnd();
}
