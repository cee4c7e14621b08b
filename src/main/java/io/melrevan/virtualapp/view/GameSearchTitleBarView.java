/*
 * Wraps an inflated layout and turns its back icon, search button, keyboard action and text edits
 * into calls on one GameSearchTitleBarListener. All the search paths read the field's text
 * trimmed, and each call is skipped while no listener is set. settingText is the only shared
 * state: setSearchMsg raises it around its write so afterTextChanged stays silent.
 */
package io.melrevan.virtualapp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.shanwan.virtual.R;

/**
 * The search screen's title bar: back, the keyword field and the search button. Typing reports
 * each change; the button or the keyboard's search key searches the field's text.
 */
public class GameSearchTitleBarView extends LinearLayout {
    private final EditText etSearch;
    private GameSearchTitleBarListener listener;
    /** Set while setSearchMsg writes the field, so a keyword put in by the app is not reported as typed. */
    private boolean settingText;

    public GameSearchTitleBarView(Context context) {
        this(context, null);
    }

    public GameSearchTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout is attached to this view, so findViewById below finds its children.
        LayoutInflater.from(context).inflate(R.layout.view_game_search_title_bar, this, true);
        etSearch = findViewById(R.id.et_search);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClicked();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(v -> search());
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed; returning false for any other action leaves the
            // keyboard's default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && !settingText) {
                    // Trimmed, so "  ab " reports "ab"; clearing the field reports an empty
                    // string.
                    listener.onSearchTextChanged(s.toString().trim());
                }
            }
        });
    }

    private void search() {
        if (listener != null) {
            // The text is trimmed but not checked, so an empty field still calls performSearch
            // with an empty key.
            listener.performSearch(etSearch.getText().toString().trim());
        }
    }

    public void setGameSearchTitleBarListener(GameSearchTitleBarListener listener) {
        this.listener = listener;
    }

    public void setSearchMsg(String msg) {
        settingText = true;
        // setText runs the TextWatcher at once, before settingText is cleared two lines below.
        etSearch.setText(msg);
        // Puts the cursor after the new keyword so typing continues from there.
        etSearch.setSelection(etSearch.getText().length());
        settingText = false;
    }

    public interface GameSearchTitleBarListener {
        void performSearch(String key);

        void onSearchTextChanged(String key);

        void onBackClicked();
    }
}
