package app.midetra.avatars.cnn;

import kotlinx.coroutines.Job;

/**
 * Сессия с объектом Job.
 */
public interface SessionJob {
    /**
     * Marks whether the session is running.
     */
    void setRunning(boolean running);
    /**
     * @return объект Job
     */
    Job launchTeardown();
}
