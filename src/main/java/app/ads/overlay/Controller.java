package app.ads.overlay;

import android.content.Context;

import androidx.appcompat.widget.h4_2;

import core.AdController;

import files.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rewards.RewardManager;
import util.ErrorReporter;

/**
 * The running ad controller. The ad service that sends its commands is played by whoever dispatches
 * messages through core.AdController; replies and other sent messages collect in outbox.
 */
public class Controller {
    public static final class FileSystem {
        public Object rootPath;

        public void refresh() {
            new File((String) rootPath).mkdirs();
        }
    }

    public static final class HeartbeatSettings {
        public boolean enabled = true;
    }

    public final Map messageListeners = new HashMap();
    public final Map modules = new HashMap();
    public RewardDispatch rewardDispatch = new RewardManager();
    public final HeartbeatSettings heartbeatSettings = new HeartbeatSettings();
    public long heartbeatInterval = 30000;
    public boolean paused;
    public boolean disabled;
    public boolean halted;
    public final List<AdMessage> outbox = new ArrayList<>();
    /** The controller's own web view, set once it is launched; sent messages are delivered to it. */
    public MessageWebView webView;
    /** The heartbeat watchdog, started with the controller's web view. */
    public PendingTask watchdog;
    private final ModuleRegistry moduleRegistry = new ModuleRegistry();
    private final h4_2 webUi = new h4_2();
    private final DeviceMetrics metrics = new DeviceMetrics();
    private final FileSystem fileSystem = new FileSystem();

    public Controller(Context context) {
        fileSystem.rootPath = context.getFilesDir().getAbsolutePath() + "/ads/";
    }

    /** Registers the entries the controller serves itself: containers, the file service, rewards. */
    public void register() {
        ModuleHolder holder = new ModuleHolder(webUi);
        AdController.registerService("AdContainer.create", message -> new MessageTask(10, holder, message).run());
        AdController.registerService("AdContainer.destroy", message -> new MessageTask(11, holder, message).run());
        String[] operations = {"write", "delete", "list", "read", "rename", "exists", "extract", "unpack_bundle", "create_directory"};
        FileUtil slot = new FileUtil();
        for (int i = 0; i < operations.length; i++) {
            AdController.registerService("FileSystem." + operations[i], new FileHandler(19 + i, slot));
        }
        AdController.registerService("AdSession.on_reward", message -> new MessageTask(13, this, message).run());
    }

    public ModuleRegistry getModuleRegistry() {
        return moduleRegistry;
    }

    public h4_2 getWebUi() {
        return webUi;
    }

    public DeviceMetrics getDeviceMetrics() {
        return metrics;
    }

    public DeviceMetrics getMetrics() {
        return metrics;
    }

    public DeviceMetrics getSessionInfo() {
        return metrics;
    }

    public FileSystem getFileSystem() {
        return fileSystem;
    }

    public ErrorReporter getLogger() {
        return ErrorReporter.instance;
    }

    public ErrorReporter getReporter() {
        return ErrorReporter.instance;
    }

    /** Stops the SDK: dispatch drops every message from now on. */
    public void disable() {
        disabled = true;
    }

    /** Stops the controller after a heartbeat timeout: dispatch drops every message from now on. */
    public void halt() {
        halted = true;
    }
}
