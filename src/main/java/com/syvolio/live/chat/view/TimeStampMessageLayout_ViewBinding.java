/*
 * Butter Knife view binding for TimeStampMessageLayout: the constructor finds R.id.time_stamp_view
 * in source, checks it is a TextView and stores it in the target's timeStampView. unbind clears
 * that field and the target reference.
 */
package com.syvolio.live.chat.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.syvolio.live.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TimeStampMessageLayout_ViewBinding implements Unbinder {

    @UiThread
    public TimeStampMessageLayout_ViewBinding(TimeStampMessageLayout target, View source) {
        this.target = target;

        target.timeStampView = Utils.findRequiredViewAsType(source, R.id.time_stamp_view, "field 'timeStampView'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TimeStampMessageLayout target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timeStampView = null;
    }

    public TimeStampMessageLayout target;
}
