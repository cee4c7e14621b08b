/*
 * Lists a game's gifts through GameDetailListFragment, reading gift_name and des for each row, and
 * puts the game's bonus text in the header above them. The game may arrive before or after the
 * view exists, so both setGameDetail and initViews try to draw the header.
 */
package io.melrevan.virtualapp.ui.detail;

import android.view.View;

import io.melrevan.virtualapp.ServiceInterface;
import io.melrevan.virtualapp.bean.GameDetailBean;

/** 福利: the game's gifts from the server, under the game's bonus text. */
public class GameDetailBenefitFragment extends GameDetailListFragment {
    private GameDetailBean gameDetail;

    public void setGameDetail(GameDetailBean gameDetail) {
        this.gameDetail = gameDetail;
        // The pager may have made the tab's view before the detail came.
        if (tvHeader != null) {
            showBonusDesc();
        }
    }

    public static GameDetailBenefitFragment newInstance(String gameId) {
        return withGameId(new GameDetailBenefitFragment(), gameId);
    }

    @Override
    protected String listPath() {
        return ServiceInterface.gameGiftList;
    }

    @Override
    protected String titleKey() {
        return "gift_name";
    }

    @Override
    protected String desKey() {
        return "des";
    }

    @Override
    protected void initViews() {
        // Drawn before the list request starts; with no game yet this does nothing and
        // setGameDetail fills it in later.
        showBonusDesc();
        super.initViews();
    }

    private void showBonusDesc() {
        // Null or empty bonus text leaves the header as the layout defines it.
        if (gameDetail != null && gameDetail.getBonusDesc() != null && !gameDetail.getBonusDesc().isEmpty()) {
            tvHeader.setText(gameDetail.getBonusDesc());
            tvHeader.setVisibility(View.VISIBLE);
        }
    }
}
