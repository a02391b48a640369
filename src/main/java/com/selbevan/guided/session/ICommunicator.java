package com.selbevan.guided.session;

/**
 * Lets master and detail screens pass optional objects to each other.
 */
public interface ICommunicator {


    /*Extra optional object to pass from detail to master*/
    public void onDeatilToMaster(Object object);

    /**
     * object to pass from master to detail.
     */
    public void onFromMasetToDetail(Object object);
}
