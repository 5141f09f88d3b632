/*
 * One page of inbox messages with nextCursorId, dialog windows and a recommendation context map,
 * plus the inherited error fields.
 */
package com.syvolio.live.chat.model;

import com.syvolio.live.appdialog.model.AppDialogModel;

import java.util.List;
import java.util.Map;

public class InboxMessageResult extends OldResultData {

    public List<FKInboxMessage> list;
    public String nextCursorId;
    public List<AppDialogModel> windows;
    public Map<String, Object> recommendContext;

}
