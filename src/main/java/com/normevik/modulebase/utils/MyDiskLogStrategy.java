/*
 * log posts each line as message 0 to the given handler, so lines are written on that handler's
 * thread in the order they were posted. When that handler is a WriteHandler, it reopens the file
 * in append mode for every line.
 */
package com.normevik.modulebase.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Description: 日志写入本地文件. Lines are handed to the WriteHandler's looper, which appends them
 * to folder/fileName; past maxBytes the file is moved to old_fileName and a new one begun.
 **/
public class MyDiskLogStrategy {
    private final Handler handler;

    public MyDiskLogStrategy(Handler handler) {
        this.handler = handler;
    }

    public void log(String message) {
        handler.sendMessage(handler.obtainMessage(0, message));
    }

    static class WriteHandler extends Handler {
        private final String folder;
        private final String fileName;
        private final int maxFileSize;

        WriteHandler(Looper looper, String folder, String fileName, int maxFileSize) {
            super(looper);
            this.folder = folder;
            this.fileName = fileName;
            this.maxFileSize = maxFileSize;
        }

        @Override
        public void handleMessage(Message msg) {
            File dir = new File(folder);
            // If the folder cannot be created, the line is dropped.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, fileName);
            // For example, with maxFileSize 1000 a file of exactly 1000 bytes is moved aside and
            // this line starts a new file; a missing file has length 0 and is not moved.
            if (file.length() >= maxFileSize) {
                File old = new File(dir, "old_" + fileName);
                // The old copy is deleted first because renameTo can fail when the target already
                // exists.
                old.delete();
                file.renameTo(old);
            }
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.append((String) msg.obj);
            } catch (IOException ignored) {
                // 日志写入失败不影响应用
            }
        }
    }
}
