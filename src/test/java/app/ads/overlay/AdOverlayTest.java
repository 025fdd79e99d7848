/*
 * Robolectric tests for the overlay's message handling: each test builds a JSON message,
 * dispatches it through AdController, idles the main looper, and then checks the created views,
 * registered services, files on disk, log lines or the replies collected in the controller's
 * outbox. setUp starts a controller for each test and empties the reporter's pending lines, so
 * assertLogged only matches lines from the running test. The helpers build on one another: v adds
 * session s to send, and container uses v to create the 320x50 container that most view tests add
 * their views to.
 */
package app.ads.overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import androidx.emoji2.text.y_2;
import bridge.BridgeHandler;
import callbacks.CallbackHolder;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.rtb.SignalCallbacks;
import com.google.android.gms.ads.rewarded.RewardItem;
import core.AdController;
import dialogs.AlertHolder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import rewards.RewardEntry;
import rewards.RewardManager;
import signals.SignalAdapter;
import util.ErrorReporter;

@RunWith(RobolectricTestRunner.class)
public class AdOverlayTest {
    final Application app = RuntimeEnvironment.getApplication();
    Controller c;

    @Before
    public void setUp() {
        c = AdController.start(app);
        // ErrorReporter.instance is a single static object for the whole run, so without this a
        // line logged by an earlier test could satisfy a later assertLogged.
        ErrorReporter.instance.pending.clear();
    }

    JsonMap send(String type, String json) throws Exception {
        JsonMap m = new JsonMap(json);
        m.put("m_type", type);
        AdController.dispatch(new AdMessage(m));
        // Idling runs the work the dispatch posted to the main looper, so replies and view changes
        // are in place before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the newest outbox message, which can be left over from an earlier send when this
        // one produces no reply; callers that must tell the two apart compare outbox sizes
        // instead.
        return c.outbox.isEmpty() ? null : c.outbox.get(c.outbox.size() - 1).data;
    }

    JsonMap v(String type, String json) throws Exception {
        // The fragment has no braces; v wraps it and adds session s, so v("X", "id:1") sends
        // {ad_session_id:s,id:1} with m_type X.
        return send(type, "{ad_session_id:s," + json + "}");
    }

    Map containers() {
        // Tests look up containers in this map by session id.
        return (Map) c.getWebUi().b;
    }

    OverlayContainer container() throws Exception {
        v("AdContainer.create", "id:2,width:320,height:50");
        return (OverlayContainer) containers().get("s");
    }

    static void assertLogged(String text) {
        // The pending list is the failure message, so a failure shows every line logged; the match
        // is a substring test.
        assertTrue(ErrorReporter.instance.pending.toString(), ErrorReporter.instance.pending.toString().contains(text));
    }

    static FrameLayout.LayoutParams params(View v) {
        // The cast fails if the view's layout parameters are of another type.
        return (FrameLayout.LayoutParams) v.getLayoutParams();
    }

