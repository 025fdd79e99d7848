/*
 * Applies one TextViewCommand kind to one TextOverlay, after the same target check the video and
 * image commands use; each case ends at its return, so exactly one change happens per message.
 */
package app.ads.overlay;

import json.JsonWriter;

/**
 * The TextView.* commands of one text or button view: 0 align, 1 set_visible, 2 set_bounds,
 * 3 set_font_color, 4 set_background_color ("" keeps the colour), 5 set_typeface, 6 set_font_size, 7 set_font_style,
 * 8 get_text (replies with text), 9 set_text.
 */
public final class TextViewCommand implements MessageHandler {
    private final TextOverlay view;
    private final int kind;

    public TextViewCommand(TextOverlay view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void handleMessage(AdMessage message) {
        if (!VideoViewCommand.targets(message, view, view.id, view.sessionId)) {
            return;
        }
        JsonMap data = message.data;
        switch (kind) {
            case 0:
                // Example: align_x 2 and align_y 0 give RIGHT | TOP; values outside 0 to 2 add no
                // gravity for that axis.
                view.setGravity(TextOverlay.toGravity(data.getInt("align_x"), true) | TextOverlay.toGravity(data.getInt("align_y"), false));
                return;
            case 1:
                VideoViewCommand.setVisible(view, data);
                return;
            case 2:
                VideoViewCommand.setBounds(view, data);
                return;
            case 3:
                // As in ButtonOverlay.setup, an empty or missing colour is skipped, so
                // Color.parseColor is not called with it.
                if (!data.getString("font_color").equals("")) {
                    view.setTextColor(Scheduler.parseColor(data.getString("font_color")));
                }
                return;
            case 4:
                if (!data.getString("background_color").equals("")) {
                    view.setBackgroundColor(Scheduler.parseColor(data.getString("background_color")));
                }
                return;
            case 5:
                view.applyFamily(data.getInt("font_family"));
                return;
            case 6:
                // TextView.setTextSize takes scaled pixels; a missing font_size reads as 0.
                view.setTextSize(data.getInt("font_size"));
                return;
            case 7:
                view.applyStyle(data.getInt("font_style"));
                return;
            case 8: {
                JsonMap reply = new JsonMap();
                JsonWriter.putString(reply, "text", view.getText().toString());
                // The reply carries this message's m_id and m_origin under type reply and is
                // queued for the controller's web view.
                message.reply(reply).send();
                return;
            }
            // Every kind outside 0 to 8 sets the text; a missing text key clears it.
            default:
                view.setText(data.getString("text"));
        }
    }
}
