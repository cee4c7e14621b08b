/*
 * Lets the user rate a game, write text with inserted face names and, when allowed, attach up to
 * three pictures, then posts it all to the comment endpoint. The pics list backs the picture grid:
 * picked paths followed by the literal "add" tile while there is room, rebuilt only by
 * showPictures. The album screen is seeded through the static AlbumSelection and AlbumConfig
 * before it starts, and its picks come back through onActivityResult. A successful post sets
 * RESULT_OK and finishes.
 */
package io.melrevan.virtualapp.ui.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.shanwan.virtual.R;
import com.xmbz.base.utils.IntentUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bzdevicesinfo.OnFaceClickListener;
import bzdevicesinfo.ToastUtil;
import butterknife.BindView;
import io.melrevan.virtualapp.OkhttpRequestUtil;
import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.adapter.CommentFacePagerAdapter;
import io.melrevan.virtualapp.adapter.CommentPicsAdapter;
import io.melrevan.virtualapp.http.ContextHttpCallback;
import io.melrevan.virtualapp.manager.UserManager;
import io.melrevan.virtualapp.ui.BaseLogicActivity;
import io.melrevan.virtualapp.ui.album.AlbumConfig;
import io.melrevan.virtualapp.ui.album.AlbumSelection;
import io.melrevan.virtualapp.ui.album.PhotoAlbumShowActivity;
import io.melrevan.virtualapp.utils.DialogUtils;

/**
 * Writes (or, with my_comment_key, rewrites) the user's comment on a game: stars, text with faces,
 * and pictures when the game allows them (pic_state "1").
 */
