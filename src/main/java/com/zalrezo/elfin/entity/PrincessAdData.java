/*
 * Fields mirror the ad server's keys: a res code and a list of ads, each with imgs, impr and click
 * lists and a landing_url.
 */
package com.zalrezo.elfin.entity;

import java.util.List;

/** the third-party ad server's answer */
public class PrincessAdData {
    public String res;
    public List<DataBean> data;

    public static class DataBean {
        public List<ImgBean> imgs;
        public List<String> impr;
        public List<String> click;
        public String landing_url;
    }

    public static class ImgBean {
        public String url;
    }
}
