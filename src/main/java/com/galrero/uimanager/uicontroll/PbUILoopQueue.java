/*
 * Unbounded blocking FIFO of navigation commands: PbUIController adds to it and PbUILoopThread
 * takes from it.
 */
package com.galrero.uimanager.uicontroll;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * UI命令队列
 */
public class PbUILoopQueue {

    public LinkedBlockingQueue<PbUICommand> commands;

    public PbUILoopQueue() {
        commands = new LinkedBlockingQueue<>();
    }

    public void enqueue(PbUICommand command) {
        try {
            commands.put(command);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until a command arrives. If the waiting thread is interrupted, the trace is printed
     * and null is returned.
     */
    public PbUICommand getCommand() {
        PbUICommand command = null;
        try {
            command = commands.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return command;
    }

}
