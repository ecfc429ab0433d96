package com.calvafen.common.utils;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An event bus on RxJava: post hands the event to every subscriber of the subject.
 */
public class RxBus {

	private static volatile RxBus sInstance;

	private final Subject<Object> mBus = PublishSubject.create().toSerialized();

	public static RxBus getInstance() {
		if (sInstance == null) {
			synchronized (RxBus.class) {
				if (sInstance == null) {
					sInstance = new RxBus();
				}
			}
		}
		return sInstance;
	}

	public void post(Object event) {
		mBus.onNext(event);
	}
}
