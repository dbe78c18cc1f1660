/*
 * Holds one observable value and pushes each new value to registered listeners when it is set with
 * notification. `newObservableOfParameterChanged` wraps this as a Flowable. Each subscription adds
 * its own listener and removes it again on cancellation. The subscribe side keeps only a weak
 * reference to the subject, so an open stream does not keep the subject alive. Subscribers receive
 * only later changes, not the value current at subscription time.
 */
package cn.dalsano.pelnotec.util;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class LPKVOSubject<T> {

    protected static class LPKVOFlowableOnSubscribe<T> implements FlowableOnSubscribe<T> {
        /**
         * Weak so a pending or active stream does not stop the subject from being
         * garbage-collected.
         */
        WeakReference<LPKVOSubject> mParameter;

        LPKVOFlowableOnSubscribe(LPKVOSubject subject) {
            mParameter = new WeakReference<LPKVOSubject>(subject);
        }

        @Override
        public void subscribe(final FlowableEmitter<T> e) throws Exception {
            final LPKVOSubject subject = mParameter.get();
            // If the subject was already collected, the stream stays open but never emits
            // anything.
            if (subject == null)
                return;

            final OnParameterChangedListener listener = new OnParameterChangedListener() {
                @Override
                public void onParameterChanged(Object parameter) {
                    e.onNext((T) parameter);
                }
            };
            subject.registerParameterChangedListener(listener);
            // Runs when the subscriber cancels. It detaches this subscription's listener so later
            // `setParameter` calls no longer reach it.
            e.setCancellable(() -> {
                if (mParameter == null) {
                    return;
                }

                LPKVOSubject subject1 = mParameter.get();
                if (subject1 == null) {
                    return;
                }

                subject1.unregisterParameterChangedListener(listener);
            });

        }
    }

    T parameter;

    public LPKVOSubject() {
        this(null);
    }

    public LPKVOSubject(T parameter) {
        this.parameter = parameter;
    }

    public T getParameter() {
        return parameter;
    }

    public Flowable<T> newObservableOfParameterChanged() {
        // `LATEST` means a slow subscriber sees only the newest value, and intermediate ones are
        // dropped.
        return Flowable.create(new LPKVOFlowableOnSubscribe(this), BackpressureStrategy.LATEST);
    }

    void notifyParameterChanged() {
        if (mParameterChangedListeners == null || mParameterChangedListeners.size() <= 0)
            return;

        // Iterates the listeners synchronously on the calling thread and hands each one the value
        // read at that moment.
        Flowable.fromIterable(mParameterChangedListeners).subscribe(onParameterChangedListener -> onParameterChangedListener.onParameterChanged(getParameter()));

    }

    private ConcurrentLinkedQueue<OnParameterChangedListener<T>> mParameterChangedListeners;

    protected void registerParameterChangedListener(OnParameterChangedListener<T> listener) {
        // Created lazily, so a subject that nobody listens to never allocates the queue.
        if (mParameterChangedListeners == null)
            mParameterChangedListeners = new ConcurrentLinkedQueue<>();

        // Null listeners are ignored. The same listener added twice is kept twice and is notified
        // twice.
        if (listener != null)
            mParameterChangedListeners.add(listener);
    }

    public void setParameter(T parameter) {
        this.parameter = parameter;
        notifyParameterChanged();
    }

    /**
     * Changes the value silently; current listeners are not told, and only the next `getParameter`
     * or notifying set sees it.
     */
    public void setParameterWithoutNotify(T parameter) {
        this.parameter = parameter;
    }

    protected void unregisterParameterChangedListener(OnParameterChangedListener<T> listener) {
        if (mParameterChangedListeners != null)
            mParameterChangedListeners.remove(listener);
    }

    protected interface OnParameterChangedListener<T> {
        void onParameterChanged(T parameter);
    }
}
