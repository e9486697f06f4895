package com.branedor.zxrlibrary.bean;

/**
 * 分端
 */
public enum AppType {
    /**
     * Stored as AppVersion.productType; keep the constant names stable, since enums convert by
     * name.
     */
    Logistics,//物流端
    CargoOwner,//货主端
    HylDriver;//好运来司机端
}
