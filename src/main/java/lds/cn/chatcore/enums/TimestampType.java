/*
 * Timestamp categories with lowercase values. getValue matches on the constant name, not the
 * value, so "AREA" returns AREA while "area" returns null.
 */
package lds.cn.chatcore.enums;

/**
 * 时间戳类别(与码表类别同名)
 */
public enum TimestampType {
    GENDER("gender"),
    AREA("area");

    private final String value;

    TimestampType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * 按名称取类别，没有时返回null
     */
    public static TimestampType getValue(String name) {
        for (TimestampType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
