/*
 * A marker tile whose only data is its localised label; the package name, icon and all other
 * fields keep their defaults.
 */
package com.io.virtual.models;

import android.content.Context;

import com.shanwan.virtual.R;

/**
 * The launchpad's "添加游戏" tile, which opens the list of the device's apps. It stays in the grid
 * when a game is added: only an AddButtonModel slot gives its place to a new game.
 */
public class AddGameModel extends AppModel {

    public AddGameModel(Context context) {
        name = context.getString(R.string.space_add_game);
    }
}
