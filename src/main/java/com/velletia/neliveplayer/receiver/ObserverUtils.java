package com.velletia.neliveplayer.receiver;

import java.util.ArrayList;
import java.util.List;

/**通知观察者的工具类
 * 封装了相关的操作
 */
public class ObserverUtils {
    /**
     * 通知观察者。
     * @param observers 观察者列表
     * @param result    观察结果
     * @param <T>       观察结果的类型
     */
    public static <T> void notifyObservers(List<Observer<T>> observers, T result) {
        if (observers != null && !observers.isEmpty()) {
            List<Observer<T>> snapshot;
            snapshot = new ArrayList<Observer<T>>(observers.size());
            snapshot.addAll(observers);
            for (Observer<T> o : snapshot) {
                o.onEvent(result);
            }
        }
    }

    /**
     * 添加或者删除观察者
     * @param observers 添加观察者的观察者列表
     * @param observer  观察者
     * @param register  true表示添加，false表示删除
     * @param <T>       观察结果类型
     */
    public static <T> void registerObservers(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (observers != null && observer != null) {
            if (register) {
                observers.add(observer);
            } else {
                observers.remove(observer);
            }
        }
    }
}
