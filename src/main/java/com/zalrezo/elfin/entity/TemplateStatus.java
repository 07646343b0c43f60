/*
 * Holds the answer's status code and remark, both as raw strings.
 */
package com.zalrezo.elfin.entity;

/** a version check's answer: status "1" close, "2" warn, "3" pass */
public class TemplateStatus {
    public String status;
    public String remark;
}
