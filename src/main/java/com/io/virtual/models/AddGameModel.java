package com.io.virtual.models;

import android.content.Context;

/**
 * The launchpad's "添加游戏" tile, which opens the list of the device's apps.
 */
public class AddGameModel extends AddButtonModel {

    public AddGameModel(Context context) {
        name = "添加游戏";
    }
}
