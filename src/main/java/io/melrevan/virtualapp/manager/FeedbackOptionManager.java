/*
 * Holds the feedback choices loaded by loadOptions in one shared instance; getOptions returns
 * whatever the last successful load stored.
 */
package io.melrevan.virtualapp.manager;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.JsonHttpCallback;

/** The problems a player can pick when giving feedback on a game, loaded from the server. */
public class FeedbackOptionManager {
    private static final FeedbackOptionManager INSTANCE = new FeedbackOptionManager();
    /**
     * Null until a load succeeds; failures leave it unchanged.
     */
    private List<Option> options;

    public static FeedbackOptionManager getInstance() {
        return INSTANCE;
    }

    public List<Option> getOptions() {
        return options;
    }

    public void loadOptions(Activity activity) {
        OkhttpRequestUtil.post(activity, ServiceInterface.feedbackOptions, new HashMap<String, Object>(),
                new JsonHttpCallback<List<Option>>(activity, new TypeToken<List<Option>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(List<Option> response, int id) {
                        // An absent data field becomes an empty list, so null means not loaded yet
                        // and empty means the server sent no options.
                        options = response == null ? new ArrayList<>() : response;
                    }
                });
    }

    /**
     * Filled by Gson from each data item's id and title fields.
     */
    public static class Option {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
