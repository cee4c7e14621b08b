/*
 * A Robolectric test opens CommonCategoryGameActivity while offline and waits until its footer
 * shows the load error. It then points the app at StandInServer and taps the footer to reload the
 * page. The test checks which games the server returns, that the loading cover is hidden, and that
 * tapping a row starts GameDetailActivity with that game's id. It sets the server address itself
 * and uses the waitFor loop from StartedScreensTest, since this class has no setUp.
 */
package io.melrevan.virtualapp.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shanwan.virtual.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.melrevan.virtualapp.AppConfig;
import io.melrevan.virtualapp.adapter.GeneralTypeAdapter;
import io.melrevan.virtualapp.bean.FootBean;
import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.ui.common.CommonCategoryGameActivity;
import io.melrevan.virtualapp.ui.detail.GameDetailActivity;
import server.StandInServer;

/** The game lists that the started screens page from the server. */
@RunWith(RobolectricTestRunner.class)
public class GameListScreensTest {

    @Test
    public void aCategoryListLoadsItsGamesAndARowOpensTheDetail() throws Exception {
        // The error state is reached only once the first page has failed to load from this
        // unreachable local address.
        AppConfig.primaryBaseUrl = "http://127.0.0.1:9/"; // offline first: the footer offers the page again
        Intent intent = new Intent().putExtra("type", 0).putExtra("id", "1").putExtra("name", "休闲");
        CommonCategoryGameActivity list = Robolectric.buildActivity(CommonCategoryGameActivity.class, intent).setup().visible().get();
        RecyclerView recyclerView = list.findViewById(R.id.recyclerView);
        // The wait holds for three things at once: a bound holder, a footer bean in the error
        // state, and the retry text on the row. Then no page is still in flight when the click
        // below happens.
        StartedScreensTest.waitFor(() -> recyclerView.findViewHolderForAdapterPosition(0) != null // no page in flight
                && ((FootBean) ((GeneralTypeAdapter) recyclerView.getAdapter()).getItems().get(0)).getState() == FootBean.STATE_ERROR
                && "加载失败，点击重试".contentEquals(((TextView) recyclerView.findViewHolderForAdapterPosition(0).itemView).getText()));
        // StandInServer.start also returns the address for the tap's reload.
        AppConfig.primaryBaseUrl = StandInServer.start();
        recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartedScreensTest.waitFor(() -> recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 1);
        List<?> items = ((GeneralTypeAdapter) recyclerView.getAdapter()).getItems();
        // The category page from the server holds games 102 and 104, in that order, ahead of the
        // footer.
        assertEquals(102, ((HomeGameCardBean) items.get(0)).getGameId());
        assertEquals(104, ((HomeGameCardBean) items.get(1)).getGameId());
        assertEquals(View.GONE, list.findViewById(R.id.default_loading_view).getVisibility()); // the rows are uncovered
        StartedScreensTest.waitFor(() -> recyclerView.findViewHolderForAdapterPosition(1) != null);
        // Row 1 holds game 104, so the detail intent must carry id 104 under "id".
        recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("id", 0));
    }
}
