/*
 * Reward-ad dialog that starts the ad as soon as its view is built. It reports the user's choice
 * through a DialogCallback, with 200 to continue or 199 to close. The ad id, game name and logo
 * travel in the arguments Bundle, and the callback in a field.
 */
package io.melrevan.virtualapp.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import bzdevicesinfo.DialogCallback;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.manager.AdManager;

/**
 * Shown while a game downloads when its reward ad is configured: it plays the ad and then offers
 * to go on (200, download continues) or to close (199, the download pauses).
 */
public class GameWaiteAdDialog extends DialogFragment {

    /**
     * Held as a field rather than in the arguments Bundle, so only an instance made by newInstance
     * has it.
     */
    private DialogCallback callback;

    /**
     * Use this instead of the constructor. It puts adId, name and logo in the arguments and
     * attaches the callback.
     */
    public static GameWaiteAdDialog newInstance(String adId, String name, String logo, DialogCallback callback) {
        GameWaiteAdDialog dialog = new GameWaiteAdDialog();
        Bundle args = new Bundle();
        args.putString("adId", adId);
        args.putString("name", name);
        args.putString("logo", logo);
        dialog.setArguments(args);
        dialog.callback = callback;
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_wait_ad, container, false);
        ((TextView) view.findViewById(R.id.tv_name)).setText(requireArguments().getString("name"));
        view.findViewById(R.id.tv_continue).setOnClickListener(v -> close(200));
        view.findViewById(R.id.iv_close).setOnClickListener(v -> close(199));
        // The ad starts every time the view is created. The cast requires the host activity to be
        // an AppCompatActivity.
        AdManager.getInstance().showRewardVideo((AppCompatActivity) requireActivity(), requireArguments().getString("adId"));
        return view;
    }

    /**
     * Dismisses first, then passes code with an empty result string. This happens only when a
     * callback is set.
     */
    private void close(int code) {
        dismiss();
        if (callback != null) {
            callback.onResult("", code);
        }
    }
}
