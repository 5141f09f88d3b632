/*
 * Holds cursor-based paging state for a network-loaded list and guards against overlapping or
 * stale requests. load turns the cursor into the value passed to a subclass's loadPage and bumps
 * pageIndex. The subclass issues the request with an ExpandRetrofitListResultCallback, whose
 * handlers drop results when the attached view is hidden or the page index no longer matches.
 * Otherwise they advance the cursor or roll it back, sharing loading, refresh, cursor and
 * previousCursor with load.
 */
package com.syvolio.live.chat.service;

import android.text.TextUtils;
import android.util.Log;

import com.syvolio.live.chat.model.Result;
import com.syvolio.live.chat.view.BaseView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbsBaseService<T> implements BaseService<T> {

    public int pageIndex;
    /**
     * FIRST_PAGE means no page has succeeded yet; load sends a null cursor for it.
     */
    public String cursor = "FIRST_PAGE";
    public String previousCursor;
    public List<T> list = new ArrayList<>();
    public boolean loading;
    public boolean refresh;

    public BaseView view;

    public void load(final ServiceListResultCallback<T> callback, Object... params) {
        // Only one request runs at a time; a call made while loading returns before onStart.
        if (loading) return;
        callback.onStart();
        loading = true;
        String preCursor = cursor;
        if ("FIRST_PAGE".equals(cursor)) {
            preCursor = null;
        } else if (TextUtils.isEmpty(preCursor)) {
            callback.onEmpty();
            loading = false;
            return;
        }
        loadPage(callback, ++pageIndex, preCursor, params);

    }

    public abstract void loadPage(final ServiceListResultCallback<T> callback, int pageIndex, String cursor, Object... params);

    public abstract class ExpandRetrofitListResultCallback<R extends Result> implements Callback<R> {
        @Override
        public void onResponse(Call<R> call, Response<R> response) {
            Log.i("GET_RESULT_LIST", "VISIBLE:" + isViewVisible());
            if (!isViewVisible()) {
                if (refresh) cursor = previousCursor;
                refresh = false;
                loading = false;
                return;
            }
            if (getRequestPageIndex() == pageIndex) {
                if (response == null || response.body() == null || !response.body().isOk()) {
                    onError();
                    if (refresh) cursor = previousCursor;
                } else {
                    if (refresh) list.clear();
                    // previousCursor keeps the cursor this page was fetched with, so a later
                    // failed refresh can roll back to it.
                    previousCursor = cursor;
                    cursor = parseNextCursor(response.body());
                    onSuccess(response.body(), !TextUtils.isEmpty(cursor));
                }
                refresh = false;
                loading = false;
            }
        }

        @Override
        public void onFailure(Call<R> call, Throwable t) {
            if (!isViewVisible()) {
                if (refresh) cursor = previousCursor;
                refresh = false;
                loading = false;
                return;
            }
            onError();
            if (refresh) cursor = previousCursor;
            refresh = false;
            loading = false;
        }

        public abstract void onSuccess(R response, boolean hasMore);

        public abstract void onError();

        public abstract String parseNextCursor(R response);

        // 请求对应的页码，与当前页码不一致时忽略结果
        public abstract int getRequestPageIndex();
    }

    public boolean isViewVisible() {
        return view == null || view.isVisible();
    }

    public List<T> getList() {
        return list;
    }
}
