/*
 * Posts the task id, game id and user id to the task report endpoint. The reply is not inspected,
 * so the caller learns nothing about success.
 */
package io.melrevan.virtualapp.manager;

import java.util.HashMap;
import java.util.Map;

import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.ContextHttpCallback;

/** Reports a finished user task (8: shared a game) for its reward; only for a logged-in user. */
public class TaskReportManager {
    private static final TaskReportManager INSTANCE = new TaskReportManager();

    public static TaskReportManager getInstance() {
        return INSTANCE;
    }

    public void report(int taskId, String gameId) {
        // Returning here when logged out keeps getUserInfo below from being null.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("task_id", taskId);
        params.put("game_id", gameId);
        params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        OkhttpRequestUtil.post(AppGlobals.getContext(), ServiceInterface.taskReport, params,
                new ContextHttpCallback(AppGlobals.getContext()));
    }
}
