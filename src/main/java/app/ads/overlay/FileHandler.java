package app.ads.overlay;

import files.FileUtil;

import json.JsonWriter;

/** Runs one file-service operation (MessageTask kinds 19 to 27), one at a time per FileUtil slot; a failing one replies success false. */
public class FileHandler implements MessageHandler {
    public final int kind;
    public final FileUtil fileUtil;

    public FileHandler(int kind, FileUtil fileUtil) {
        this.kind = kind;
        this.fileUtil = fileUtil;
    }

    @Override
    public void handleMessage(AdMessage message) {
        fileUtil.slot.acquireUninterruptibly();
        try {
            new MessageTask(kind, this, message).run();
        } catch (RuntimeException e) {
            FileUtil.release(fileUtil);
            JsonMap reply = new JsonMap();
            JsonWriter.putBoolean(reply, "success", false);
            message.reply(reply).send();
        }
    }
}
