package lds.cn.chatcore.enums;

/**
 * 码表类别(同步码表时逐个发送)
 */
public enum MasterType {
    //性别
    GENDER,
    //省市
    AREA
}
