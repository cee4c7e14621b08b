/*
 * Renders a titled section whose body is a vertical nested list of "new game today" cards,
 * choosing each card's layout from its style type. Each holder builds an inner multi-type adapter
 * once, registering the video, big-image, three-image and many-image delegates, which all share
 * this delegate's click callback. On every bind, the section's HomeGameCardBeans are converted
 * into the matching per-style beans and handed to that inner adapter as a fresh list.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import bzdevicesinfo.ClickCallback;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.bean.HomeGameCardBean;
import io.melrevan.virtualapp.bean.MainHomeTodayBeanWrap;
import io.melrevan.virtualapp.bean.MainHomeTodayBigImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayMoreImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayThreeImageBean;
import io.melrevan.virtualapp.bean.MainHomeTodayVideoBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.ItemViewBinder;

import org.salient.artplayer.VideoView;

public class MainNewGameTodayRvDelegate extends
    ItemViewBinder<MainHomeTodayBeanWrap, MainNewGameTodayRvDelegate.ViewHolder> {

  /**
   * Read by the inner ViewHolder constructor and passed to every inner card delegate, so it must
   * be set before any holder is created, which the constructor ensures.
   */
  private ClickCallback<HomeGameCardBean> itemClickListener;

  class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);
      // Each section holder owns one inner adapter; onBindViewHolder only replaces its items.
      MultiTypeAdapter adapter = new MultiTypeAdapter();
      adapter.register(MainHomeTodayBigImageBean.class,
          new MainNewGameTodayBigImageDelegate(itemClickListener));
      adapter.register(MainHomeTodayThreeImageBean.class,
          new MainNewGameTodayThreeImageDelegate(itemClickListener));
      adapter.register(MainHomeTodayMoreImageBean.class,
          new MainNewGameTodayMoreImageDelegate(itemClickListener));
      MainNewGameTodayVideoDelegate videoDelegate = new MainNewGameTodayVideoDelegate(
          itemClickListener);
      adapter.register(MainHomeTodayVideoBean.class,
          videoDelegate);
      recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
          super.getItemOffsets(outRect, view, parent, state);
          parent.getChildAdapterPosition(view);
        }
      });
      recyclerView.setHasFixedSize(true);
      // Stops this inner list from dispatching nested scrolls to a scrolling parent.
      recyclerView.setNestedScrollingEnabled(false);
      final LinearLayoutManager layoutManager =
          new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
      // Applies when this list sits inside another scrolling RecyclerView: up to four inner cards
      // are laid out ahead when the section comes into view.
      layoutManager.setInitialPrefetchItemCount(4);
      recyclerView.setLayoutManager(layoutManager);

      recyclerView.setAdapter(adapter);
      // When a video card's view leaves the window, the VideoView handed to the listener is
      // paused.
      videoDelegate.setWindowDetachedListener(VideoView::pause);
    }
  }

  public MainNewGameTodayRvDelegate(ClickCallback<HomeGameCardBean> itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  @NonNull
  @Override
  protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater,
                         @NonNull ViewGroup viewGroup) {
    View view = layoutInflater.inflate(R.layout.item_recent_game_commend_rv, viewGroup,
        false);
    return new ViewHolder(view);
  }


  @Override
  protected void onBindViewHolder(@NonNull ViewHolder viewHolder,
                   @NonNull MainHomeTodayBeanWrap bean) {
    viewHolder.tvTitle.setText(bean.getTitle());

    // A new list is built on every bind, so no items carry over from the previous section.
    List<Object> list = new ArrayList<>();
    // A null or empty list gives the inner adapter no items.
    if (bean.getList() != null && bean.getList().size() > 0) {
      // Style 1 is a video card, 2 a big image, 3 an image strip (more than three images uses the scrolling layout)
      for (HomeGameCardBean cardBean : bean.getList()) {
        // Example: style 3 with five images becomes a many-image card, with two images a
        // three-image card, and with a null or empty image list it is skipped; any style other
        // than 1, 2 or 3 adds nothing.
        if (cardBean.getStyleType() == 1) {
          list.add(cardBean.getMainHomeTodayVideoBean());
        } else if (cardBean.getStyleType() == 2) {
          list.add(cardBean.getMainHomeTodayBigImageBean());
        } else {
          if (cardBean.getStyleType() == 3) {
            if (cardBean.getLlLogob() == null || cardBean.getLlLogob().size() <= 0) {
              continue;
            }
            if (cardBean.getLlLogob().size() > 3) {
              list.add(cardBean.getMainHomeTodayMoreImageBean());
            } else {
              list.add(cardBean.getMainHomeTodayThreeImageBean());
            }
          }
        }
      }
    }

    // The constructor always sets an adapter, so this branch runs and the whole inner list is
    // redrawn with the new cards.
    if (viewHolder.recyclerView.getAdapter() != null) {
      ((MultiTypeAdapter) viewHolder.recyclerView.getAdapter()).setItems(list);
      viewHolder.recyclerView.getAdapter().notifyDataSetChanged();
    }
  }
}
