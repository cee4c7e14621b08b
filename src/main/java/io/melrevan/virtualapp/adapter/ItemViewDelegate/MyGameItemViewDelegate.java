/*
 * Binds one of the user's games. The start button's code and label come from comparing the
 * installed version code with the bean's version code. The shared deleteMode flag switches every
 * row between a start button and a check box. The check state lives in the bean, not in the view,
 * so it survives recycling and the caller can collect the checked games from its beans. The
 * ViewHolder fields are filled by ButterKnife from the @BindView ids.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.AppInfoManager;
import bzdevicesinfo.ClickCallback;

import com.blankj.utilcode.util.AppUtils;
import com.io.virtual.models.AppModel;
import com.shanwan.virtual.R;
import com.xmbz.base.utils.ImageLoader2;

import io.melrevan.virtualapp.bean.HomeGameBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A row of my games: icon, name, size and a start button. A row tap answers 1000 (open); the
 * button answers 1001 (download, or play a QQ mini game), 1006 when the installed copy is older
 * than the store's (update on the detail page), or 1000 when it is installed and current. In
 * delete mode the row shows a check box instead of the button and a tap toggles the game's check.
 */
public class MyGameItemViewDelegate extends ItemViewBinder<HomeGameBean, MyGameItemViewDelegate.ViewHolder> {
    private final ClickCallback<HomeGameBean> listener;
    /**
     * Read only during bind, so after setDeleteMode the caller must rebind the rows (for example
     * with notifyDataSetChanged) before the change shows.
     */
    private boolean deleteMode;

    public MyGameItemViewDelegate(ClickCallback<HomeGameBean> listener) {
        this.listener = listener;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_my_game, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeGameBean bean) {
        ImageLoader2.display(bean.getLlLogo(), holder.ivIcon, R.drawable.bz_home_game_default_icon);
        holder.tvName.setText(bean.getName());
        holder.tvSize.setText(bean.getSizeTxt());
        // The check box and the start button swap visibility, so exactly one of them shows in each
        // mode.
        holder.ckbSelect.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        holder.tvStart.setVisibility(deleteMode ? View.GONE : View.VISIBLE);
        // The view is set from the bean on every bind, so a recycled check box shows this game's
        // state and not the last game's.
        holder.ckbSelect.setChecked(bean.isChecked());
        // Worked out once per bind: if the game is installed or updated later, the button keeps
        // its old code until the row is bound again.
        int code = startCode(bean);
        // Label picks: 1006 gives "更新", 1000 gives "打开", and a 1001 code reads "秒玩" for gameType 5
        // and "下载" otherwise.
        holder.tvStart.setText(code == 1006 ? "更新" : code == 1000 ? "打开" : bean.getGameType() == 5 ? "秒玩" : "下载");
        holder.tvStart.setOnClickListener(v -> listener.onClick(bean, code));
        // Copies the box's new state back into the bean after the user toggles it.
        holder.ckbSelect.setOnClickListener(v -> bean.setChecked(holder.ckbSelect.isChecked()));
        holder.itemView.setOnClickListener(v -> {
            if (deleteMode) {
                // In delete mode a row tap flips the bean and mirrors it to the box, and nothing
                // is reported to the listener.
                bean.setChecked(!bean.isChecked());
                holder.ckbSelect.setChecked(bean.isChecked());
            } else {
                listener.onClick(bean, 1000);
            }
        });
    }

    /** The installed version is read from the sandbox (appStart 1/3) or the system (appStart 2). */
    private int startCode(HomeGameBean bean) {
        // gameType 5 always gives 1001 without looking up any install.
        if (bean.getGameType() == 5) {
            return 1001;
        }
        // -1 stands for not installed; it stays -1 when the lookup finds nothing.
        long installed = -1;
        if (bean.getAppStart() == 2) {
            if (AppUtils.isAppInstalled(bean.getApkName())) {
                installed = AppUtils.getAppVersionCode(bean.getApkName());
            }
        } else {
            AppModel model = AppInfoManager.getInstance().getAppModel(bean.getApkName());
            if (model != null) {
                installed = model.versionCode;
            }
        }
        if (installed < 0) {
            return 1001;
        }
        try {
            // Installed 10 against store "12" gives 1006, against "10" or "9" gives 1000.
            return installed < Long.parseLong(bean.getVersion_code()) ? 1006 : 1000;
        } catch (NumberFormatException e) {
            return 1000;
        }
    }

    /**
     * ButterKnife writes into these fields, so they must not be private.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ckb_select)
        CheckBox ckbSelect;
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_game_name)
        TextView tvName;
        @BindView(R.id.tv_size)
        TextView tvSize;
        @BindView(R.id.tv_start)
        TextView tvStart;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