public class CommentPublishActivity extends BaseLogicActivity {
    /**
     * Only album results carrying this code are taken in onActivityResult.
     */
    static final int REQUEST_PICTURES = 100;
    private static final int MAX_PICTURES = 3;
    @BindView(R.id.tv_publish_title)
    TextView tvTitle;
    @BindView(R.id.rb_publish_star)
    RatingBar rbStar;
    @BindView(R.id.et_publish_content)
    EditText etContent;
    @BindView(R.id.vp_publish_faces)
    ViewPager vpFaces;
    @BindView(R.id.rv_publish_pics)
    RecyclerView rvPics;
    /**
     * Picked paths, then "add" when fewer than MAX_PICTURES; stays empty when pictures are off.
     */
    private final List<String> pics = new ArrayList<>();
    private CommentPicsAdapter picsAdapter;
    private String gameId;
    /**
     * Null for a first comment; sent unchanged as comment_key.
     */
    private String myCommentKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_publish;
    }

    @Override
    protected void setupContent() {
        gameId = getIntent().getStringExtra("gameId");
        myCommentKey = getIntent().getStringExtra("my_comment_key");
        tvTitle.setText(getIntent().getStringExtra("gameName"));
        rbStar.setRating(getIntent().getIntExtra("starNum", 0));
        vpFaces.setAdapter(new CommentFacePagerAdapter(this, new OnFaceClickListener() {
            @Override
            public void onFaceClick(String faceName, int resId) {
                // The face goes in as its name text at the cursor.
                etContent.getText().insert(etContent.getSelectionStart(), faceName);
            }

            @Override
            public void onDeleteClick() {
                int end = etContent.getSelectionStart();
                // At the start of the text there is nothing before the cursor, so nothing is
                // deleted.
                if (end > 0) {
                    etContent.getText().delete(end - 1, end);
                }
            }
        }));
        findViewById(R.id.iv_publish_face).setOnClickListener(v ->
                vpFaces.setVisibility(vpFaces.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        findViewById(R.id.iv_publish_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_publish_submit).setOnClickListener(v -> publish());
        // pic_state must be exactly "1"; otherwise the grid is hidden and picsAdapter stays null,
        // which onActivityResult checks.
        if ("1".equals(getIntent().getStringExtra("pic_state"))) {
            pics.add("add");
            picsAdapter = new CommentPicsAdapter(this, pics, (pic, position) -> onPicAction((String) pic, position));
            rvPics.setLayoutManager(new GridLayoutManager(this, 4));
            rvPics.setAdapter(picsAdapter);
        } else {
            rvPics.setVisibility(View.GONE);
        }
    }

    private void onPicAction(String pic, int position) {
        if (position == CommentPicsAdapter.PicActionCode.ADD_POSITION) {
            AlbumSelection.selectedPaths.clear();
            // The album gets the current picks without the add tile, which is always last. For [a,
            // b, add] that is subList(0, 2) = [a, b]; for a full [a, b, c] it is all three.
            AlbumSelection.selectedPaths.addAll(pics.subList(0, pics.size() - (pics.contains("add") ? 1 : 0)));
            // These are global album settings, so they are set again before every start.
            AlbumConfig.maxSelectCount = MAX_PICTURES;
            IntentUtils.startForResult(this, PhotoAlbumShowActivity.class, REQUEST_PICTURES);
        } else if (position == CommentPicsAdapter.PicActionCode.DELETE_POSITION) {
            pics.remove(pic);
            // showPictures clears pics before reading its argument, so it is given a copy; freeing
            // a slot also brings the add tile back.
            showPictures(new ArrayList<>(pics));
        } else {
            DialogUtils.showImagePreview(rvPics.getChildAt(position).findViewById(R.id.iv_pic), pic);
        }
    }

    /** The picked paths, then the add tile while fewer than MAX_PICTURES are picked. */
    private void showPictures(List<String> paths) {
        pics.clear();
        for (String path : paths) {
            // Drops stray add entries and caps at three. Four album paths [p1, p2, p3, p4] give
            // [p1, p2, p3] with no add tile; two give [p1, p2, add].
            if (!"add".equals(path) && pics.size() < MAX_PICTURES) {
                pics.add(path);
            }
        }
        if (pics.size() < MAX_PICTURES) {
            pics.add("add");
        }
        picsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // picsAdapter is null when pictures are off, so such a result is ignored.
        if (requestCode == REQUEST_PICTURES && resultCode == RESULT_OK && data != null && picsAdapter != null) {
            showPictures(data.getStringArrayListExtra(PhotoAlbumShowActivity.EXTRA_PATHS));
        }
    }

    private void publish() {
        String content = etContent.getText().toString().trim();
        // Ratings below one star are refused; the rating is later cast to int, so 3.5 stars goes
        // out as 3.
        if (rbStar.getRating() < 1) {
            ToastUtil.show("请为游戏打分");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("请输入评论内容");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("uid", UserManager.getInstance().getUserInfo().getShanwanUid());
        params.put("star", (int) rbStar.getRating());
        params.put("content", content);
        params.put("comment_key", myCommentKey);
        // pics may still hold "add", which encodePictures skips; with pictures off the list is
        // empty and an empty string is sent.
        params.put("pics", encodePictures(pics));
        OkhttpRequestUtil.post(this, ServiceInterface.commentPublish, params, new ContextHttpCallback(this) {
            @Override
            public void onSuccess(String response, int id) {
                ToastUtil.show("评论成功");
                // Lets the caller learn from its result that a comment was posted.
                setResult(RESULT_OK);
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

    /** The picture files, each Base64-encoded, joined by ","; the add tile and unreadable files are left out. */
    public static String encodePictures(List<String> paths) {
        StringBuilder out = new StringBuilder();
        for (String path : paths) {
            try {
                byte[] bytes = Files.readAllBytes(new File(path).toPath());
                // The comma is added only once out holds something, so a failed first file leaves
                // no leading comma; two files give "A,B". NO_WRAP keeps line breaks out of each
                // entry.
                out.append(out.length() == 0 ? "" : ",").append(Base64.encodeToString(bytes, Base64.NO_WRAP));
            } catch (Exception ignored) {
                // "add" and missing files
            }
        }
        return out.toString();
    }
}
