package com.belnovel.mobile.ble;

import android.os.Handler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each state within a BelnovelFSM will have one of these, which contains the runnable that
 * will be executed for the state and the event transition map that controls the transitions to the
 * new state from the current state.
 *
 */
class BelnovelFSMState {
    private Runnable mAction;
    private String mName;
    private Map<String,String> mTransitions;
    private Set<String> mIgnoreEvents;
    private int mTimeout;
    private String mTimeoutEventName;
    private long mDelayBeforeAction;

    public BelnovelFSMState(){
        clear();
    }

    /**
     * Sentinel for getTimeout; any other value schedules a timeout event in milliseconds.
     */
    public static final int NEVER_TIMEOUT = -1;

    public BelnovelFSMState(String name, Runnable action){
        clear();
        mName = name;
        mAction = action;
    }

    public BelnovelFSMState(String name, Runnable action, long delayBeforeAction){
        clear();
        mName = name;
        mAction = action;
        mDelayBeforeAction = delayBeforeAction;

    }

    public void clear(){
        mAction = null;
        mName = null;
        mTransitions = new HashMap<>();
        mIgnoreEvents = new HashSet<>();
        // Every state starts with "eventIgnore" ignored, so posting it is always a no-op and it
        // can never be given a transition.
        mIgnoreEvents.add("eventIgnore");
        mTimeout = NEVER_TIMEOUT;
        mDelayBeforeAction = 0;
        mTimeoutEventName = null;

    }

    /**
     * set a timeout for the current state that will cause the FSM to transition to the state
     * associated with an event that takes us out of this state.
     * @param timeout timeout amount in milliseconds
     * @param timeoutEventName name of event to generate on timeout.
     */
    public void setTimeout(int timeout, String timeoutEventName){
        // A timeout event with no timeout is rejected; a timeout with a null event name is
        // accepted.
        if((NEVER_TIMEOUT == timeout) && (null != timeoutEventName)){
            throw new IllegalArgumentException("tried to set timeout event with no timeout");
        }
        mTimeout = timeout;
        mTimeoutEventName = timeoutEventName;
    }

    public int getTimeout(){
        return mTimeout;
    }

    public void setDelayBeforeAction(long delayBeforeAction){
        mDelayBeforeAction = delayBeforeAction;
    }

    public String getTimeoutEventName(){
        return mTimeoutEventName;
    }
    /**
     * add an event transition for this state.
     * @param eventName - the event name that will cause our FSM's current state to
     *                  transition to the on identified by the state name
     * @param nextStateName the next state to be transitioned to if the event occurs
     */
    public void addTransition(String eventName, String nextStateName){
        if((null == eventName) || (eventName.length()==0) ||
                (null == nextStateName) || (nextStateName.length()==0)){
            throw new IllegalArgumentException("state name and event name must be" +
                    " non null and have nonzero length");
        }
        // Each event maps to exactly one next state; duplicates fail instead of overwriting.
        if(mTransitions.containsKey(eventName)){
            throw new IllegalArgumentException("tried to add event transition " +
                    "that was already in the map");
        } else if(mIgnoreEvents.contains(eventName)){
            throw new IllegalArgumentException("tried to add event transition " +
                    "for ignored event");
        }
        mTransitions.put(eventName,nextStateName);
    }

    public String getName(){
        return mName;
    }

    /**
     * Return the name of the next state for this state given an event that occurred
     */
    public String getTransitionStateNameForEvent(String eventName){
        if((null == eventName) || (eventName.length()==0)){
            throw new IllegalArgumentException("state name and event name must be" +
                    " non null and have nonzero length");
        }

        // Null means this state has no transition for the event.
        return mTransitions.get(eventName);
    }

    /**
     * returns true if the eventName is a "known" or "recognized" event for this state.
     * Returns false otherwise.
     *
     * For example if an FSM receives an asynchronous event from the message queue or bluetooth
     * subsystem, then it can use this check so as not to generate an error if the FSM is not
     * in a state to handle* the event.
     *
     * This differs from isIgnoredEvent() in that the event that occurs is not related or connected
     * in any way to this FSM and there is no connection possible between the state it receives
     * this state query from and this FSM, so the FSM should ignore the event rather than
     * generating an error or crashing the process.
     *
     * If the event will occur in the course of execution of this FSM but the action associated
     * with the event is not represented by any transition action because of the current state
     * of the FSM, then the event can be added as an ignored event via addIgnoreEvent.
     *
     * @param eventName the event name in question
     */
    public boolean isKnownEvent(String eventName){
        return (mTransitions.containsKey(eventName) || mIgnoreEvents.contains(eventName));
    }

    public void runAction(){
        if(null != mAction) {
            // Runs on the caller's thread; mDelayBeforeAction applies only to the handler
            // overload.
            mAction.run();
        }
    }

    public void runAction(Handler handler){
        // With a null handler nothing runs, unlike the overload without a handler.
        if((null != handler)&&(null != mAction)) {
            handler.postDelayed(mAction,mDelayBeforeAction);
        }
    }

    public void cancel(Handler handler){
        if((null != handler)&&(null != mAction)) {
            // Removes only a queued run; an action that has already started is not stopped.
            handler.removeCallbacks(mAction);
        }
    }

    /**
     * add this state as an ignore state for a particular event name.
     * Note: one cannot add an ignore state for a particular event if this state
     * already can transition on that event.
     *
     * @param eventName The name of the event to ignore.
     *
     */
    public void addIgnoreEvent(String eventName){
        if((null == eventName) || (eventName.length()==0)){
            throw new IllegalArgumentException("event name must be" +
                    " non null and have nonzero length");
        }
        // Only the transition-then-ignore order is checked here; addTransition checks the opposite
        // order.
        if(mTransitions.containsKey(eventName)){
            throw new IllegalArgumentException("tried to ignore event that" +
                    " has a transition");
        }
        mIgnoreEvents.add(eventName);
    }

    public boolean isIgnoredEvent(String eventName){
        return mIgnoreEvents.contains(eventName);
    }
}
