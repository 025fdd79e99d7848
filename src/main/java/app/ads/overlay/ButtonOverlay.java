/*
 * Builds a text or button view from the create message's payload and wires it to the TextView.*
 * commands. Call setup after construction: it fills the inherited TextOverlay fields, adds the
 * view to its OverlayContainer and applies font, text, alignment and colours. Each TextViewCommand
 * is registered with AdController and also kept in the container's commands and commandNames,
 * index for index.
 */
package app.ads.overlay;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import controller.AdController;

/** A text label (four-argument form) or a button (five-argument form) of an overlay. */
public class ButtonOverlay extends TextOverlay {
    private static final String[] COMMANDS = {"align", "set_visible", "set_bounds", "set_font_color",
            "set_background_color", "set_typeface", "set_font_size", "set_font_style", "get_text", "set_text"};

    public ButtonOverlay(Context context, AdMessage message, int id, OverlayContainer container) {
        super(context, message, id, container, android.R.attr.textViewStyle);
        // A null key listener stops the inherited EditText from taking typed input, while setText
        // still works.
        setKeyListener(null);
    }

    /** The button form; variant only selects this constructor. */
    public ButtonOverlay(Context context, AdMessage message, int id, OverlayContainer container, int variant) {
        super(context, message, id, container, android.R.attr.buttonStyle);
        setKeyListener(null);
    }

    /** Reads the payload, adds, places and styles the view and registers its TextView.* commands. */
    public void setup() {
        JsonMap payload = message.payload;
        sessionId = payload.getString("ad_session_id");
        x = payload.getInt("x");
        y = payload.getInt("y");
        width = payload.getInt("width");
        height = payload.getInt("height");
        fontFamily = payload.getInt("font_family");
        fontStyle = payload.getInt("font_style");
        fontSize = payload.getInt("font_size");
        backgroundColor = payload.getString("background_color");
        fontColor = payload.getString("font_color");
        text = payload.getString("text");
        alignX = payload.getInt("align_x");
        alignY = payload.getInt("align_y");
        // The view starts hidden; a TextView.set_visible message with visible true shows it.
        setVisibility(INVISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // Margins from the container's top-left corner place the view at x, y; a missing key reads
        // as 0.
        layoutParams.setMargins(x, y, 0, 0);
        layoutParams.gravity = Gravity.NO_GRAVITY;
        container.addView(this, layoutParams);
        applyFamily(fontFamily);
        applyStyle(fontStyle);
        setText(text);
        setTextSize(fontSize);
        // Both axes combine into one gravity, e.g. align_x 1 and align_y 2 give CENTER_HORIZONTAL
        // | BOTTOM.
        setGravity(toGravity(alignX, true) | toGravity(alignY, false));
        // A missing colour reads as "", which keeps the default colour, since Color.parseColor
        // rejects strings it does not know.
        if (!backgroundColor.equals("")) {
            setBackgroundColor(Scheduler.parseColor(backgroundColor));
        }
        if (!fontColor.equals("")) {
            setTextColor(Scheduler.parseColor(fontColor));
        }
        // Starting at 1 and taking i modulo the length registers kinds 1 to 9 first and align last
        // (i = 10 gives kind 0), so each of the ten commands is added once.
        for (int i = 1; i <= COMMANDS.length; i++) {
            int kind = i % COMMANDS.length;
            TextViewCommand command = new TextViewCommand(this, kind);
            AdController.addHandler("TextView." + COMMANDS[kind], command);
            container.commands.add(command);
            container.commandNames.add("TextView." + COMMANDS[kind]);
        }
    }
}
