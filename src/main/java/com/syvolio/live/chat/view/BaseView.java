/*
 * Reports visibility so AbsBaseService can drop results for a hidden view.
 */
package com.syvolio.live.chat.view;

public interface BaseView {
    boolean isVisible();
}
