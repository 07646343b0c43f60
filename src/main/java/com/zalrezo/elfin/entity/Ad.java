/*
 * Field names match the keys of the ad answer, and each ad has Id, Url and Link strings.
 */
package com.zalrezo.elfin.entity;

import java.util.List;

/** the backend ad answer (GetAdImage) */
public class Ad {
    public List<DataBean> Data;

    public static class DataBean {
        public String Id;
        public String Url;
        public String Link;
    }
}
