/*
 * Routes events by tag. register makes one serialized PublishSubject per subscriber and appends it
 * to that tag's list. post pushes content to each subject in the list, and unregister removes the
 * exact Observable that register returned, dropping the tag once its list is empty. All callers
 * share one map through the single instance from get.
 */
package com.drabero.app.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * 按 tag 分发事件的总线。register 为每个订阅者建一个 Subject，post 把内容发给该 tag 下的全部 Subject，
 * 页面销毁时用 unregister 交回 register 得到的 Observable。
 */
public class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    private final Map<Object, List<Subject>> mSubjects = new ConcurrentHashMap<>();

    public static RxBus get() {
        return INSTANCE;
    }

    public <T> Observable<T> register(Object tag, Class<T> clazz) {
        List<Subject> subjects = mSubjects.get(tag);
        if (subjects == null) {
            subjects = new CopyOnWriteArrayList<>();
            mSubjects.put(tag, subjects);
        }
        // SerializedSubject lets post be called from several threads at once; as a PublishSubject
        // it only delivers events posted after subscription.
        Subject<T, T> subject = new SerializedSubject<>(PublishSubject.<T>create());
        subjects.add(subject);
        return subject;
    }

    public void unregister(Object tag, Observable observable) {
        List<Subject> subjects = mSubjects.get(tag);
        if (subjects != null) {
            // Removal matches the object register handed out, so an Observable derived from it,
            // such as by map or filter, removes nothing.
            subjects.remove(observable);
            if (subjects.isEmpty()) {
                mSubjects.remove(tag);
            }
        }
    }

    /**
     * 没有订阅者时事件被丢弃
     */
    @SuppressWarnings("unchecked")
    public void post(Object tag, Object content) {
        List<Subject> subjects = mSubjects.get(tag);
        if (subjects != null) {
            for (Subject subject : subjects) {
                // post does not check content against the class given to register.
                subject.onNext(content);
            }
        }
    }
}
