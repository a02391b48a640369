package com.belnovel.mobile.ble;

import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * class used to create a Finite State Machine that can be used to implement processing.
 *
 * The implementations will create states and add them to an FSM.
 *
 * The implementations will also create events.
 *
 * Using calls to postEvent, the FSM will transition to a new state based on the event and the
 * state transitions that the implementer has defined.
 *
 * Each state can have an associated runnable, and the FSM will execute the runnable of the new
 * state when the state is transitioned.
 *
 * An FSM can also post the state's timeout event after a state timeout, so that if
 * the state is something the FSM does not stay in for long, it can transition to the next
 * desired state.
 */
class BelnovelFSM {
    private Map<String,BelnovelFSMState> mStates;
    private BelnovelFSMState mCurrentState;
    /**
     * At most one timeout is pending; it is cancelled on every state change.
     */
    private ScheduledFuture<?> mTimeoutFuture;
    private ScheduledThreadPoolExecutor mThreadPool;
    private Handler mHandler;

    BelnovelFSM(){
        mStates = new HashMap<>();
        mThreadPool = null;
        mTimeoutFuture = null;
        mCurrentState = null;
        mHandler = null;
    }

    /**
     * Some use cases want the state actions to run in the msg q of the UI thread to avoid a need
     * to lock shared class memory, hence this method that allows the caller to provide the handler
     * that the states actions will be queued to upon state transition.
     * @param handler the handler the actions will be queued to
     */
    void setHandler(Handler handler){
        mHandler = handler;
    }

    /**
     * Add a state to the FSM.
     *
     * The FSM implementation will add states, then will add
     * the event transitions desired via FSMState.addTransition().
     * The FSM implementation will then set the current state of the FSM and propagate state
     * transitions as needed using postEvent().  Posting an event may cause the state to transition
     * to another state that will execute a different runnable.
     *
     * @param state the state to add
     */
    void addState(BelnovelFSMState state){
        if(null == state){
            throw new IllegalArgumentException("tried to add null state");
        }
        // States are keyed by name, so a name must be non-empty; a second state with the same name
        // replaces the first.
        if((null == state.getName()) || (state.getName().length()==0)){
            throw new IllegalArgumentException("tried to add zero length state name");
        }

        mStates.put(state.getName(),state);
    }

    BelnovelFSMState getState(String stateName){
        return mStates.get(stateName);
    }

    /**
     * Method to check for valid event states when FSM processing is receiving
     * event from another process / threads, so that it does not shut down
     * the thread pool when receiving unwanted events that are unsupported by the
     * current state.
     *
     * Note: an FSM can receive events from pervasive subsystems such as the Bluetooth
     * subsystem, but it is undesirable to shutdown the processing threads if those
     * events come when they are not expected, since doing so would shutdown the
     * entire workflow.
     *
     * @param eventName the event name being tested for applicability to the current state.
     */
    boolean isKnownEventOfCurrentState(String eventName){
        if(null == eventName) {
            throw new IllegalArgumentException("tried to check null event");
        }
        // Fails with a NullPointerException if no current state has been set yet.
        return mCurrentState.isKnownEvent(eventName);
    }

    /**
     * Post an event to the FSM.  This may cause the FSM to transition to a new state, and if
     * so, the action associated with the new state may run.
     * @param eventName
     */
    synchronized void postEvent(String eventName){
        Log.d("BelnovelFSM","postEvent: "+eventName);
        // Ignored events leave the state, its pending action and its timer untouched.
        if(mCurrentState.isIgnoredEvent(eventName)){
            return;
        }
        String nextStateName = mCurrentState.getTransitionStateNameForEvent(eventName);
        if(null == nextStateName){
            // An unknown event is treated as a programming error; callers receiving outside events
            // should check isKnownEventOfCurrentState first.
            throw new IllegalArgumentException("tried to post an event unknown to the current state"
                    +" of this FSM - event "+eventName+" state "+mCurrentState.getName());
        } else {
            BelnovelFSMState nextState = mStates.get(nextStateName);
            if(null == nextState){
                throw new IllegalStateException("posted a known event("+eventName+")"
                    +" that did not have an associated state transition for state "
                    +mCurrentState.getName()+" to state "+nextStateName);
            }
            goToState(nextState);
        }
    }

    /**
     * The old timeout and any queued action of the old state are cancelled before the switch, so a
     * late timer cannot fire for the wrong state.
     */
    private void goToState(BelnovelFSMState state){
        cancelAnyPendingTimeouts();
        if(null != mCurrentState) {
            mCurrentState.cancel(mHandler);
        }
        mCurrentState = state;
        // With no handler the action runs synchronously on the calling thread, inside the
        // postEvent lock.
        if(null == mHandler) {
            mCurrentState.runAction();
        } else {
            mCurrentState.runAction(mHandler);
        }
        // The timer starts after the action is run or queued, so a handler delay counts toward the
        // timeout.
        addTimeoutIfNeeded();
    }

    void setCurrentState(String stateName){
        BelnovelFSMState state = mStates.get(stateName);
        if(null==state) {
            throw new IllegalArgumentException("requested set state for unknown state name");
        }
        goToState(state);
    }

    /**
     * Shutdown waits up to one second; if interrupted, the pool reference is kept.
     */
    void clear(){
        mStates.clear();
        if(null != mThreadPool) {
            try {
                mThreadPool.shutdown();
                mThreadPool.awaitTermination(1, TimeUnit.SECONDS);
                mThreadPool = null;
                mTimeoutFuture = null;
            } catch(InterruptedException ex){
                ex.printStackTrace();
            }
        }
    }

    void cancelAnyPendingTimeouts(){
        if(null != mTimeoutFuture){
            // Passing false lets a timeout already running finish rather than interrupting it.
            mTimeoutFuture.cancel(false);
            mTimeoutFuture = null;
        }
    }

    void addTimeoutIfNeeded(){
        if(BelnovelFSMState.NEVER_TIMEOUT != mCurrentState.getTimeout()){
            if(null == mThreadPool){
                // A single thread is created lazily and reused for every later timeout until
                // clear().
                mThreadPool = new ScheduledThreadPoolExecutor(1,Executors.defaultThreadFactory());
                mThreadPool.prestartAllCoreThreads();
                mTimeoutFuture = null;
            }

            final BelnovelFSMState timedState = mCurrentState;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // The timeout is posted under the FSM lock, and only while the state that
                    // scheduled it is still current.
                    synchronized (BelnovelFSM.this) {
                        if (mCurrentState != timedState) {
                            return;
                        }
                        postEvent(timedState.getTimeoutEventName());
                    }
                }
            };

            mTimeoutFuture =
                    mThreadPool.schedule(r,mCurrentState.getTimeout(),TimeUnit.MILLISECONDS);
        }
    }

    boolean isReady(){
        return (null != mCurrentState);
    }
}
