/*
 * Wraps a default-capacity LinkedBlockingQueue of PbDataCommand so producers can hand commands to
 * a consumer that blocks until one arrives.
 */
package com.galrero.uimanager.uicontroll;

import java.util.concurrent.LinkedBlockingQueue;

public class PbDataLoopQueue {
    public LinkedBlockingQueue<PbDataCommand> queue = new LinkedBlockingQueue<PbDataCommand>();;

    // 添加一个元素
    public void enqueue(PbDataCommand pbDataCommand) {
        try {
            queue.put(pbDataCommand);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    // 移除并返问队列头部的元素 如果队列为空，则阻塞
    public PbDataCommand getCommand() {
        // Stays null when the wait is interrupted, so callers get a null command.
        PbDataCommand pbDataCommand = null;
        try {
            pbDataCommand = queue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return pbDataCommand;
    }

    public int getQueueSize() {
        return queue.size();
    }
}
