/*
 * Collects the problems a player ticks for one game and posts them as feedback. setData must run
 * before the popup is created, because onCreate reads the name, logo and options to build one
 * CheckBox per option, tagged with that option's id. The send button passes those boxes to send.
 * send joins the ticked ids and adds the game fields, plus the uid when someone is logged in. It
 * posts them to ServiceInterface.feedbackSubmit and closes the popup without waiting for the
 * reply.
 */
package io.melrevan.virtualapp.ui.feedback;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bzdevicesinfo.ToastUtil;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.manager.FeedbackOptionManager;
import io.melrevan.virtualapp.manager.UserManager;

/**
 * Asked when a player comes back from a game after a few seconds: what went wrong? The ticked
 * problems are sent as feedback (flag 2) on the game.
 */
public class GameCloseFeedbackDialog extends BasePopupView {
    private String gameName;
    private int gameId;
    private String logo;
    private String apkName;
    private boolean dataFree;
    /**
     * Starts empty, so onCreate adds no boxes if setData was never called. setData replaces it
     * with the caller's own list reference.
     */
    private List<FeedbackOptionManager.Option> options = new ArrayList<>();

    public GameCloseFeedbackDialog(@NonNull Context context) {
        super(context);
    }

    public void setData(String gameName, int gameId, String logo, String apkName, boolean dataFree,
                        List<FeedbackOptionManager.Option> options) {
        this.gameName = gameName;
        this.gameId = gameId;
        this.logo = logo;
        this.apkName = apkName;
        this.dataFree = dataFree;
        this.options = options;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_game_close_feedback;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageLoader2.loadImage(logo, (ImageView) findViewById(R.id.iv_feedback_game_icon));
        ((TextView) findViewById(R.id.tv_feedback_game_name)).setText("《" + gameName + "》玩得怎么样？遇到问题了吗？");
        LinearLayout llOptions = findViewById(R.id.ll_feedback_options);
        // This list exists only inside onCreate; the send listener captures it, and that is the
        // only way back to each option's checked state.
        List<CheckBox> boxes = new ArrayList<>();
        for (FeedbackOptionManager.Option option : options) {
            CheckBox box = new CheckBox(getContext());
            box.setText(option.getTitle());
            box.setTag(option.getId());
            llOptions.addView(box);
            boxes.add(box);
        }
        findViewById(R.id.tv_feedback_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_feedback_send).setOnClickListener(v -> send(boxes));
    }

    private void send(List<CheckBox> boxes) {
        StringBuilder ids = new StringBuilder();
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                // The comma is skipped before the first id. Ticking the options with ids 3 and 7
                // gives "3,7". Each tag holds option.getId(), set in onCreate.
                ids.append(ids.length() == 0 ? "" : ",").append(box.getTag());
            }
        }
        // With nothing ticked, a toast asks for a choice, nothing is sent and the dialog stays
        // open.
        if (ids.length() == 0) {
            ToastUtil.show("请选择遇到的问题");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("flag", 2);
        params.put("game_id", gameId);
        params.put("game_name", gameName);
        params.put("apk_name", apkName);
        // The boolean goes to the server as 1 or 0.
        params.put("is_data_free", dataFree ? 1 : 0);
        params.put("option_ids", ids.toString());
        // uid is added only for a logged-in user; otherwise the feedback is sent without it.
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        }
        OkhttpRequestUtil.post(getContext(), ServiceInterface.feedbackSubmit, params, new ContextHttpCallback(getContext()) {
            @Override
            public void onSuccess(String response, int id) {
                ToastUtil.show("感谢您的反馈");
            }
        });
        // Dismisses right after queuing the post, so the thanks toast from onSuccess appears after
        // the popup is already gone.
        dismiss();
    }
}
