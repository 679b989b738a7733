/*
 * Process-wide pool of BitmapBuffer objects kept in a FIFO list. obtain takes the oldest buffer or
 * makes a new one, and prepares it so that it matches the current screen. release puts a buffer
 * back, warmUp refreshes and refills the pool, and clear frees every pooled bitmap.
 */
package com.a.view;

import java.util.LinkedList;

public final class BitmapBufferPool {
    private static BitmapBufferPool instance = null;
    private LinkedList buffers = new LinkedList();

    private BitmapBufferPool() {
    }

    public static synchronized BitmapBufferPool getInstance() {
        if (instance == null) {
            instance = new BitmapBufferPool();
        }
        return instance;
    }

    public final synchronized void release(BitmapBuffer buffer) {
        this.buffers.offer(buffer);
    }

    public final synchronized void warmUp() {
        for (int i = 0; i < this.buffers.size(); i++) {
            ((BitmapBuffer) this.buffers.get(i)).prepare();
        }
        // Tops the pool up to three prepared buffers; a pool already larger than that is left as
        // it is.
        while (this.buffers.size() < 3) {
            BitmapBuffer buffer = new BitmapBuffer();
            buffer.prepare();
            this.buffers.offer(buffer);
        }
    }

    public final synchronized void clear() {
        while (this.buffers.size() > 0) {
            ((BitmapBuffer) this.buffers.poll()).release();
        }
    }

    public final synchronized BitmapBuffer obtain() {
        BitmapBuffer buffer = (BitmapBuffer) this.buffers.poll();
        if (buffer == null) {
            buffer = new BitmapBuffer();
        }
        buffer.prepare();
        return buffer;
    }
}
