/*
 * Plain data record linking a product to one displayed value for a type and a UI language.
 * Lombok's @Data generates accessors, equals and hashCode, while toString is written by hand.
 */
package com.cyralix.link.db.entities;

import lombok.Data;

/**
 * 程序和视图环境关系对象
 */
@Data
public class ProgramEntity {

    /**
     * Language codes matching the CN, TW and US versions named on the language field.
     */
    public static String LANGUAGE_CN = "zh-CN";
    public static String LANGUAGE_TW = "zh-TW";
    public static String LANGUAGE_US = "en-US";

    /**
     * 产品编号
     */
    private String productNumber;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 类型
     */
    private int type;
    /**
     * 用户界面语言版本（CN,TW,US）
     */
    private String language;
    /**
     * 展示给用户的值
     */
    private String value;
    private String identifier;
    private int isEc;

    @Override
    public String toString() {
        // Labels the output ViewEnvironment and lists every field, including identifier and isEc.
        return "ViewEnvironment {"
                + "productNumber:" + productNumber + ", "
                + "productName:" + productName + ", "
                + "type:" + type + ", "
                + "language:" + language + ", "
                + "value:" + value + ", "
                + "identifier:" + identifier + ", "
                + "isEc:" + isEc + "}";
    }
}
