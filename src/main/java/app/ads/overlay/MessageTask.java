/*
 * Runs one queued unit of work chosen by an integer kind, using an owner object and a payload
 * whose types depend on that kind. Most kinds answer an incoming AdMessage: they read fields from
 * its JSON data, act on views, modules, rewards or files, and send a reply built from a fresh
 * JsonMap. Kinds 19 to 27 form a file service that refreshes the controller's file system first
 * and releases the handler's FileUtil when done. Any kind outside 0 to 27 falls through to a
 * heartbeat check that halts the controller, finishes the pending task or schedules it again.
 */
package app.ads.overlay;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.h4_2;

import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;
import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;

import callbacks.CallbackHolder;
import core.AdController;
import diagnostics.Diagnostics;
import dialogs.AlertHolder;
import files.FileUtil;
import json.JsonWriter;
import logging.LogBuilder;
import results.ListHolder;
import rewards.RewardEntry;
import rewards.RewardManager;
import signals.SignalAdapter;
import util.ErrorReporter;
import util.SliceInputStream;

/**
 * Instances are immutable after construction, and run re-reads the three fields on every call.
 * Owner and payload are cast to whatever types the kind expects, so a mismatched pair generally
 * throws ClassCastException from run.
 */
public final class MessageTask implements Runnable {
    /**
     * Selects the branch in run; each value from 0 to 27 has a case, and any other value runs the
     * heartbeat check.
     */
    public final int kind;
    /**
     * Receiver of the work, for example a ViewCommandHandler, FileHandler or PendingTask,
     * depending on kind.
     */
    public final Object owner;
    /**
     * Argument of the work, usually an AdMessage or a String; kind 16 expects an
     * AlertDialog.Builder and kind 4 a Context.
     */
    public final Object payload;

