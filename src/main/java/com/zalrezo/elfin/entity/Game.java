/*
 * Data may be null or empty; the presenter treats both as an empty page.
 */
package com.zalrezo.elfin.entity;

import java.util.List;

/** a page of the game list (GetAbnormalGameList) */
public class Game {
    public List<GameInfo> Data;
}
