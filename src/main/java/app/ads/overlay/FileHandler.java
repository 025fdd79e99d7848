package app.ads.overlay;

import files.FileUtil;

/** Runs one file-service operation (MessageTask kinds 19 to 27), one at a time per FileUtil slot. */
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
        new MessageTask(kind, this, message).run();
    }
}