    /**
     * Gives the same result as the other constructor, with only the parameter order changed.
     * Because owner and payload are both Object, swapping them still compiles and fails only when
     * run casts them.
     */
    public MessageTask(Object payload, Object owner, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    public MessageTask(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Captured once so every error branch below reports through the same instance.
        ErrorReporter reporter = ErrorReporter.instance;
        int kind = this.kind;
        Object owner = this.owner;
        Object payload = this.payload;
        // Each case returns on its own, so none falls through into the next.
        switch (kind) {
            case 0: {
                // Any RuntimeException, including a failed cast of owner or payload, is swallowed
                // and the task simply ends.
                try {
                    // The payload string is both the lookup key and the event's first field; owner
                    // supplies the second field.
                    MessageListener listener = (MessageListener) AdController.getController().messageListeners.get((String) payload);
                    // With no listener registered for the key, the event is dropped silently.
                    if (listener != null) {
                        listener.onEvent(new EventMessage((String) payload, (String) owner));
                    }
                } catch (RuntimeException ignored) {
                }
                return;
            }
            case 1: {
                String message = (String) payload;
                // An empty string reports failure, and any non-empty string, such as "abc", goes
                // to onSuccess unchanged. A null payload would throw NullPointerException here.
                if (!message.isEmpty()) {
                    ((SignalCallbacks) ((SignalAdapter) ((CallbackHolder) owner).adapter).callbacks).onSuccess(message);
                } else {
                    ((SignalAdapter) ((CallbackHolder) owner).adapter).onFailure();
                }
                return;
            }
            // Parses the string payload with JsonHelper and hands the result to the owning bridge;
            // kind 3 does the same for a BridgeHandler.
            case 2:
                ((ScriptBridge) owner).dispatch(JsonHelper.parse((String) payload));
                return;
            case 3:
                ((bridge.BridgeHandler) owner).handle(JsonHelper.parse((String) payload));
                return;
            case 4: {
                VideoOverlay overlay = (VideoOverlay) owner;
                // The listener view is built with the Context from the payload and stored on
                // overlay.listener before it is added to the container.
                overlay.listener = new ContainerListener(overlay, (Context) payload);
                // Side length in pixels comes from the display density, truncated toward zero:
                // density 2.5 gives 10 and density 1.0 gives 4.
                int size = (int) (overlay.density * 4.0f);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
                OverlayContainer container = overlay.container;
                // The top margin puts the square flush with the container's bottom edge; height
                // 1920 at density 2.5 gives a margin of 1910. With NO_GRAVITY, FrameLayout places
                // the child from its left and top margins, so the square sits in the bottom-left
                // corner.
                params.setMargins(0, container.height - (int) (overlay.density * 4.0f), 0, 0);
                params.gravity = Gravity.NO_GRAVITY;
                container.addView(overlay.listener, params);
                return;
            }
            case 5: {
                OverlayContainer container = ((ViewCommandHandler) owner).container;
                AdMessage message = (AdMessage) payload;
                // Calling getClass on a null reference throws NullPointerException before any work
                // starts, so this acts as a null check. The same pattern recurs in later cases.
                container.getClass();
                JsonMap data = message.data;
                int id = data.getInt("id");
                // is_module chooses between reusing a module already held by the controller and
                // building a new WebModule.
                boolean isModule = data.getBoolean("is_module");
                Controller controller = AdController.getController();
                WebModule webModule;
                if (isModule) {
                    // Existing modules are looked up in the controller by module_id, not by the
                    // view id.
                    webModule = (WebModule) controller.modules.get(data.getInt("module_id"));
                    if (webModule == null) {
                        LogBuilder log = new LogBuilder(16);
                        log.append("Module WebView created with invalid id");
                        log.report(reporter);
                        webModule = null;
                        // Even on failure the container is notified, here with a null module, and
                        // no reply is sent.
                        container.onModuleReady(webModule, FriendlyObstructionPurpose.OTHER);
                        return;
                    } else {
                        // attach runs before start, so the module has the message, view id and
                        // container before it starts.
                        webModule.attach(message, id, container);
                        webModule.start();
                    }
                } else {
                    try {
                        webModule = WebModule.create(container.context, message, id, container);
                    } catch (RuntimeException e) {
                        LogBuilder log = new LogBuilder(16);
                        log.append(e.toString() + ": during WebView initialization.");
                        log.append(" Disabling AdColony.");
                        log.report(reporter);
                        JsonHelper.disable();
                        webModule = null;
                        container.onModuleReady(webModule, FriendlyObstructionPurpose.OTHER);
                        return;
                    }
                }
                // The same module is stored under one id in both maps; kind 6 removes it from
                // both.
                container.modules.put(id, webModule);
                container.views.put(id, webModule);
                JsonMap info = new JsonMap();
                JsonWriter.putInt(webModule.getWebViewModuleId(), info, "module_id");
                // mraid_module_id is added only for MraidModule instances, so other replies carry
                // module_id alone.
                if (webModule instanceof MraidModule) {
                    JsonWriter.putInt(((MraidModule) webModule).getAdcModuleId(), info, "mraid_module_id");
                }
                message.reply(info).send();
                // The container is notified only after the reply has been sent.
                container.onModuleReady(webModule, FriendlyObstructionPurpose.OTHER);
                return;
            }
            case 6: {
                OverlayContainer container = ((ViewCommandHandler) owner).container;
                AdMessage message = (AdMessage) payload;
                container.getClass();
                int id = message.data.getInt("id");
                Controller controller = AdController.getController();
                // Both removals happen before the check, so an id present in just one map is still
                // cleared from it.
                View view = (View) container.views.remove(id);
                WebModule module = (WebModule) container.modules.remove(id);
                // The view is detached only when the id was present in both maps. A Disposable
                // module is first unregistered by its adc module id; the cast requires any
                // Disposable here to be a MessageWebView.
                if (module != null && view != null) {
                    if (module instanceof Disposable) {
                        ModuleRegistry registry = controller.getModuleRegistry();
                        Disposable disposable = (Disposable) module;
                        registry.getClass();
                        registry.unregister(((MessageWebView) disposable).getAdcModuleId());
                    }
                    container.removeView(module);
                } else {
                    // Otherwise the message origin and the id as a decimal string, for example
                    // "42" for id 42, are passed to h4_2.j.
                    h4_2 holder = controller.getWebUi();
                    String key = "" + id;
                    holder.getClass();
                    h4_2.j(message.origin, key);
                }
                return;
            }
            case 7: {
                MessageWebView webView = (MessageWebView) owner;
                // While messages are disabled on the web view, the payload is dropped, not queued.
                if (webView.getEnableMessages()) {
                    // The payload is spliced into the script unquoted, while the target is wrapped
                    // in single quotes. With payload [1] and target t, the script is
                    // NativeLayer.dispatch_messages(ADC3_update([1]), 't');
                    webView.evaluate("NativeLayer.dispatch_messages(ADC3_update(" + ((String) payload) + "), '" + webView.messageTarget + "');");
                }
                return;
            }
            case 8: {
                AdSlot slot = (AdSlot) ((ConcurrentHashMap) ((ModuleHolder) owner).manager.c).get(((AdMessage) payload).data.getString("id"));
                return;
            }
            case 9: {
                AdSlot slot = (AdSlot) ((ConcurrentHashMap) ((ModuleHolder) owner).manager.c).get(((AdMessage) payload).data.getString("id"));
                return;
            }
            case 10: {
                h4_2 holder = ((ModuleHolder) owner).manager;
                AdMessage message = (AdMessage) payload;
                holder.getClass();
                // Without a context, nothing is built and no reply is sent.
                Context context = AdController.context;
                if (context != null) {
                    JsonMap data = message.data;
                    String sessionId = data.getString("ad_session_id");
                    // The session id names the container and later keys it in the holder.
                    OverlayContainer container = new OverlayContainer(context.getApplicationContext(), sessionId);
                    // Each chained assignment makes both fields of a pair refer to one HashMap, so
                    // a change made through either field is seen through the other.
                    container.videoViewMap = container.videoViews = new HashMap();
                    container.webViewMap = new HashMap();
                    container.modules = new HashMap();
                    container.textViewMap = container.textViews = new HashMap();
                    container.imageViewMap = container.imageViews = new HashMap();
                    container.layoutMap = new HashMap();
                    container.views = container.allViews = new HashMap();
                    container.handlers = container.commands = new ArrayList();
                    container.commandNames = new ArrayList();
                    JsonMap layoutData = message.data;
                    // Only a true transparent flag sets the background to color 0; otherwise the
                    // default background stays.
                    if (layoutData.getBoolean("transparent")) {
                        container.setBackgroundColor(0);
                    }
                    container.id = layoutData.getInt("id");
                    container.width = layoutData.getInt("width");
                    container.height = layoutData.getInt("height");
                    container.moduleId = layoutData.getInt("module_id");
                    container.viewabilityEnabled = layoutData.getBoolean("viewability_enabled");
                    // Only id 1 marks the main view, and the flag may be cleared again below.
                    container.isMainView = container.id == 1;
                    Controller controller = AdController.getController();
                    // When both are zero, the container takes the width and height of the bounds
                    // rect and gets no explicit layout params. If only one is zero, the given
                    // values are kept: 0 by 480 becomes layout params of 0 by 480.
                    if (container.width == 0 && container.height == 0) {
                        Rect rect;
                        // fullScreen is read from the freshly constructed container, so its value
                        // comes from the constructor.
                        if (container.fullScreen) {
                            controller.getDeviceMetrics().getClass();
                            rect = DeviceMetrics.getScreenBounds();
                        } else {
                            controller.getDeviceMetrics().getClass();
                            rect = DeviceMetrics.getDisplayBounds();
                        }
                        container.width = rect.width();
                        container.height = rect.height();
                    } else {
                        container.setLayoutParams(new FrameLayout.LayoutParams(container.width, container.height));
                    }
                    // Eight handlers are registered, one per view command, each given its own int
                    // from 0 to 7. The handlers list and commandNames are filled in the same
                    // order, so index i in one matches index i in the other.
                    ViewCommandHandler videoViewCreate = new ViewCommandHandler(container, 0);
                    AdController.registerService("VideoView.create", videoViewCreate);
                    container.handlers.add(videoViewCreate);
                    ViewCommandHandler videoViewDestroy = new ViewCommandHandler(container, 1);
                    AdController.registerService("VideoView.destroy", videoViewDestroy);
                    container.handlers.add(videoViewDestroy);
                    ViewCommandHandler webViewCreate = new ViewCommandHandler(container, 2);
                    AdController.registerService("WebView.create", webViewCreate);
                    container.handlers.add(webViewCreate);
                    ViewCommandHandler webViewDestroy = new ViewCommandHandler(container, 3);
                    AdController.registerService("WebView.destroy", webViewDestroy);
                    container.handlers.add(webViewDestroy);
                    ViewCommandHandler textViewCreate = new ViewCommandHandler(container, 4);
                    AdController.registerService("TextView.create", textViewCreate);
                    container.handlers.add(textViewCreate);
                    ViewCommandHandler textViewDestroy = new ViewCommandHandler(container, 5);
                    AdController.registerService("TextView.destroy", textViewDestroy);
                    container.handlers.add(textViewDestroy);
                    ViewCommandHandler imageViewCreate = new ViewCommandHandler(container, 6);
                    AdController.registerService("ImageView.create", imageViewCreate);
                    container.handlers.add(imageViewCreate);
                    ViewCommandHandler imageViewDestroy = new ViewCommandHandler(container, 7);
                    AdController.registerService("ImageView.destroy", imageViewDestroy);
                    container.handlers.add(imageViewDestroy);
                    container.commandNames.add("VideoView.create");
                    container.commandNames.add("VideoView.destroy");
                    container.commandNames.add("WebView.create");
                    container.commandNames.add("WebView.destroy");
                    container.commandNames.add("TextView.create");
                    container.commandNames.add("TextView.destroy");
                    container.commandNames.add("ImageView.create");
                    container.commandNames.add("ImageView.destroy");
                    // A hidden VideoView is added as a child from the start.
                    container.videoView = new VideoView(container.context);
                    container.videoView.setVisibility(View.GONE);
                    container.addView(container.videoView);
                    container.setClipToPadding(false);
                    if (container.viewabilityEnabled) {
                        boolean advanced = data.getBoolean("advanced_viewability");
                        // Viewability work is scheduled on MainThread after a delay of 200, with
                        // the advanced flag taken from the message.
                        MainThread.schedule(new ViewabilityTask(container, advanced, 0), 200L);
                    }
                    ((HashMap) holder.b).put(sessionId, container);
                    // The container is stored in the holder before this check, so it stays there
                    // even if no slot is found. The check reads the width from the message, not
                    // container.width, which may have been replaced above; a message width of 0
                    // with height 600 still counts as zero here.
                    if (data.getInt("width") == 0) {
                        AdSlot slot = (AdSlot) ((ConcurrentHashMap) holder.c).get(sessionId);
                        if (slot == null) {
                            // With no AdSlot for the session, the origin and session id go to
                            // h4_2.j and no success reply is sent.
                            h4_2.j(message.origin, sessionId);
                            return;
                        }
                        slot.container = container;
                    } else {
                        // A nonzero requested width means the container is not the main view, even
                        // with id 1.
                        container.isMainView = false;
                    }
                    JsonMap info = new JsonMap();
                    JsonWriter.putBoolean(info, "success", true);
                    message.reply(info).send();
                    return;
                }
                return;
            }
            case 11: {
                h4_2 holder = ((ModuleHolder) owner).manager;
                AdMessage message = (AdMessage) payload;
                holder.getClass();
                String sessionId = message.data.getString("ad_session_id");
                // Looks up the container that kind 10 stored under the same ad_session_id.
                OverlayContainer container = (OverlayContainer) ((HashMap) holder.b).get(sessionId);
                // Unknown session ids go to h4_2.j with the origin, while known containers are
                // passed to holder.l.
                if (container == null) {
                    h4_2.j(message.origin, sessionId);
                    return;
                } else {
                    holder.l(container);
                    return;
                }
            }
            case 12: {
                JsonMap info = AdController.getController().getSessionInfo().data;
                JsonMap data = new JsonMap();
                JsonWriter.putString(info, "os_name", "android");
                JsonWriter.putString(data, "filepath", (String) AdController.getController().getFileSystem().rootPath + "7bf3a1e7bbd31e612eda3310c2cdb8075c43c6b5");
                JsonWriter.putObject(data, "info", info);
                // m_origin is 0 and m_id comes from the registry counter. The post-increment hands
                // out the current value, so a counter at 5 stamps 5 and leaves 6 for the next
                // message.
                JsonWriter.putInt(0, data, "m_origin");
                JsonWriter.putInt(((ModuleRegistry) owner).nextId++, data, "m_id");
                JsonWriter.putString(data, "m_type", "Controller.create");
                AdMessage message = new AdMessage(data);
                // The Context cast sits inside the try, so a wrong payload type is also logged and
                // followed by JsonHelper.disable.
                try {
                    Context context = (Context) payload;
                    new AdLauncher(context, message).launch();
                } catch (RuntimeException e) {
                    LogBuilder log = new LogBuilder(16);
                    log.append(e.toString() + ": during WebView initialization.");
                    log.append(" Disabling AdColony.");
                    log.report(reporter);
                    JsonHelper.disable();
                }
                return;
            }
            case 13: {
                RewardDispatch rewardDispatch = ((Controller) owner).rewardDispatch;
                JsonMap data = ((AdMessage) payload).data;
                // All fields are read before the zone lookup; an unknown zone or a missing
                // callback ends the task with no callbacks at all.
                int amount = data.getInt("reward_amount");
                String name = data.getString("reward_name");
                boolean success = data.getBoolean("success");
                String zoneId = data.getString("zone_id");
                ((RewardManager) rewardDispatch).getClass();
                RewardEntry entry = RewardManager.find(zoneId);
                if (entry != null) {
                    MediationRewardedAdCallback callback = entry.callback;
                    // onVideoComplete runs whenever a callback exists. onUserEarnedReward follows
                    // only when success is true, with a reward built from reward_name,
                    // reward_amount and 2.
                    if (callback != null) {
                        callback.onVideoComplete();
                        if (success) {
                            com.android.billingclient.api.h_2 reward = new com.android.billingclient.api.h_2(name, amount, 2);
                            entry.callback.onUserEarnedReward(reward);
                        }
                    }
                }
                return;
            }
            case 14: {
                JsonMap outer = new JsonMap();
                JsonMap inner = new JsonMap();
                SessionState state = (SessionState) owner;
                // The inner map is serialized to a string and nested as the message value, so the
                // receiver gets JSON text inside JSON. For event x, the outer object holds type
                // iab_hook and a message string containing session_type, session_id and event.
                JsonWriter.putInt(state.type, inner, "session_type");
                JsonWriter.putString(inner, "session_id", state.id);
                JsonWriter.putString(inner, "event", (String) payload);
                JsonWriter.putString(outer, "type", "iab_hook");
                JsonWriter.putString(outer, "message", inner.toString());
                new AdMessage(0, outer, "CustomMessage.controller_send").send();
                return;
            }
            case 15:
                ((MessageSender) owner).factory.create((JsonMap) payload).send();
                return;
            case 16: {
                AlertHolder holder = (AlertHolder) owner;
                // shown is set before show is called, so the flag is already true if show throws.
                holder.shown = true;
                // The dialog returned by show is kept on the holder.
                holder.dialog = ((AlertDialog.Builder) payload).show();
                return;
            }
            case 17:
                ((List) ((ListHolder) owner).items).add((ResultEntry) payload);
                return;
            case 18:
                ((AdLauncher) payload).prepare();
                ((Controller) owner).getLogger().flush();
                return;
            case 19: {
                // In kinds 19 to 27, every handled outcome replies with a success flag, and
                // FileUtil.release runs after the reply on each path that returns normally.
                FileHandler handler = (FileHandler) owner;
                FileUtil fileUtil = handler.fileUtil;
                AdMessage message = (AdMessage) payload;
                fileUtil.getClass();
                JsonMap data = message.data;
                String path = data.getString("filepath");
                String contents = data.getString("data");
                // Only the exact string "utf8" selects UTF-8 mode; a null encoding throws
                // NullPointerException before any write.
                boolean utf8 = data.getString("encoding").equals("utf8");
                // The controller's file system is refreshed before each file operation in this
                // group.
                AdController.getController().getFileSystem().refresh();
                JsonMap reply = new JsonMap();
                try {
                    FileUtil.write(path, contents, utf8);
                    JsonWriter.putBoolean(reply, "success", true);
                    message.reply(reply).send();
                } catch (IOException e) {
                    JsonWriter.putBoolean(reply, "success", false);
                    message.reply(reply).send();
                }
                // Released after the reply, whichever outcome was sent.
                FileUtil.release(handler.fileUtil);
                return;
            }
            case 20: {
                AdMessage message = (AdMessage) payload;
                File file = new File(message.data.getString("filepath"));
                FileHandler handler = (FileHandler) owner;
                handler.fileUtil.getClass();
                AdController.getController().getFileSystem().refresh();
                JsonMap reply = new JsonMap();
                // The boolean from FileUtil.delete alone decides the reply.
                if (FileUtil.delete(file)) {
                    JsonWriter.putBoolean(reply, "success", true);
                    message.reply(reply).send();
                } else {
                    JsonWriter.putBoolean(reply, "success", false);
                    message.reply(reply).send();
                }
                FileUtil.release(handler.fileUtil);
                return;
            }
            case 21: {
                FileHandler handler = (FileHandler) owner;
                FileUtil fileUtil = handler.fileUtil;
                AdMessage message = (AdMessage) payload;
                fileUtil.getClass();
                String path = message.data.getString("filepath");
                AdController.getController().getFileSystem().refresh();
                JsonMap reply = new JsonMap();
                // File.list returns null when the path is not a directory or cannot be read, and
                // that becomes success false.
                String[] names = new File(path).list();
                if (names != null) {
                    androidx.appcompat.app.v_2 entries = JsonWriter.newArray();
                    for (String name : names) {
                        JsonMap entry = new JsonMap();
                        JsonWriter.putString(entry, "filename", name);
                        // Each name is joined back onto the listed path with Diagnostics.join so
                        // the full path can be tested as a directory.
                        if (new File(Diagnostics.join(path, name)).isDirectory()) {
                            JsonWriter.putBoolean(entry, "is_folder", true);
                        } else {
                            JsonWriter.putBoolean(entry, "is_folder", false);
                        }
                        entries.k(entry);
                    }
                    JsonWriter.putBoolean(reply, "success", true);
                    // Entries keep the order File.list returned, which that method does not
                    // guarantee.
                    JsonWriter.putArray(reply, "entries", entries);
                    message.reply(reply).send();
                } else {
                    JsonWriter.putBoolean(reply, "success", false);
                    message.reply(reply).send();
                }
                FileUtil.release(handler.fileUtil);
                return;
            }
            case 22: {
                FileHandler handler = (FileHandler) owner;
                FileUtil fileUtil = handler.fileUtil;
                AdMessage message = (AdMessage) payload;
                fileUtil.getClass();
                JsonMap data = message.data;
                String path = data.getString("filepath");
                String encoding = data.getString("encoding");
                // A null encoding is treated as not utf8 instead of throwing.
                boolean utf8 = encoding != null && encoding.equals("utf8");
                AdController.getController().getFileSystem().refresh();
                JsonMap reply = new JsonMap();
                try {
                    // The text of the returned StringBuilder becomes the reply's data field.
                    StringBuilder builder = FileUtil.read(path, utf8);
                    JsonWriter.putBoolean(reply, "success", true);
                    JsonWriter.putString(reply, "data", builder.toString());
                    message.reply(reply).send();
                } catch (IOException e) {
                    JsonWriter.putBoolean(reply, "success", false);
                    message.reply(reply).send();
                }
                FileUtil.release(handler.fileUtil);
                return;
            }
            case 23: {
                FileHandler handler = (FileHandler) owner;
                FileUtil fileUtil = handler.fileUtil;
                AdMessage message = (AdMessage) payload;
                fileUtil.getClass();
                JsonMap data = message.data;
                String path = data.getString("filepath");
                String newPath = data.getString("new_filepath");
                AdController.getController().getFileSystem().refresh();
                JsonMap reply = new JsonMap();
                try {
                    // File.renameTo reports failure by returning false; both false and any
                    // exception produce success false.
                    if (new File(path).renameTo(new File(newPath))) {
                        JsonWriter.putBoolean(reply, "success", true);
                        message.reply(reply).send();
                    } else {
                        JsonWriter.putBoolean(reply, "success", false);
                        message.reply(reply).send();
                    }
                } catch (Exception e) {
                    JsonWriter.putBoolean(reply, "success", false);
                    message.reply(reply).send();
                }
                FileUtil.release(handler.fileUtil);
                return;
            }
            case 24: {
                FileHandler handler = (FileHandler) owner;
                FileUtil fileUtil = handler.fileUtil;
                AdMessage message = (AdMessage) payload;
                fileUtil.getClass();
                String path = message.data.getString("filepath");
                AdController.getController().getFileSystem().refresh();
                JsonMap reply = new JsonMap();
                try {
                    // result carries whether the path exists, while success only says the check
                    // itself completed.
                    JsonWriter.putBoolean(reply, "result", new File(path).exists());
                    JsonWriter.putBoolean(reply, "success", true);
                    message.reply(reply).send();
                } catch (Exception e) {
                    JsonWriter.putBoolean(reply, "result", false);
                    JsonWriter.putBoolean(reply, "success", false);
                    message.reply(reply).send();
                    e.printStackTrace();
                }
                FileUtil.release(handler.fileUtil);
                return;
            }
            case 25: {
                FileHandler handler = (FileHandler) owner;
                FileUtil fileUtil = handler.fileUtil;
                AdMessage message = (AdMessage) payload;
                fileUtil.getClass();
                JsonMap data = message.data;
                String path = data.getString("filepath");
                AdController.getController().getFileSystem().refresh();
                JsonMap reply = new JsonMap();
                try {
                    // offset and size are passed with the file stream to SliceInputStream. When
                    // gunzip is true, the resulting stream is decompressed with a 1024-byte
                    // buffer.
                    int offset = data.getInt("offset");
                    int size = data.getInt("size");
                    boolean gunzip = data.getBoolean("gunzip");
                    String outputPath = data.getString("output_filepath");
                    InputStream stream = new SliceInputStream(new FileInputStream(path), offset, size);
                    if (gunzip) {
                        stream = new GZIPInputStream(stream, 1024);
                    }
                    // An empty output_filepath returns the bytes inline in the reply; any other
                    // value writes them to that file.
                    if (outputPath.equals("")) {
                        // available only sizes the builder's initial capacity, and the loop reads
                        // until read returns -1.
                        StringBuilder builder = new StringBuilder(stream.available());
                        byte[] buffer = new byte[1024];
                        while (true) {
                            int read = stream.read(buffer, 0, 1024);
                            if (read < 0) {
                                break;
                            }
                            // ISO-8859-1 maps each byte to exactly one char, so 3000 bytes become
                            // a 3000-character string and size reports the byte count. Chunk
                            // boundaries at 1024 cannot split a character.
                            builder.append(new String(buffer, 0, read, "ISO-8859-1"));
                        }
                        JsonWriter.putInt(builder.length(), reply, "size");
                        JsonWriter.putString(reply, "data", builder.toString());
                    } else {
                        FileOutputStream outputStream = new FileOutputStream(outputPath);
                        byte[] buffer = new byte[1024];
                        int total = 0;
                        while (true) {
                            int read = stream.read(buffer, 0, 1024);
                            if (read < 0) {
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                            // total sums the bytes written; chunks of 1024, 1024 and 952 give
                            // 3000.
                            total += read;
                        }
                        outputStream.close();
                        JsonWriter.putInt(total, reply, "size");
                    }
                    stream.close();
                    JsonWriter.putBoolean(reply, "success", true);
                    message.reply(reply).send();
                } catch (IOException e) {
                    JsonWriter.putBoolean(reply, "success", false);
                    message.reply(reply).send();
                } catch (OutOfMemoryError e) {
                    LogBuilder log = new LogBuilder(16);
                    log.append("Out of memory error - disabling AdColony.");
                    log.report(reporter);
                    AdController.getController().disable();
                    JsonWriter.putBoolean(reply, "success", false);
                    message.reply(reply).send();
                }
                FileUtil.release(handler.fileUtil);
                return;
            }
            case 26: {
                FileHandler handler = (FileHandler) owner;
                FileUtil fileUtil = handler.fileUtil;
                AdMessage message = (AdMessage) payload;
                fileUtil.getClass();
                JsonMap data = message.data;
                String path = data.getString("filepath");
                String bundlePath = data.getString("bundle_path");
                // bundle_filenames supplies one output name per entry, matched by index and
                // appended to filepath.
                androidx.appcompat.app.v_2 filenames = JsonWriter.getArray(data, "bundle_filenames");
                AdController.getController().getFileSystem().refresh();
                JsonMap reply = new JsonMap();
                // Labeled blocks route each outcome. Finishing the loop closes and deletes the
                // bundle and replies with success. Breaking nameMissing replies with failure,
                // breaking openFailed logs the open failure and replies with failure, and breaking
                // outOfMemory disables the controller. Every route reaches FileUtil.release.
                done:
                {
                    outOfMemory:
                    {
                        openFailed:
                        {
                            try {
                                File file = new File(bundlePath);
                                RandomAccessFile bundle = new RandomAccessFile(file, "r");
                                byte[] header = new byte[32];
                                // The bundle begins with an int that is skipped, followed by the
                                // entry count, so the entry table starts at byte 8.
                                bundle.readInt();
                                int entryCount = bundle.readInt();
                                androidx.appcompat.app.v_2 sizes = new androidx.appcompat.app.v_2(19);
                                byte[] buffer = new byte[1024];
                                int i = 0;
                                // Entry 0 starts at byte 8 and entry 2 at 2 * 44 + 8 = 96.
                                while (i < entryCount) {
                                    // Each 44-byte entry after the 8-byte header: 32 bytes, an int, the data offset and the data size
                                    int entryOffset = i * 44 + 8;
                                    nameMissing:
                                    {
                                        try {
                                            bundle.seek(entryOffset);
                                            // The 32-byte block and the int after it are read and
                                            // discarded; only the data offset and size are used.
                                            bundle.read(header);
                                            bundle.readInt();
                                            int dataOffset = bundle.readInt();
                                            int dataSize = bundle.readInt();
                                            // Each entry's size is added to file_sizes in entry
                                            // order.
                                            sizes.v(dataSize);
                                            String entryPath;
                                            try {
                                                // The name is concatenated onto filepath with no
                                                // separator added, so "/out/" plus "a.js" gives
                                                // /out/a.js, while "/out" plus "a.js" gives
                                                // /outa.js.
                                                entryPath = path + ((JSONArray) filenames.b).get(i);
                                            } catch (JSONException e) {
                                                LogBuilder log = new LogBuilder(16);
                                                log.append("Couldn't extract file name at index ");
                                                log.append(i);
                                                log.append(" unpacking ad unit bundle at ");
                                                log.append(bundlePath);
                                                log.report(reporter);
                                                JsonWriter.putBoolean(reply, "success", false);
                                                // Leaves the loop and replies with success false;
                                                // files written for earlier entries stay on disk.
                                                break nameMissing;
                                            }
                                            bundle.seek(dataOffset);
                                            FileOutputStream stream = new FileOutputStream(entryPath);
                                            // Data is copied in 1024-byte chunks and then the
                                            // remainder; a size of 2500 gives 2 full chunks and a
                                            // remainder of 452.
                                            int fullChunks = dataSize / 1024;
                                            int remainder = dataSize % 1024;
                                            for (int chunk = 0; chunk < fullChunks; chunk++) {
                                                bundle.read(buffer, 0, 1024);
                                                stream.write(buffer, 0, 1024);
                                            }
                                            bundle.read(buffer, 0, remainder);
                                            stream.write(buffer, 0, remainder);
                                            // Each output stream is closed before the next entry
                                            // begins.
                                            stream.close();
                                            i++;
                                            continue;
                                        } catch (IOException e) {
                                            // An IOException while handling an entry skips the
                                            // success path and goes to the open-failure log.
                                            break openFailed;
                                        } catch (OutOfMemoryError e) {
                                            break outOfMemory;
                                        }
                                    }
                                    message.reply(reply).send();
                                    break done;
                                }
                                bundle.close();
                                // The bundle file is deleted only after every entry has been
                                // extracted.
                                file.delete();
                                JsonWriter.putBoolean(reply, "success", true);
                                JsonWriter.putArray(reply, "file_sizes", sizes);
                                message.reply(reply).send();
                                break done;
                            } catch (IOException e) {
                            } catch (OutOfMemoryError e) {
                                // OutOfMemoryError, whether caught here or inside an entry, ends
                                // in the block that disables the controller.
                                break outOfMemory;
                            }
                        }
                        // Reached when the bundle cannot be opened or read, whether the
                        // IOException came from the header or from an entry.
                        Diagnostics.log(((StringBuilder) Diagnostics.newLog(16, "Failed to find or open ad unit bundle at path: ", bundlePath).buffer).toString(), 0, 0, true);
                        JsonWriter.putBoolean(reply, "success", false);
                        message.reply(reply).send();
                        break done;
                    }
                    LogBuilder log = new LogBuilder(16);
                    log.append("Out of memory error - disabling AdColony.");
                    log.report(reporter);
                    AdController.getController().disable();
                    JsonWriter.putBoolean(reply, "success", false);
                    message.reply(reply).send();
                }
                FileUtil.release(handler.fileUtil);
                return;
            }
            case 27: {
                FileHandler handler = (FileHandler) owner;
                FileUtil fileUtil = handler.fileUtil;
                AdMessage message = (AdMessage) payload;
                fileUtil.getClass();
                String path = message.data.getString("filepath");
                AdController.getController().getFileSystem().refresh();
                JsonMap reply = new JsonMap();
                try {
                    // mkdir creates only the last path element and returns false when it already
                    // exists or its parent is missing.
                    if (new File(path).mkdir()) {
                        JsonWriter.putBoolean(reply, "success", true);
                        message.reply(reply).send();
                    } else {
                        JsonWriter.putBoolean(reply, "success", false);
                        message.reply(reply).send();
                    }
                } catch (Exception e) {
                    JsonWriter.putBoolean(reply, "success", false);
                    message.reply(reply).send();
                }
                FileUtil.release(handler.fileUtil);
                return;
            }
            default:
                // Any kind outside 0 to 27 lands here.
                handleHeartbeat();
        }
    }

    /**
     * Runs with a PendingTask as owner and the payload cast to y_2. scheduled is cleared first, so
     * it is null on every path, including the early return when the controller is inactive.
     */
    private void handleHeartbeat() {
        PendingTask pending = (PendingTask) owner;
        pending.scheduled = null;
        if (!AdController.isActive()) {
            return;
        }
        Controller controller = AdController.getController();
        androidx.emoji2.text.y_2 heartbeat = (androidx.emoji2.text.y_2) payload;
        // When a() returns 0 and heartbeat settings are enabled, the controller is halted and a
        // timeout report is logged. Otherwise, a paused controller finishes the pending task and a
        // running one reschedules pending.task after heartbeatInterval.
        if (heartbeat.a() == 0 && controller.heartbeatSettings.enabled) {
            controller.halt();
            LogBuilder log = new LogBuilder(16);
            log.append("Controller heartbeat timeout occurred. ");
            log.append("Timeout set to: " + heartbeat.b + " ms. ");
            log.append("Interval set to: " + controller.heartbeatInterval + " ms. ");
            log.append("Heartbeat last reply: ");
            androidx.appcompat.app.x_2 reply = (androidx.appcompat.app.x_2) pending.lastReply;
            Object buffer = log.buffer;
            // A missing last reply is logged as the text null.
            if (reply != null) {
                ((StringBuilder) buffer).append(reply.toString());
            } else {
                ((StringBuilder) buffer).append("null");
            }
            String message = ((StringBuilder) buffer).toString();
            // The report goes through the controller's logger with the arguments 0, 0 and true.
            AdController.getController().getLogger().log(message, 0, 0, true);
            // After logging, finish is called and nothing is rescheduled on this path.
            pending.finish();
        } else if (controller.paused) {
            pending.finish();
        } else {
            // Only this branch keeps the heartbeat going, by queueing pending.task again.
            MainThread.schedule((Runnable) pending.task, controller.heartbeatInterval);
        }
    }
}
