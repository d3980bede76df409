package lds.cn.chatcore.manager;

/**
 * 各Manager的基类（AccountManager、MessageManager等）
 */
public abstract class AbstractManager {
}
