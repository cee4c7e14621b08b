/*
 * Collects a feedback text, an optional contact and picked pictures, and posts them to the
 * feedback endpoint. The picture grid's adapter holds the paths: album results that arrive with
 * REQUEST_PICTURES are handed to it, and submit encodes them with
 * CommentPublishActivity.encodePictures. The intent decides whether the feedback concerns a game:
 * game_name drives the title, while flag and game_id are passed through as received.
 */
package io.melrevan.virtualapp.ui.feedback;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shanwan.virtual.R;

import java.util.HashMap;
import java.util.Map;

import bzdevicesinfo.ToastUtil;
import butterknife.BindView;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.FeedbackPicSelectAdapter;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.album.PhotoAlbumShowActivity;
import io.melrevan.virtualapp.ui.detail.CommentPublishActivity;

/**
 * Feedback: a text, a contact and up to five pictures. flag 1 with game_id/game_name is feedback
 * on a game; without them it is on the app.
 */
public class FeedBackActivity extends BaseLogicActivity {
    /**
     * Only album results carrying this request code are taken in onActivityResult.
     */
    static final int REQUEST_PICTURES = 99;
    @BindView(R.id.tv_feedback_title)
    TextView tvTitle;
    @BindView(R.id.et_feedback_content)
    EditText etContent;
    @BindView(R.id.et_feedback_contact)
    EditText etContact;
    @BindView(R.id.rv_feedback_pics)
    RecyclerView rvPics;
    private FeedbackPicSelectAdapter picAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void setupContent() {
        String gameName = getIntent().getStringExtra("game_name");
        // An empty or absent game_name gives the generic title; otherwise the name follows the
        // prefix.
        tvTitle.setText(TextUtils.isEmpty(gameName) ? "意见反馈" : "反馈：" + gameName);
        picAdapter = new FeedbackPicSelectAdapter(this);
        rvPics.setLayoutManager(new GridLayoutManager(this, 4));
        rvPics.setAdapter(picAdapter);
        findViewById(R.id.iv_feedback_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_feedback_submit).setOnClickListener(v -> submit());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICTURES && resultCode == RESULT_OK && data != null) {
            // The album's selection goes to the adapter, which owns the picture paths used by
            // submit.
            picAdapter.setPaths(data.getStringArrayListExtra(PhotoAlbumShowActivity.EXTRA_PATHS));
        }
    }

    private void submit() {
        String content = etContent.getText().toString().trim();
        // Only the text is required; whitespace alone counts as empty after the trim.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请描述您遇到的问题");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // flag defaults to 0 and game_id to null when the intent lacks them.
        params.put("flag", getIntent().getIntExtra("flag", 0));
        params.put("game_id", getIntent().getStringExtra("game_id"));
        params.put("content", content);
        // contact may be empty and is sent trimmed either way.
        params.put("contact", etContact.getText().toString().trim());
        // Files that cannot be read are skipped by encodePictures, so this field may be an empty
        // string.
        params.put("pics", CommentPublishActivity.encodePictures(picAdapter.getPaths()));
        // Feedback without an account is allowed; uid is added only when logged in.
        if (UserManager.getInstance().isLogin()) {
            params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        }
        OkhttpRequestUtil.post(this, ServiceInterface.feedbackSubmit, params, new ContextHttpCallback(this) {
            @Override
            public void onSuccess(String response, int id) {
                ToastUtil.show("感谢您的反馈");
                // The screen closes only on success; on failure or error the message is toasted
                // and the form stays filled for another try.
                finish();
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.show(message);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.show(message);
            }
        });
    }
}
