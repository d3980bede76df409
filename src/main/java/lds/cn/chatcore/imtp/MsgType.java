/*
 * Maps the integer messageType of a SendMessage to a type, and each type to the class its messages
 * are built from. getMsgType picks the type, and newMessage creates the empty entity that is then
 * parsed into.
 */
package lds.cn.chatcore.imtp;

import lds.cn.chatcore.message.FFSUSER_ASSIGN;
import lds.cn.chatcore.message.FFSUSER_COMPLETE;
import lds.cn.chatcore.message.FFSUSER_RESCUE;
import lds.cn.chatcore.message.UnknownMessage;

/**
 * 推送消息的类型
 * <p>
 * value() 是 SendMessage 的 messageType 整数值，也是 MessageTable 保存的类型：
 * 1 = FFSUSER_ASSIGN（派单），2 = FFSUSER_RESCUE（救援），3 = FFSUSER_COMPLETE（完成），
 * 4 = AVAILABLE_VEHICLES_CHANGED（可用车辆变化），-1 = UNKNOWN（其他任何值）。
 * 101 是 SDK 自己处理的踢下线通知，不会到这里。
 * AVAILABLE_VEHICLES_CHANGED 没有自己的消息类，按 UnknownMessage 解析。
 */
public enum MsgType {

    FFSUSER_ASSIGN(1, FFSUSER_ASSIGN.class),
    FFSUSER_RESCUE(2, FFSUSER_RESCUE.class),
    FFSUSER_COMPLETE(3, FFSUSER_COMPLETE.class),
    AVAILABLE_VEHICLES_CHANGED(4, UnknownMessage.class),
    UNKNOWN(-1, UnknownMessage.class);

    private final int value;
    private final Class<? extends Message> messageClass;

    MsgType(int value, Class<? extends Message> messageClass) {
        this.value = value;
        this.messageClass = messageClass;
    }

    public int value() {
        return value;
    }

    /**
     * SendMessage 的 messageType 对应的类型，未知的值为 UNKNOWN
     */
    public static MsgType getMsgType(int messageType) {
        // Linear scan over the constants; the values are distinct, so at most one matches.
        // Example: 4 gives AVAILABLE_VEHICLES_CHANGED, and 7 falls through to UNKNOWN.
        for (MsgType type : MsgType.values()) {
            if (type.value == messageType) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * 新建该类型的消息实体
     */
    public Message newMessage() throws Exception {
        // Reflection needs an accessible no-argument constructor; otherwise the exception reaches
        // the caller.
        return messageClass.getDeclaredConstructor().newInstance();
    }
}
