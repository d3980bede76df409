/*
 * Connection-ack return codes, written to and read from JSON as their int value through the
 * annotated methods.
 */
package cn.valnoria.im.sdk.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum ConnAckReturnCode {

    CONNECTED(1),
    VERSION_ERROR(2),
    SESSION_KEY_ERROR(3),
    OS_ERROR(4),
    OS_VER_ERROR(5),
    CLIENT_ID_ERROR(6),
    DEVICE_ID_ERROR(7),
    NOT_AUTHENTICATED(8),
    CLIENT_NOT_ALLOCATION_TO_THIS_SERVER(9),

    // 用戶自定義,推測到的錯誤碼
    UNKNOWN(-1),
    CAN_NOT_CONNECT_TO_SERVER(-2);

    private final int value;

    ConnAckReturnCode(int value) {
        this.value = value;
    }

    @JsonCreator
    public static ConnAckReturnCode getConnAckReturnCode(int value) {
        ConnAckReturnCode[] codes = ConnAckReturnCode.values();
        for (ConnAckReturnCode code : codes) {
            if (code.getValue() == value) {
                return code;
            }
        }
        return UNKNOWN;
    }

    @JsonValue
    public int getValue() {
        return value;
    }
}