    @Test
    public void containerCreateAndDestroy() throws Exception {
        // The reply carries back the request's m_id 7.
        JsonMap reply = send("AdContainer.create", "{m_id:7,ad_session_id:s,id:2,width:320,height:50,transparent:true,viewability_enabled:true}");
        assertTrue(reply.getBoolean("success"));
        assertEquals(7, reply.getInt("m_id"));
        OverlayContainer oc = (OverlayContainer) containers().get("s");
        // Attaching the container to a live activity lets it be laid out; idling 200 ms then lets
        // the second outbox message appear, the on_exposure report with exposure 100.
        Robolectric.buildActivity(Activity.class).setup().get().addContentView(oc, oc.getLayoutParams());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("{\"id\":2,\"ad_session_id\":\"s\",\"exposure\":100,\"m_origin\":0,\"m_type\":\"AdContainer.on_exposure\"}", c.outbox.get(1).data.toString());
        assertEquals(320, oc.getLayoutParams().width);
        // A container with a nonzero size is not the main view; the zero-size one below is.
        assertFalse(oc.isMainView);
        // Each live container accounts for one ImageView.destroy handler: one now, two after the
        // second create, and back to one after s is destroyed.
        assertEquals(1, AdController.services.get("ImageView.destroy").size());
        AdSlot slot = new AdSlot();
        ((Map) c.getWebUi().c).put("full", slot);
        // A zero width and height for a session registered as an AdSlot gives a container as tall
        // as the display, stored in slot.container and marked as the main view.
        send("AdContainer.create", "{ad_session_id:full,id:1,width:0,height:0}");
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, slot.container.height);
        assertTrue(slot.container.isMainView);
        assertEquals(2, AdController.services.get("ImageView.destroy").size());
        send("AdContainer.destroy", "{ad_session_id:s}");
        assertNull(containers().get("s"));
        assertEquals(1, AdController.services.get("ImageView.destroy").size());
        // Destroying an unknown session only logs the invalid id; no exception reaches the test.
        send("AdContainer.destroy", "{ad_session_id:gone}");
        assertLogged("invalid id: gone");
    }

    @Test
    public void videoViewAndCommands() throws Exception {
        // Every data source gets a 1000 ms duration, so the shadow media player can prepare the
        // files and URLs below.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        OverlayContainer oc = container();
        File file = new File(app.getFilesDir(), "v.mp4");
        // An empty file is enough, because the shadow player takes its media info from the
        // provider above.
        new FileOutputStream(file).close();
        v("VideoView.create", "id:5,x:10,y:20,width:100,height:50,enable_progress:true,filepath:'" + file + "'");
        ViewContainer v = (ViewContainer) oc.videoViews.get(5);
        // A new video view starts invisible until set_visible; y:20 becomes its top margin, and
        // the progress bar stays detached despite enable_progress.
        assertEquals(View.INVISIBLE, v.getVisibility());
        assertEquals(20, params(v).topMargin);
        assertTrue(v.prepared);
        assertNull(v.progressBar.getParent());
        // id 6 names no video view, so view 5 is unchanged.
        v("VideoView.set_visible", "id:6,visible:true");
        assertEquals(View.INVISIBLE, v.getVisibility());
        v("VideoView.set_visible", "id:5,visible:true");
        assertEquals(View.VISIBLE, v.getVisibility());
        v("VideoView.play", "id:5");
        assertTrue(v.mediaPlayer.isPlaying());
        // Destroy detaches the view and releases its player, leaving mediaPlayer null; a second
        // destroy of the same id only logs.
        v("VideoView.destroy", "id:5");
        assertNull(v.getParent());
        assertNull(v.mediaPlayer);
        v("VideoView.destroy", "id:5");
        assertLogged("'VideoView.destroy' sent with invalid id: 5");
        // Registering an IOException for this URL makes setting the data source fail; create then
        // replies with VideoView.on_error, while the view stays stored under id 8 without a
        // player.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://h/v.mp4"), new IOException("gone"));
        assertEquals("VideoView.on_error", v("VideoView.create", "id:8,filepath:'http://h/v.mp4'").getString("m_type"));
        assertNull(((ViewContainer) oc.videoViews.get(8)).mediaPlayer);
    }

    @Test
    public void webViewCreateAndDestroy() throws Exception {
        OverlayContainer oc = container();
        // With is_mraid the reply holds two ids: module_id, the new module's web view id, and
        // mraid_module_id, under which the same module is entered in the controller's module
        // registry.
        JsonMap reply = send("WebView.create", "{m_id:3,ad_session_id:s,id:4,is_mraid:true,width:50,height:50}");
        WebModule module = (WebModule) oc.modules.get(4);
        assertEquals(module.getWebViewModuleId(), reply.getInt("module_id"));
        int mraidId = reply.getInt("mraid_module_id");
        assertSame(module, c.getModuleRegistry().modules.get(mraidId));
        assertSame(oc, module.getParent());
        // Destroy detaches the module and removes its registry entry.
        v("WebView.destroy", "id:4");
        assertNull(module.getParent());
        assertFalse(c.getModuleRegistry().modules.containsKey(mraidId));
        // With is_module, create reuses the module already stored in c.modules under module_id and
        // attaches that same instance to the container.
        WebModule registered = new WebModule(app);
        int moduleId = registered.getWebViewModuleId();
        c.modules.put(moduleId, registered);
        assertEquals(moduleId, v("WebView.create", "id:5,is_module:true,module_id:" + moduleId).getInt("module_id"));
        assertSame(oc, registered.getParent());
        // Module id 99 is unknown, so create sends nothing; the outbox size is compared because v
        // would return an older message, and the later destroy of id 9 finds no view.
        int sent = c.outbox.size();
        v("WebView.create", "id:9,is_module:true,module_id:99");
        assertEquals(sent, c.outbox.size());
        assertLogged("Module WebView created with invalid id");
        v("WebView.destroy", "id:9");
        assertLogged("'WebView.destroy' sent with invalid id: 9");
    }

    @Test
    public void textAndButtonViews() throws Exception {
        OverlayContainer oc = container();
        // editable makes a TextOverlay; align_x 1 and align_y 2 map to CENTER_HORIZONTAL and
        // BOTTOM, font_style 1 maps to bold, and the empty background_color is accepted.
        send("TextView.create", "{ad_session_id:s,id:1,editable:true,width:80,height:30,font_family:3,font_style:1,"
                + "font_size:12,align_x:1,align_y:2,font_color:'#ff0000',background_color:'',text:Hi}");
        TextOverlay text = (TextOverlay) oc.textViews.get(1);
        assertEquals("Hi", text.getText().toString());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, text.getGravity());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());
        v("TextView.set_text", "id:1,text:Bye");
        // get_text replies with the text set by set_text.
        assertEquals("Bye", send("TextView.get_text", "{m_id:4,ad_session_id:s,id:1}").getString("text"));
        // Without editable, create makes a ButtonOverlay stored in buttons whether or not button
        // is set; id 2 has x and y, so its top margin is 2.
        v("TextView.create", "id:2,x:1,y:2,width:40,height:20,text:Ok,font_color:'#0000ff'");
        v("TextView.create", "id:3,button:true,width:40,height:20,text:Go");
        ButtonOverlay label = (ButtonOverlay) oc.buttons.get(2);
        ButtonOverlay button = (ButtonOverlay) oc.buttons.get(3);
        assertEquals("Ok", label.getText().toString());
        assertEquals(Color.BLUE, label.getCurrentTextColor());
        assertEquals(2, params(label).topMargin);
        // set_visible reaches only id 3, so id 2 stays invisible.
        v("TextView.set_visible", "id:3,visible:true");
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.INVISIBLE, label.getVisibility());
        // Destroying id 1, the editable view, and id 3, the button, detaches both while id 2 stays
        // in the container.
        v("TextView.destroy", "id:1");
        v("TextView.destroy", "id:3");
        assertNull(text.getParent());
        assertNull(button.getParent());
        assertSame(oc, label.getParent());
        v("TextView.destroy", "id:3");
        assertLogged("'TextView.destroy' sent with invalid id: 3");
    }

    /**
     * xhdpi sets a density of 2, and the shadow class lets the written PNG decode.
     */
    @Test
    @Config(qualifiers = "xhdpi", shadows = FileImageDecoderShadow.class)
    public void imageViewScaledByDensity() throws Exception {
        OverlayContainer oc = container();
        File png = new File(app.getFilesDir(), "a.png");
        // ImageIO writes a real 200x100 PNG for the image view to load.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 100, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", png);
        v("ImageView.create", "id:7,x:300,y:400,height:50,dpi:true,filepath:'" + png + "'");
        ImageOverlay image = (ImageOverlay) oc.imageViews.get(7);
        FrameLayout.LayoutParams p = params(image);
        // With dpi, height 50 becomes 100 at density 2, and width 200 keeps the image's 2:1 ratio;
        // the expected margins equal x and y less that scaled size, 300 - 200 and 400 - 100.
        assertEquals(200, p.width);
        assertEquals(100, p.height);
        assertEquals(100, p.leftMargin);
        assertEquals(300, p.topMargin);
        v("ImageView.create", "id:8,wrap_content:true,filepath:'" + png + "'");
        // wrap_content gives a width of -2, the value of LayoutParams.WRAP_CONTENT.
        assertEquals(-2, params((View) oc.imageViews.get(8)).width);
        // The path with an extra x names no file, and the height then stays at 50 instead of being
        // doubled.
        v("ImageView.create", "id:9,height:50,dpi:true,filepath:'" + png + "x'");
        assertEquals(50, params((View) oc.imageViews.get(9)).height);
        v("ImageView.set_visible", "id:7,visible:true");
        assertEquals(View.VISIBLE, image.getVisibility());
        v("ImageView.destroy", "id:7");
        assertNull(image.getParent());
        v("ImageView.destroy", "id:7");
        assertLogged("'ImageView.destroy' sent with invalid id: 7");
    }

    @Test
    @Config(shadows = FileImageDecoderShadow.class)
    public void viewCommandsActOnTheirView() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        OverlayContainer oc = container();
        File png = new File(app.getFilesDir(), "b.png");
        // One id, 1, is used for a video, a text and an image view; each kind has its own map, so
        // each command below reaches exactly one view.
        v("VideoView.create", "id:1,filepath:'http://h/v'");
        v("TextView.create", "id:1,editable:true,font_color:'',background_color:''");
        // The image view is created before the PNG exists; set_image further down then loads it, 6
        // pixels wide.
        v("ImageView.create", "id:1,filepath:'" + png + "'");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(6, 2, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", png);
        ViewContainer video = (ViewContainer) oc.videoViews.get(1);
        TextOverlay text = (TextOverlay) oc.textViews.get(1);
        ImageOverlay image = (ImageOverlay) oc.imageViews.get(1);
        for (String type : new String[] {"VideoView", "TextView", "ImageView"}) {
            v(type + ".set_bounds", "id:1,x:5,y:6,width:7,height:8");
        }
        for (View view : new View[] {video, text, image}) {
            // No density qualifier is set in this test, so x 5 and height 8 are applied as given
            // to all three kinds.
            assertEquals(5, params(view).leftMargin);
            assertEquals(8, params(view).height);
        }
        v("VideoView.play", "id:1");
        v("VideoView.pause", "id:1");
        // seek_to_time takes seconds, so 0.5 becomes a position of 500 ms; play followed by pause
        // leaves the player stopped.
        v("VideoView.seek_to_time", "id:1,time:0.5");
        v("VideoView.set_volume", "id:1,volume:0.25");
        assertFalse(video.mediaPlayer.isPlaying());
        assertEquals(500, video.mediaPlayer.getCurrentPosition());
        assertEquals(0.25f, shadowOf(video.mediaPlayer).getLeftVolume(), 0);
        // align_x 2 and align_y 0 map to RIGHT and TOP, alongside the 1 and 2 used earlier; the
        // empty font_color sent after green leaves green in place.
        v("TextView.align", "id:1,align_x:2,align_y:0");
        v("TextView.set_font_color", "id:1,font_color:'#00ff00'");
        v("TextView.set_font_color", "id:1,font_color:''");
        v("TextView.set_background_color", "id:1,background_color:'#0000ff'");
        // font_family 3 and font_style 2 combine into monospace italic, and font size 20 reads
        // back as 20.
        v("TextView.set_typeface", "id:1,font_family:3");
        v("TextView.set_font_style", "id:1,font_style:2");
        v("TextView.set_font_size", "id:1,font_size:20");
        assertEquals(Gravity.RIGHT | Gravity.TOP, text.getGravity());
        assertEquals(Color.GREEN, text.getCurrentTextColor());
        assertEquals(Color.BLUE, ((android.graphics.drawable.ColorDrawable) text.getBackground()).getColor());
        assertEquals(Typeface.create(Typeface.MONOSPACE, Typeface.ITALIC), text.getTypeface());
        assertEquals(20, text.getTextSize(), 0);
        v("ImageView.set_image", "id:1,filepath:'" + png + "'");
        assertEquals(6, image.getDrawable().getIntrinsicWidth());
        v("TextView.destroy", "id:1");
        // An id freed by destroy can be used again, and get_text with an m_id adds exactly one
        // outbox message.
        v("TextView.create", "id:1,editable:true,text:New");
        int before = c.outbox.size();
        assertEquals("New", v("TextView.get_text", "id:1,m_id:44").getString("text"));
        assertEquals(before + 1, c.outbox.size());
    }

    boolean ok(String type, String json) throws Exception {
        // Reads the success flag from the reply to a single FileSystem request.
        return send(type, json).getBoolean("success");
    }

    @Test
    public void fileService() throws Exception {
        String dir = app.getFilesDir() + "/fs/";
        assertTrue(ok("FileSystem.create_directory", "{filepath:'" + dir + "'}"));
        // Creating a directory that already exists reports failure.
        assertFalse(ok("FileSystem.create_directory", "{filepath:'" + dir + "'}"));
        // The text includes a non-ASCII character, so the round trip exercises utf8 beyond plain
        // ASCII.
        assertTrue(ok("FileSystem.write", "{filepath:'" + dir + "a',data:'h\u00e9',encoding:utf8}"));
        assertEquals("h\u00e9", send("FileSystem.read", "{filepath:'" + dir + "a',encoding:utf8}").getString("data"));
        assertEquals("[{\"filename\":\"a\",\"is_folder\":false}]", send("FileSystem.list", "{filepath:'" + dir + "'}").getJSONArray("entries").toString());
        // Listing a regular file fails.
        assertFalse(ok("FileSystem.list", "{filepath:'" + dir + "a'}"));
        assertTrue(ok("FileSystem.rename", "{filepath:'" + dir + "a',new_filepath:'" + dir + "b'}"));
        // After the rename the old path is gone, so reading it fails while exists finds the new
        // path.
        assertFalse(ok("FileSystem.read", "{filepath:'" + dir + "a'}"));
        assertTrue(send("FileSystem.exists", "{filepath:'" + dir + "b'}").getBoolean("result"));
        // Three zero bytes come before the gzip data, so offset 3 and a size of the total minus 3
        // select exactly the compressed part.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        zip.write(new byte[3]);
        try (GZIPOutputStream gz = new GZIPOutputStream(zip)) {
            gz.write("payload".getBytes());
        }
        Files.write(new File(dir + "z").toPath(), zip.toByteArray());
        String slice = "{filepath:'" + dir + "z',offset:3,size:" + (zip.size() - 3) + ",gunzip:true,output_filepath:";
        // An empty output_filepath returns the unzipped text in the reply; a real path writes it
        // to that file and replies with its size, 7 bytes for "payload".
        assertEquals("payload", send("FileSystem.extract", slice + "''}").getString("data"));
        assertEquals(7, send("FileSystem.extract", slice + "'" + dir + "out'}").getInt("size"));
        assertEquals("payload", new String(Files.readAllBytes(new File(dir + "out").toPath())));
        // The bundle is 101 bytes: two ints at the start, entry records 44 bytes apart beginning
        // at byte 8, each with an offset int and a length int at its byte 36, and data from byte
        // 96. Entry one points at 96 for 3 bytes and entry two at 99 for 2, so x gets abc and y
        // gets de.
        ByteBuffer bundle = ByteBuffer.allocate(8 + 88 + 5).putInt(1).putInt(2);
        bundle.position(8 + 36);
        bundle.putInt(96).putInt(3).position(52 + 36);
        bundle.putInt(99).putInt(2).position(96);
        bundle.put("abcde".getBytes());
        Files.write(new File(dir + "bundle").toPath(), bundle.array());
        String unpack = "{filepath:'" + dir + "u_',bundle_path:'" + dir + "bundle',bundle_filenames:";
        // Unpacking with only one filename fails.
        assertFalse(ok("FileSystem.unpack_bundle", unpack + "['x']}"));
        assertEquals("[3,2]", send("FileSystem.unpack_bundle", unpack + "['x','y']}").getJSONArray("file_sizes").toString());
        assertEquals("de", new String(Files.readAllBytes(new File(dir + "u_y").toPath())));
        // A successful unpack deletes the bundle, so repeating it fails.
        assertFalse(new File(dir + "bundle").exists());
        assertFalse(ok("FileSystem.unpack_bundle", unpack + "['x','y']}"));
        // A 52-byte bundle whose first length field, at byte 48, holds -1 fails as well.
        Files.write(new File(dir + "bundle").toPath(), ByteBuffer.allocate(52).putInt(4, 1).putInt(48, -1).array());
        assertFalse(ok("FileSystem.unpack_bundle", unpack + "['x']}"));
        // Delete removes the directory even though it still holds files.
        assertTrue(ok("FileSystem.delete", "{filepath:'" + dir + "'}"));
    }

    @Test
    public void launchDeliversSentMessagesToTheControllerWebView() {
        // Running task 12 with the registry queues Controller.create as the first outbox message,
        // with info.os_name set to android.
        new MessageTask(12, c.getModuleRegistry(), app).run();
        shadowOf(Looper.getMainLooper()).idle();
        AdMessage create = c.outbox.get(0);
        assertEquals("Controller.create", create.kind);
        assertEquals("android", create.data.optJSONObject("info").optString("os_name"));
        // Nothing is evaluated before the page finishes; onPageFinished then sends the queued
        // messages through NativeLayer.dispatch_messages, with the web view's messageTarget as the
        // last argument.
        assertNull(shadowOf(c.webView).getLastEvaluatedJavascript());
        shadowOf(c.webView).getWebViewClient().onPageFinished(c.webView, "u");
        String js = shadowOf(c.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("NativeLayer.dispatch_messages(") && js.contains("Controller.create"));
        assertTrue(js.endsWith("'" + c.webView.messageTarget + "');"));
    }

    @Test
    public void heartbeatReschedulesThenHaltsOnTimeout() throws Exception {
        new MessageTask(12, c.getModuleRegistry(), app).run();
        shadowOf(Looper.getMainLooper()).idle();
        // A reply within the first interval is stored as watchdog.lastReply and keeps the
        // controller running; with no reply during the next interval it halts and logs the
        // timeout, the interval and the last reply.
        send("Controller.reply", "{ok:1}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(c.heartbeatInterval));
        assertFalse(c.watchdog.finished || c.halted);
        assertEquals(1, ((JsonMap) c.watchdog.lastReply).getInt("ok"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(c.heartbeatInterval));
        assertTrue(c.halted && c.watchdog.finished);
        assertLogged("Timeout set to: 30000 ms. Interval set to: 30000 ms. Heartbeat last reply: {\"ok\":1");
        // A fresh controller is paused before the pending heartbeat task runs, and the task then
        // finishes without halting the controller.
        c = AdController.start(app);
        c.paused = true;
        y_2 heartbeat = new y_2();
        heartbeat.replies = 1;
        PendingTask pending = new PendingTask(heartbeat);
        ((Runnable) pending.task).run();
        assertTrue(pending.finished && !c.halted);
    }

    @Test
    public void bridgesAndNativeMessages() {
        // Tasks 2 and 3 hand their JSON string to a BridgeHandler, which dispatches it like a web
        // message: first creating container b, then destroying it.
        new MessageTask(2, new BridgeHandler(), "{m_type:'AdContainer.create',ad_session_id:b,id:3,width:1,height:1}").run();
        assertNotNull(containers().get("b"));
        new MessageTask(3, new BridgeHandler(), "{m_type:'AdContainer.destroy',ad_session_id:b}").run();
        assertNull(containers().get("b"));
        SessionState state = new SessionState();
        state.id = "x";
        // Task 14 wraps the session's event in a CustomMessage.controller_send message, with the
        // event name inside the message string.
        new MessageTask(14, state, "start").run();
        assertEquals("CustomMessage.controller_send", c.outbox.get(1).kind);
        assertTrue(c.outbox.get(1).data.getString("message").contains("\"event\":\"start\""));
        // Task 15 sends the parsed JSON unchanged, so its m_type Custom.x becomes the message
        // kind.
        new MessageTask(15, new MessageSender(), JsonHelper.parse("{m_type:'Custom.x'}")).run();
        assertEquals("Custom.x", c.outbox.get(2).kind);
    }

    @Test
    public void hostCallbacks() throws Exception {
        List<String> calls = new ArrayList<>();
        // Task 0 hands the body to the listener stored under the key it is given.
        c.messageListeners.put("k", (MessageListener) e -> calls.add(e.body));
        new MessageTask(0, "body", "k").run();
        CallbackHolder holder = new CallbackHolder();
        SignalAdapter adapter = new SignalAdapter();
        holder.adapter = adapter;
        adapter.callbacks = new SignalCallbacks() {
            public void onSuccess(String s) { calls.add("signals " + s); }
            public void onFailure(String e) { calls.add("no signals"); }
        };
        // Task 1 with a non-empty string calls onSuccess with that string; an empty string calls
        // onFailure.
        new MessageTask(1, holder, "sig").run();
        new MessageTask(1, holder, "").run();
        RewardEntry entry = new RewardEntry();
        RewardManager.entries.put("z", entry);
        entry.callback = new MediationRewardedAdCallback() {
            public void onVideoComplete() { calls.add("complete"); }
            public void onUserEarnedReward(RewardItem r) { calls.add(r.getAmount() + " " + r.getType()); }
        };
        // A successful reward calls onVideoComplete and then onUserEarnedReward with the amount
        // and name; a failed one calls only onVideoComplete. The order of the list shows that each
        // call finishes before the next statement runs.
        send("AdSession.on_reward", "{zone_id:z,reward_amount:5,reward_name:coins,success:true}");
        send("AdSession.on_reward", "{zone_id:z,success:false}");
        assertEquals(Arrays.asList("body", "signals sig", "no signals", "complete", "5 coins", "complete"), calls);
    }

    @Test
    public void uiHelpers() throws Exception {
        VideoOverlay overlay = new VideoOverlay();
        overlay.container = container();
        overlay.density = 2;
        // Task 4 places the overlay's listener view with a top margin of 42 at density 2.
        new MessageTask(4, overlay, app).run();
        assertEquals(42, params(overlay.listener).topMargin);
        AlertHolder alert = new AlertHolder();
        // Task 16 shows the dialog built from the builder and marks the holder as shown; task 17
        // adds the entry to the list.
        new MessageTask(16, alert, new AlertDialog.Builder(Robolectric.buildActivity(Activity.class).setup().get())).run();
        assertTrue(alert.shown && alert.dialog.isShowing());
        results.ListHolder list = new results.ListHolder();
        ResultEntry entry = new ResultEntry();
        new MessageTask(17, list, entry).run();
        assertSame(entry, ((List) list.items).get(0));
    }

    @Test
    public void snapshotAndWebClient() throws Exception {
        RowTable table = new RowTable();
        ((List) table.columns).addAll(Arrays.asList(new ColumnSpec("a", 0), new ColumnSpec("b", 3), new ColumnSpec("c", 0)));
        ContentValues row = new ContentValues();
        row.put("a", 1);
        row.put("b", "x");
        ((List) table.rows).add(row);
        // Snapshot rows become comma-joined strings: column a, declared with 0, writes 1 bare,
        // column b, declared with 3, writes "x" in quotes, and the absent column c writes null;
        // version 2 comes from the constructor.
        SnapshotBuilder builder = new SnapshotBuilder(2);
        builder.entries.put("db", new ArrayList<>(Arrays.asList(new TableEntry("t", table))));
        assertEquals("{\"version\":2,\"db\":{\"t\":[\"1,\\\"x\\\",null\"]}}", builder.build().toString());
        MessageWebView host = new MessageWebView(app), module = new MessageWebView(app);
        host.queued.put(1);
        module.queued.put(1);
        // With 0, the host's web client flushes the queue as one dispatch_messages call and
        // empties it; with 1, the module's page load evaluates nothing, keeps the queue and sets
        // enableMessages.
        new OwnedWebClient(new ClientHost(host), 0).onPageFinished(host, "u");
        new OwnedWebClient(new ActivityHost(module), 1).onPageFinished(module, "u");
        assertEquals("NativeLayer.dispatch_messages(ADC3_update([1]), '');", shadowOf(host).getLastEvaluatedJavascript());
        assertNull(shadowOf(module).getLastEvaluatedJavascript());
        assertTrue(host.queued.length() == 0 && module.enableMessages && module.queued.length() == 1);
    }
}
