package com.branedor.zxrlibrary.bean;

/**
 * 市场类型
 */
public enum ChannelType {
    zxr,
    wandoujia,
    /**
     * Java identifiers cannot start with a digit, hence the leading underscore here and on _91.
     */
    _360,
    yingyongbao,//应用宝
    xiaomi,
    baidu,
    huawei,
    jifeng,//机锋
    _91,
    pp,//pp助手
}
