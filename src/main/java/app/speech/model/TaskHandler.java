/*
 * Wraps a FutureTask so a caller can start it on its own thread with execute, then block on
 * getResult or stop it with cancel.
 */
package app.speech.model;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.speech.tts.debug.log.Logger;
import app.speech.tts.param.Timeout;

public class TaskHandler<T> {

    private FutureTask<T> task;

    public TaskHandler(FutureTask<T> task) {
        this.task = task;
    }

    public boolean cancel() {
        return task.cancel(true);
    }

    /**
     * Waits at most Timeout.DEFAULT milliseconds. Interruption, an exception thrown inside the
     * task, or a timeout is logged and gives null, so null can mean either failure or a task that
     * itself returned null. Called before execute, this waits out the timeout and then returns
     * null.
     */
    public T getResult() {
        try {
            Logger.log("BasicHandler", "before get");
            return task.get(Timeout.DEFAULT.getValue(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.log("BasicHandler", e.toString());
        } catch (ExecutionException e) {
            Logger.log("BasicHandler", e.getCause().toString());
        } catch (TimeoutException e) {
            Logger.log("BasicHandler", e.toString());
        }

        return null;
    }

    /**
     * Each call starts a new thread, but FutureTask runs its body only once, so later calls do
     * nothing.
     */
    public void execute() {
       Thread thread = new Thread(task);
       thread.setName("bdtts-BasicHandler");
       thread.start();
    }
}
