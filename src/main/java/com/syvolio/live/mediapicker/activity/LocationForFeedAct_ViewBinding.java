/*
 * Wires the views of a LocationForFeedAct from a source view into its fields and forwards events
 * from the search field, delete icon and cancel text to the activity's handlers. The three views
 * carrying listeners are also kept here, so unbind can detach them after the target's fields are
 * cleared. The constructor runs once per binding, and a second unbind throws.
 */
package com.syvolio.live.mediapicker.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syvolio.live.R;
import com.syvolio.live.base.view.FKTitleBarLayout;

public class LocationForFeedAct_ViewBinding implements Unbinder {
    public LocationForFeedAct target;

    public View searchView;
    public View deleteView;
    public View cancelView;

    @UiThread
    public LocationForFeedAct_ViewBinding(final LocationForFeedAct target, View source) {
        this.target = target;

        View view;
        // These lookups fail with an exception naming the quoted field when the id is absent or
        // the view has the wrong type.
        target.mList = Utils.findRequiredViewAsType(source, R.id.listView, "field 'mList'", ListView.class);
        target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.titleBarLayout, "field 'titleBarLayout'", FKTitleBarLayout.class);
        // One lookup serves the field and all three listeners attached below.
        view = Utils.findRequiredView(source, R.id.search, "field 'mSearch', method 'onClick', method 'onEditorAction', and method 'onFocusChange'");
        target.mSearch = Utils.castView(view, R.id.search, "field 'mSearch'", EditText.class);
        searchView = view;
        // The debouncing listener ignores a repeat click that arrives before the previous one has
        // been released.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The handler's boolean reports whether the editor action was consumed.
                return target.onEditorAction(v, actionId, event);
            }
        });
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocusChange(v, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDeleteEt, "field 'mDeleteImg' and method 'onClick'");
        target.mDeleteImg = Utils.castView(view, R.id.ivDeleteEt, "field 'mDeleteImg'", ImageView.class);
        deleteView = view;
        // All three clicks reach the same target.onClick, which receives the clicked view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel, "field 'mCanceled' and method 'onClick'");
        target.mCanceled = Utils.castView(view, R.id.cancel, "field 'mCanceled'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mListCover = Utils.findRequiredViewAsType(source, R.id.listCover, "field 'mListCover'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied and the field nulled first, so a second call finds null and throws.
        LocationForFeedAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mList = null;
        target.titleBarLayout = null;
        target.mSearch = null;
        target.mDeleteImg = null;
        target.mCanceled = null;
        target.mListCover = null;
        // Listeners come off the saved views, because the target's fields were nulled above.
        searchView.setOnClickListener(null);

        ((TextView) searchView).setOnEditorActionListener(null);
        searchView.setOnFocusChangeListener(null);
        searchView = null;

        deleteView.setOnClickListener(null);
        deleteView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
