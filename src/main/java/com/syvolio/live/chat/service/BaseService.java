/*
 * Declares the callback contract through which list services report progress and results.
 */
package com.syvolio.live.chat.service;

import java.util.List;

public interface BaseService<T> {

    interface ServiceListResultCallback<T> {
        void onStart();

        void onResult(List<T> list);

        void onError();

        void onEmpty();
    }
}
