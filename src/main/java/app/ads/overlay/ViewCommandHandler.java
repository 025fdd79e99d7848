/*
 * Handles overlay messages for a container, with the branch chosen by the kind fixed at
 * construction. Every branch first asks the container whether it accepts the message and does
 * nothing otherwise. Kinds 0, 4 and 6 build a video, text or button, or image view from the
 * payload and add it hidden at a margin-based position. They register per-view command handlers
 * globally and in the parent's lists, store the view in id-keyed maps and register it with purpose
 * OTHER. Kinds 1, 5 and the default remove views by id. Kinds 2 and 3 only post a MessageTask to
 * Scheduler.
 */
package app.ads.overlay;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.h4_2;

import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import controller.AdController;
import diagnostics.Diagnostics;
import logging.LogBuilder;

public final class ViewCommandHandler implements MessageHandler {
    /**
     * Selects the branch of handleMessage; an instance serves the one kind given to its
     * constructor.
     */
    public final int kind;
    /**
     * Container whose context, view maps, child views and command lists the branches read and
     * change.
     */
    public final OverlayContainer container;

    public ViewCommandHandler(OverlayContainer overlayContainer, int i) {
        this.kind = i;
        this.container = overlayContainer;
    }

    @Override
    public final void handleMessage(AdMessage adMessage) {
        // The message's kind string; only the not-found branches use it, as the first argument to
        // h4_2.j.
        String kind = adMessage.kind;
        int i = this.kind;
        OverlayContainer overlayContainer = this.container;
        switch (i) {
            case 0:
                if (overlayContainer.accepts(adMessage)) {
                    // The payload id keys this view in videoViews and allViews, and later removal
                    // messages look it up by the same id.
                    int id = adMessage.payload.getInt("id");
                    // The view is built with the message and container, and the fields below are
                    // filled from the payload held by the new view.
                    ViewContainer viewContainer = new ViewContainer(overlayContainer.context, adMessage, id, overlayContainer);
                    JsonMap payload = viewContainer.message.payload;
                    viewContainer.sessionId = payload.getString("ad_session_id");
                    viewContainer.x = payload.getInt("x");
                    viewContainer.y = payload.getInt("y");
                    viewContainer.width = payload.getInt("width");
                    viewContainer.height = payload.getInt("height");
                    viewContainer.enableTimer = payload.getBoolean("enable_timer");
                    viewContainer.enableProgress = payload.getBoolean("enable_progress");
                    viewContainer.filepath = payload.getString("filepath");
                    viewContainer.videoWidth = payload.getInt("video_width");
                    viewContainer.videoHeight = payload.getInt("video_height");
                    AdController.core().getMetrics();
                    // The density read here is the scale that later sizes the progress bar.
                    viewContainer.scale = DeviceMetrics.getDensity();
                    LogBuilder logBuilder = Diagnostics.start(16, "Original video dimensions = ");
                    logBuilder.appendInt(viewContainer.videoWidth);
                    logBuilder.appendText("x");
                    logBuilder.appendInt(viewContainer.videoHeight);
                    Diagnostics.log(((StringBuilder) logBuilder.value).toString(), 0, 3, true);
                    // The view is added invisible; width and height give its size and x, y become
                    // its left and top margins, with no gravity so the margins alone place it.
                    viewContainer.setVisibility(View.INVISIBLE);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewContainer.width, viewContainer.height);
                    layoutParams.setMargins(viewContainer.x, viewContainer.y, 0, 0);
                    layoutParams.gravity = Gravity.NO_GRAVITY;
                    OverlayContainer parent = viewContainer.container;
                    parent.addView(viewContainer, layoutParams);
                    if (viewContainer.enableProgress) {
                        // A progress bar is created only when enable_progress is true and
                        // AdController.context is non-null; otherwise none is added.
                        Context activityContext = AdController.context;
                        if (activityContext != null) {
                            ProgressBar progressBar = new ProgressBar(activityContext);
                            viewContainer.progressBar = progressBar;
                            // progress indicator is 100dp square, centered
                            int size = (int) (viewContainer.scale * 100.0F);
                            // At a density of 2.0 the bar is 200 pixels square; it is added to the
                            // parent container, centered there, rather than inside the video view.
                            parent.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
                        }
                    }
                    // Each video view gets a new player, with prepared set to false before any
                    // data source is set.
                    viewContainer.mediaPlayer = new MediaPlayer();
                    viewContainer.prepared = false;
                    try {
                        // A filepath beginning with http, which also covers https, is set as a
                        // remote source and marks the view as streaming; any other path is opened
                        // as a local file.
                        if (viewContainer.filepath.startsWith("http")) {
                            viewContainer.streaming = true;
                            viewContainer.mediaPlayer.setDataSource(viewContainer.filepath);
                        } else {
                            // The player is given the stream's file descriptor, and
                            // try-with-resources closes the stream as soon as setDataSource
                            // returns.
                            try (FileInputStream fileInputStream = new FileInputStream(viewContainer.filepath)) {
                                viewContainer.mediaPlayer.setDataSource(fileInputStream.getFD());
                            }
                        }
                        // The view is attached as error, prepared and completion listener before
                        // prepareAsync. If setDataSource throws, none of these listeners are
                        // attached.
                        viewContainer.mediaPlayer.setOnErrorListener(viewContainer);
                        viewContainer.mediaPlayer.setOnPreparedListener(viewContainer);
                        viewContainer.mediaPlayer.setOnCompletionListener(viewContainer);
                        viewContainer.mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        LogBuilder errorLog = Diagnostics.start(16, "Failed to create/prepare MediaPlayer: ");
                        errorLog.appendText(e.toString());
                        String message = ((StringBuilder) errorLog.value).toString();
                        AdController.core().getReporter().report(message, 0, 0, false);
                        viewContainer.cancelPlayback();
                    }
                    // Six VideoViewCommand handlers, kinds 0 to 5, are registered under the
                    // VideoView names and added to the parent's commands list. commandNames
                    // receives the same names in the same order: play, set_bounds, set_visible,
                    // pause, seek_to_time, set_volume.
                    VideoViewCommand playCommand = new VideoViewCommand(viewContainer, 0);
                    AdController.addHandler("VideoView.play", playCommand);
                    parent.commands.add(playCommand);
                    VideoViewCommand boundsCommand = new VideoViewCommand(viewContainer, 1);
                    AdController.addHandler("VideoView.set_bounds", boundsCommand);
                    parent.commands.add(boundsCommand);
                    VideoViewCommand visibleCommand = new VideoViewCommand(viewContainer, 2);
                    AdController.addHandler("VideoView.set_visible", visibleCommand);
                    parent.commands.add(visibleCommand);
                    VideoViewCommand pauseCommand = new VideoViewCommand(viewContainer, 3);
                    AdController.addHandler("VideoView.pause", pauseCommand);
                    parent.commands.add(pauseCommand);
                    VideoViewCommand seekCommand = new VideoViewCommand(viewContainer, 4);
                    AdController.addHandler("VideoView.seek_to_time", seekCommand);
                    parent.commands.add(seekCommand);
                    VideoViewCommand volumeCommand = new VideoViewCommand(viewContainer, 5);
                    AdController.addHandler("VideoView.set_volume", volumeCommand);
                    parent.commands.add(volumeCommand);
                    parent.commandNames.add("VideoView.play");
                    parent.commandNames.add("VideoView.set_bounds");
                    parent.commandNames.add("VideoView.set_visible");
                    parent.commandNames.add("VideoView.pause");
                    parent.commandNames.add("VideoView.seek_to_time");
                    parent.commandNames.add("VideoView.set_volume");
                    // The view is stored under its id both in videoViews, which the kind 1 branch
                    // uses for teardown, and in allViews.
                    overlayContainer.videoViews.put(id, viewContainer);
                    overlayContainer.allViews.put(id, viewContainer);
                    // Registers the view with purpose OTHER, as the text, button and image
                    // branches also do.
                    overlayContainer.registerView(viewContainer, FriendlyObstructionPurpose.OTHER);
                }
                return;
            case 1:
                if (overlayContainer.accepts(adMessage)) {
                    int id = adMessage.payload.getInt("id");
                    // Both maps are cleared before the check, so an id found in only one of them
                    // is still removed from that map.
                    View view = (View) overlayContainer.allViews.remove(Integer.valueOf(id));
                    ViewContainer viewContainer = (ViewContainer) overlayContainer.videoViews.remove(Integer.valueOf(id));
                    // Full teardown happens only when both maps held the id. The player is stopped
                    // if present, stopping is set when a surface exists, the view's executor is
                    // shut down, and the view is removed from the container.
                    if (view != null && viewContainer != null) {
                        if (viewContainer.mediaPlayer != null) {
                            viewContainer.stopPlayback();
                        }
                        if (viewContainer.surface != null) {
                            viewContainer.stopping = true;
                        }
                        viewContainer.executor.shutdown();
                        overlayContainer.removeView(viewContainer);
                    } else {
                        // When either map lacked the id, no view is removed from the container and
                        // h4_2.j is called with the message kind and the id as text.
                        AdController.core().getLogger();
                        h4_2.j(kind, "" + id);
                    }
                }
                return;
            case 2:
                if (overlayContainer.accepts(adMessage)) {
                    // Kinds 2 and 3 do no work here. They post a MessageTask, 5 or 6 respectively,
                    // carrying this handler and the message to Scheduler.
                    Scheduler.post(new MessageTask(5, this, adMessage));
                }
                return;
            case 3:
                if (overlayContainer.accepts(adMessage)) {
                    Scheduler.post(new MessageTask(6, this, adMessage));
                }
                return;
            case 4:
                if (overlayContainer.accepts(adMessage)) {
                    JsonMap jsonMap = adMessage.payload;
                    int id = jsonMap.getInt("id");
                    TextView textView;
                    // editable picks a TextOverlay that is configured inline with its own
                    // commands. Otherwise button picks between the four- and five-argument
                    // ButtonOverlay constructors, and those paths call setup() instead of the
                    // inline configuration.
                    if (jsonMap.getBoolean("editable")) {
                        TextOverlay textOverlay = new TextOverlay(overlayContainer.context, adMessage, id, overlayContainer);
                        textView = textOverlay;
                        JsonMap payload = textOverlay.message.payload;
                        textOverlay.sessionId = payload.getString("ad_session_id");
                        textOverlay.x = payload.getInt("x");
                        textOverlay.y = payload.getInt("y");
                        textOverlay.width = payload.getInt("width");
                        textOverlay.height = payload.getInt("height");
                        textOverlay.fontFamily = payload.getInt("font_family");
                        textOverlay.fontStyle = payload.getInt("font_style");
                        textOverlay.fontSize = payload.getInt("font_size");
                        textOverlay.backgroundColor = payload.getString("background_color");
                        textOverlay.fontColor = payload.getString("font_color");
                        textOverlay.text = payload.getString("text");
                        textOverlay.alignX = payload.getInt("align_x");
                        textOverlay.alignY = payload.getInt("align_y");
                        // Placed the same way as the video view: hidden, sized by width and
                        // height, and positioned by x, y margins with no gravity.
                        textView.setVisibility(View.INVISIBLE);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(textOverlay.width, textOverlay.height);
                        layoutParams.setMargins(textOverlay.x, textOverlay.y, 0, 0);
                        layoutParams.gravity = Gravity.NO_GRAVITY;
                        OverlayContainer parent = textOverlay.container;
                        parent.addView(textView, layoutParams);
                        // font_family 0 to 3 picks DEFAULT, SERIF, SANS_SERIF or MONOSPACE; any
                        // other value leaves the view's current typeface.
                        int fontFamily = textOverlay.fontFamily;
                        if (fontFamily == 0) {
                            textView.setTypeface(Typeface.DEFAULT);
                        } else if (fontFamily == 1) {
                            textView.setTypeface(Typeface.SERIF);
                        } else if (fontFamily == 2) {
                            textView.setTypeface(Typeface.SANS_SERIF);
                        } else if (fontFamily == 3) {
                            textView.setTypeface(Typeface.MONOSPACE);
                        }
                        // The style is applied after the family, so it derives from the typeface
                        // just chosen; values outside 0 to 3 leave the style unchanged.
                        int fontStyle = textOverlay.fontStyle;
                        if (fontStyle == 0) {
                            textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
                        } else if (fontStyle == 1) {
                            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                        } else if (fontStyle == 2) {
                            textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                        } else if (fontStyle == 3) {
                            textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
                        }
                        textView.setText(textOverlay.text);
                        // font_size goes to setTextSize unchanged, so it is read in that call's
                        // default unit, scaled pixels.
                        textView.setTextSize(textOverlay.fontSize);
                        // align_x is converted with the flag true and align_y with false, and the
                        // two gravity values are OR-ed into one.
                        int gravity = TextOverlay.toGravity(textOverlay.alignX, true) | TextOverlay.toGravity(textOverlay.alignY, false);
                        textView.setGravity(gravity);
                        // An empty color string skips the call and keeps the view's default; any
                        // other string is parsed by Scheduler.parseColor.
                        if (!textOverlay.backgroundColor.equals("")) {
                            textView.setBackgroundColor(Scheduler.parseColor(textOverlay.backgroundColor));
                        }
                        if (!textOverlay.fontColor.equals("")) {
                            textView.setTextColor(Scheduler.parseColor(textOverlay.fontColor));
                        }
                        // Ten TextViewCommand handlers are registered. Kind 0, align, is added
                        // last, so commands holds kinds 1 to 9 and then 0, matching the order of
                        // commandNames.
                        TextViewCommand visibleCommand = new TextViewCommand(textOverlay, 1);
                        AdController.addHandler("TextView.set_visible", visibleCommand);
                        parent.commands.add(visibleCommand);
                        TextViewCommand boundsCommand = new TextViewCommand(textOverlay, 2);
                        AdController.addHandler("TextView.set_bounds", boundsCommand);
                        parent.commands.add(boundsCommand);
                        TextViewCommand fontColorCommand = new TextViewCommand(textOverlay, 3);
                        AdController.addHandler("TextView.set_font_color", fontColorCommand);
                        parent.commands.add(fontColorCommand);
                        TextViewCommand backgroundColorCommand = new TextViewCommand(textOverlay, 4);
                        AdController.addHandler("TextView.set_background_color", backgroundColorCommand);
                        parent.commands.add(backgroundColorCommand);
                        TextViewCommand typefaceCommand = new TextViewCommand(textOverlay, 5);
                        AdController.addHandler("TextView.set_typeface", typefaceCommand);
                        parent.commands.add(typefaceCommand);
                        TextViewCommand fontSizeCommand = new TextViewCommand(textOverlay, 6);
                        AdController.addHandler("TextView.set_font_size", fontSizeCommand);
                        parent.commands.add(fontSizeCommand);
                        TextViewCommand fontStyleCommand = new TextViewCommand(textOverlay, 7);
                        AdController.addHandler("TextView.set_font_style", fontStyleCommand);
                        parent.commands.add(fontStyleCommand);
                        TextViewCommand getTextCommand = new TextViewCommand(textOverlay, 8);
                        AdController.addHandler("TextView.get_text", getTextCommand);
                        parent.commands.add(getTextCommand);
                        TextViewCommand setTextCommand = new TextViewCommand(textOverlay, 9);
                        AdController.addHandler("TextView.set_text", setTextCommand);
                        parent.commands.add(setTextCommand);
                        TextViewCommand alignCommand = new TextViewCommand(textOverlay, 0);
                        AdController.addHandler("TextView.align", alignCommand);
                        parent.commands.add(alignCommand);
                        parent.commandNames.add("TextView.set_visible");
                        parent.commandNames.add("TextView.set_bounds");
                        parent.commandNames.add("TextView.set_font_color");
                        parent.commandNames.add("TextView.set_background_color");
                        parent.commandNames.add("TextView.set_typeface");
                        parent.commandNames.add("TextView.set_font_size");
                        parent.commandNames.add("TextView.set_font_style");
                        parent.commandNames.add("TextView.get_text");
                        parent.commandNames.add("TextView.set_text");
                        parent.commandNames.add("TextView.align");
                        // editable TRUE records that this id lives in textViews, and the kind 5
                        // branch reads the flag to pick the map to remove from.
                        overlayContainer.textViews.put(id, textView);
                        overlayContainer.allViews.put(id, textView);
                        overlayContainer.editable.put(id, Boolean.TRUE);
                    } else if (!jsonMap.getBoolean("button")) {
                        // The non-button path uses the four-argument constructor. Both
                        // ButtonOverlay paths store the view in buttons rather than textViews and
                        // mark editable as FALSE.
                        ButtonOverlay buttonOverlay = new ButtonOverlay(overlayContainer.context, adMessage, id, overlayContainer);
                        textView = buttonOverlay;
                        buttonOverlay.setup();
                        overlayContainer.buttons.put(id, textView);
                        overlayContainer.allViews.put(id, textView);
                        overlayContainer.editable.put(id, Boolean.FALSE);
                    } else {
                        // When button is true, the extra argument 0 selects the other constructor;
                        // storage is otherwise the same as the previous branch.
                        ButtonOverlay buttonOverlay = new ButtonOverlay(overlayContainer.context, adMessage, id, overlayContainer, 0);
                        buttonOverlay.setup();
                        overlayContainer.buttons.put(id, buttonOverlay);
                        overlayContainer.allViews.put(id, buttonOverlay);
                        overlayContainer.editable.put(id, Boolean.FALSE);
                        textView = buttonOverlay;
                    }
                    // Registered with purpose OTHER whichever of the three branches built the
                    // view.
                    overlayContainer.registerView(textView, FriendlyObstructionPurpose.OTHER);
                }
                return;
            case 5:
                if (overlayContainer.accepts(adMessage)) {
                    int id = adMessage.payload.getInt("id");
                    View view = (View) overlayContainer.allViews.remove(Integer.valueOf(id));
                    TextView textView;
                    // The editable flag is removed along with the view. A FALSE or missing flag
                    // sends the lookup to buttons, so an id that was never stored yields null from
                    // buttons.
                    if (Boolean.TRUE.equals(overlayContainer.editable.remove(Integer.valueOf(id)))) {
                        textView = (TextView) overlayContainer.textViews.remove(Integer.valueOf(id));
                    } else {
                        textView = (TextView) overlayContainer.buttons.remove(Integer.valueOf(id));
                    }
                    // If either lookup found nothing, no view is removed from the container and
                    // h4_2.j gets the kind and the id.
                    if (view != null && textView != null) {
                        overlayContainer.removeView(textView);
                    } else {
                        AdController.core().getLogger();
                        h4_2.j(kind, "" + id);
                    }
                }
                return;
            case 6:
                if (overlayContainer.accepts(adMessage)) {
                    int id = adMessage.payload.getInt("id");
                    ImageOverlay imageOverlay = new ImageOverlay(overlayContainer.context, adMessage, id, overlayContainer);
                    JsonMap payload = imageOverlay.message.payload;
                    imageOverlay.sessionId = payload.getString("ad_session_id");
                    imageOverlay.x = payload.getInt("x");
                    imageOverlay.y = payload.getInt("y");
                    imageOverlay.width = payload.getInt("width");
                    imageOverlay.height = payload.getInt("height");
                    imageOverlay.filepath = payload.getString("filepath");
                    imageOverlay.dpi = payload.getBoolean("dpi");
                    imageOverlay.invertY = payload.getBoolean("invert_y");
                    imageOverlay.wrapContent = payload.getBoolean("wrap_content");
                    // The image is set from the local file before any sizing, because the dpi
                    // branch needs the drawable's intrinsic size; without a drawable, that branch
                    // is skipped.
                    imageOverlay.setImageURI(Uri.fromFile(new File(imageOverlay.filepath)));
                    if (imageOverlay.dpi && imageOverlay.getDrawable() != null) {
                        AdController.core().getMetrics();
                        float density = DeviceMetrics.getDensity();
                        // Example: payload height 50, density 2.0 and an intrinsic size of 100x40
                        // give a scale of 50*2/40=2.5. Height becomes 100 and width 250, x moves
                        // left by 250, and y moves up by 100, or down by 100 with invert_y.
                        float scale = imageOverlay.height * density / imageOverlay.getDrawable().getIntrinsicHeight();
                        imageOverlay.height = (int) (imageOverlay.getDrawable().getIntrinsicHeight() * scale);
                        int intrinsicWidth = (int) (imageOverlay.getDrawable().getIntrinsicWidth() * scale);
                        imageOverlay.width = intrinsicWidth;
                        imageOverlay.x -= intrinsicWidth;
                        if (imageOverlay.invertY) {
                            imageOverlay.y += imageOverlay.height;
                        } else {
                            imageOverlay.y -= imageOverlay.height;
                        }
                    }
                    imageOverlay.setVisibility(View.INVISIBLE);
                    // With wrap_content the computed width and height do not size the view, but
                    // the margins still use x and y, including any dpi shift.
                    FrameLayout.LayoutParams layoutParams = imageOverlay.wrapContent
                            ? new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                            : new FrameLayout.LayoutParams(imageOverlay.width, imageOverlay.height);
                    layoutParams.setMargins(imageOverlay.x, imageOverlay.y, 0, 0);
                    layoutParams.gravity = Gravity.NO_GRAVITY;
                    OverlayContainer parent = imageOverlay.container;
                    parent.addView(imageOverlay, layoutParams);
                    // Three ImageViewCommand handlers, kinds 0 to 2, are registered and listed in
                    // the same set_visible, set_bounds, set_image order as commandNames.
                    ImageViewCommand visibleCommand = new ImageViewCommand(imageOverlay, 0);
                    AdController.addHandler("ImageView.set_visible", visibleCommand);
                    parent.commands.add(visibleCommand);
                    ImageViewCommand boundsCommand = new ImageViewCommand(imageOverlay, 1);
                    AdController.addHandler("ImageView.set_bounds", boundsCommand);
                    parent.commands.add(boundsCommand);
                    ImageViewCommand imageCommand = new ImageViewCommand(imageOverlay, 2);
                    AdController.addHandler("ImageView.set_image", imageCommand);
                    parent.commands.add(imageCommand);
                    parent.commandNames.add("ImageView.set_visible");
                    parent.commandNames.add("ImageView.set_bounds");
                    parent.commandNames.add("ImageView.set_image");
                    // Stored in imageViews and allViews, the two maps the default branch clears on
                    // removal.
                    overlayContainer.imageViews.put(id, imageOverlay);
                    overlayContainer.allViews.put(id, imageOverlay);
                    overlayContainer.registerView(imageOverlay, FriendlyObstructionPurpose.OTHER);
                }
                return;
            default:
                // Any kind other than 0 to 6 lands here; it removes an image view by id in the
                // same way as the video case, but without playback teardown.
                if (overlayContainer.accepts(adMessage)) {
                    int id = adMessage.payload.getInt("id");
                    View view = (View) overlayContainer.allViews.remove(Integer.valueOf(id));
                    ImageOverlay imageOverlay = (ImageOverlay) overlayContainer.imageViews.remove(Integer.valueOf(id));
                    if (view != null && imageOverlay != null) {
                        overlayContainer.removeView(imageOverlay);
                    } else {
                        AdController.core().getLogger();
                        h4_2.j(kind, "" + id);
                    }
                }
                return;
        }
    }
}
