package com.io.virtual.models;

/**
 * A launchpad slot that is not a game; a new game takes its place in the grid.
 */
public class AddButtonModel extends AppModel {
}
