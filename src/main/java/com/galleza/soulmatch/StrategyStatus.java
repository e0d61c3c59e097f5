package com.galleza.soulmatch;

/**
 * Ordinals follow the declaration order, so add new states at the end.
 */
public enum StrategyStatus {
    IDLE, // 安闲状态
    EMPTY, // 空状态
    NETWORK_ERROR, // 网络错误状态
    ;
}
