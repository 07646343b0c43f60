/*
 * Holds the recommended game's name, path and type as plain public fields filled from the answer.
 */
package com.zalrezo.elfin.entity;

/** the recommended game (GetFreeElfGameRecommended_New); Type "2" is a web game */
public class GameSwitchBean {
    public DataBean Data;

    public static class DataBean {
        public String Name;
        public String Path;
        public String Type;
    }
}
