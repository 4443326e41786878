/*
 * Holds one product-library record as plain string fields: product identity, mic and rec parameter
 * numbers, and the debug environment's id, name, unlock key and path. Lombok's @Data generates
 * getters, setters, equals, hashCode and toString.
 */
package com.cyralix.link.db.entities;

import lombok.Data;

/**
 * 产品库
 */
@Data
public class ProductLibrary {
    /**
     * 厂商产品编号
     */
    private String productNumber;
    /**
     * 产品标识符
     */
    private String productIdentifier;
    /**
     * 矫正参数编号（mic）
     */
    private String micNumber;
    /**
     * 兼容参数编号（rec）
     */
    private String recNumber;
    /**
     * 调试环境编号
     */
    private String libraryNumber;
    /**
     * 调试环境标识
     */
    private String libraryId;
    /**
     * 调试环境名称
     */
    private String libraryName;
    /**
     * 调试环境开锁码
     */
    private String libraryUnlockKey;
    /**
     * 调试环境路径
     */
    private String libraryPath;
    private String productIndex;
    /**
     * 产品名称
     */
    private String productName;
    private String remarks;
}
