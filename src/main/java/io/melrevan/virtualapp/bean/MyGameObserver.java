/*
 * Adapts java.util.Observer: the notification argument is cast to a list of HomeGameBean and
 * passed to the abstract update on the main thread.
 */
package io.melrevan.virtualapp.bean;

import com.blankj.utilcode.util.ThreadUtils;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class MyGameObserver implements Observer {

    @Override
    public void update(Observable o, Object arg) {
        try {
            // The cast is unchecked: a non-List argument throws here and leads to update(null),
            // and a null argument also passes through as null.
            List<HomeGameBean> list = (List<HomeGameBean>) arg;
            ThreadUtils.runOnUiThread(() -> {
                update(list);
            });
        } catch (Exception e) {
            e.printStackTrace();
            ThreadUtils.runOnUiThread(() -> {
                update(null);
            });
        }
    }

    public abstract void update(List<HomeGameBean> list);
}
