/*
 * One game's fields, named as in the backend answer; Serializable so it can be passed as an intent
 * extra.
 */
package com.zalrezo.elfin.entity;

import java.io.Serializable;

public class GameInfo implements Serializable {
    public String Name;
    public String Icon;
    public String Intro;
    public String PackageName;
    public String DownLoadUrl;
    /** "1" when the game is listed */
    public String IsShow;
}
