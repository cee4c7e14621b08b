/*
 * Renders a single-choice list of clean-up intervals given as day-count strings, where "-1" means
 * no interval, and saves the chosen option to preferences. The owner sets defaultTime and
 * selectedPosition through the setters before binding. onBindViewHolder labels each option, marks
 * the default option, and selects the checkbox of the row at selectedPosition. Tapping a checkbox
 * stores that row's position, writes the preferences through saveTime and refreshes the whole
 * adapter, so only the new row appears selected.
 */
package io.melrevan.virtualapp.adapter.ItemViewDelegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.shanwan.virtual.R;

import io.melrevan.virtualapp.PrefKeys;
import io.melrevan.virtualapp.utils.PreferenceHelper;

import me.drakeet.multitype.ItemViewBinder;

public class SpaceClearTimeDelegate extends ItemViewBinder<String, SpaceClearTimeDelegate.ViewHolder> {

    /**
     * Adapter position of the selected row, compared with each holder's position during bind. If
     * it is never set it stays 0, so the first row shows as selected.
     */
    private int selectedPosition;
    /**
     * Stays null until setDefaultTime is called; until then no option gets the "(默认)" suffix.
     */
    private String defaultTime;

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_space_clear_setting, parent, false);
        return new ViewHolder(v);
    }

    private void onTimeSelected(ViewHolder holder, String item, View v) {
        selectedPosition = holder.getAdapterPosition();
        saveTime(item);
        // A full refresh is needed so the previously selected row is rebound and loses its
        // selected state.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull String item) {
        // "-1" is labelled "不设置" and any other value is labelled as its number plus "天". The
        // option equal to defaultTime also gets "(默认)", so "7" as the default reads "7天(默认)".
        if (item.equals(defaultTime)) {
            if (item.equals("-1")) {
                viewHolder.tvTime.setText("不设置(默认)");
            } else {
                viewHolder.tvTime.setText(item + "天(默认)");
            }
        } else {
            if (item.equals("-1")) {
                viewHolder.tvTime.setText("不设置");
            } else {
                viewHolder.tvTime.setText(item + "天");
            }
        }
        viewHolder.checkboxTimeSelect.setSelected(viewHolder.getAdapterPosition() == selectedPosition);

        // The listener captures this holder and item, and onTimeSelected reads the holder's
        // position again when tapped.
        viewHolder.checkboxTimeSelect.setOnClickListener(v -> onTimeSelected(viewHolder, item, v));
    }

    private void saveTime(String day) {
        // "-1" stores the day key and removes the interval key. Any other value stores the day
        // string plus the interval in milliseconds.
        if (day.equals("-1")) {
            PreferenceHelper.getInstance().putString(PrefKeys.SPACE_CLEAR_TIME_KEY, "-1");
            PreferenceHelper.getInstance().remove(PrefKeys.SPACE_CLEAR_TIMESTAMP_KEY);
        } else {
            PreferenceHelper.getInstance().putString(PrefKeys.SPACE_CLEAR_TIME_KEY, day);

            // The cast to long comes before the multiplication, so the product does not overflow
            // int. For example, 7 days gives 604,800,000 ms, and 30 days gives 2,592,000,000 ms,
            // which is above int's maximum of 2,147,483,647. A day string that is not a number
            // makes parseInt throw NumberFormatException.
            long time = (long) Integer.parseInt(day) * 24 * 60 * 60 * 1000;
            PreferenceHelper.getInstance().putLong(PrefKeys.SPACE_CLEAR_TIMESTAMP_KEY, time);
        }
    }

    public void setDefaultTime(String defaultTime) {
        this.defaultTime = defaultTime;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * This id comes from another package's R class, so item_space_clear_setting must contain a
         * view with that id.
         */
        @BindView(com.shanwan.record.R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.checkbox_time_select)
        ImageView checkboxTimeSelect;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
