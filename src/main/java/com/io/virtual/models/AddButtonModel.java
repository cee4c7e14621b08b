package com.io.virtual.models;

/**
 * A launchpad tile that is not a game (the add tile); a new game takes its place in the grid.
 */
public class AddButtonModel extends AppModel {
}
