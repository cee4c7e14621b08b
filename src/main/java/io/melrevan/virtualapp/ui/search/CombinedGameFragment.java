package io.melrevan.virtualapp.ui.search;

/**
 * The "combined" result tab (shown when config 1008 is "1"): the twin of the game tab, with its
 * own list, count and keyword.
 */
public class CombinedGameFragment extends SearchGameFragment {

    public static CombinedGameFragment newInstance() {
        return new CombinedGameFragment();
    }
}
