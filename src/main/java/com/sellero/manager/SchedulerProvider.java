package com.sellero.manager;

import io.reactivex.Scheduler;

/**
 * Interface for scheduler providers.
 */
public interface SchedulerProvider {

    //For calls to the service/api
    Scheduler io();

    //For synchronizing changes to the view
    Scheduler ui();
}
