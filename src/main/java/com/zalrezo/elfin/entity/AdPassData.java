/*
 * Serializable so it can travel as an intent extra keyed by AdActivity's canonical name.
 */
package com.zalrezo.elfin.entity;

import java.io.Serializable;

/** the backend ad handed to AdActivity */
public class AdPassData implements Serializable {
    public String adImgUrl;
    public String adDataId;
    public String adJumpLink;
}
