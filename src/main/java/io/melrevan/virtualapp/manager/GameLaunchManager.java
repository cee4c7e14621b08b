/*
 * Fetches the launch configuration with a POST that has no parameters and caches the raw response
 * text for getData. Nothing waits for it: getData returns null until loadData has been called and
 * its request has succeeded, and each later success replaces the text.
 */
package io.melrevan.virtualapp.manager;

import java.util.HashMap;

import io.melrevan.virtualapp.AppGlobals;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.ContextHttpCallback;

/** The game launch settings from the server, kept as their JSON text once loaded. */
public class GameLaunchManager {
    private static final GameLaunchManager INSTANCE = new GameLaunchManager();
    /**
     * Holds the last successful response; a failed request leaves the earlier value in place.
     */
    private String data;

    public static GameLaunchManager getInstance() {
        return INSTANCE;
    }

    public String getData() {
        return data;
    }

    public void loadData() {
        OkhttpRequestUtil.post(AppGlobals.getContext(), ServiceInterface.gameLaunchConfig, new HashMap<String, Object>(),
                new ContextHttpCallback(AppGlobals.getContext()) {
                    @Override
                    public void onSuccess(String response, int id) {
                        data = response;
                    }
                });
    }
}
