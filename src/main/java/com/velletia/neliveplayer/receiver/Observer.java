package com.velletia.neliveplayer.receiver;

import java.io.Serializable;

/**
 * 观察者接口
 * @param <T> 事件类型
 */
public interface Observer<T> extends Serializable {
    /**
     * 事件响应
     * @param event 事件
     */
    void onEvent(T event);
}
