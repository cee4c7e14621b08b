package com.io.virtual.models;

import android.content.Context;

import com.shanwan.virtual.R;

/**
 * The launchpad's "添加游戏" tile, which opens the list of the device's apps.
 */
public class AddGameModel extends AddButtonModel {

    public AddGameModel(Context context) {
        name = context.getString(R.string.space_add_game);
    }
}
