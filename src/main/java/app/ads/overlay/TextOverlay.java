package app.ads.overlay;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.EditText;

/** An editable text view of an overlay. */
public class TextOverlay extends EditText {
    public final AdMessage message;
    public final int id;
    public final OverlayContainer container;
    public String sessionId;
    public String backgroundColor;
    public String fontColor;
    public String text;
    public int x;
    public int y;
    public int width;
    public int height;
    public int fontFamily;
    public int fontStyle;
    public int fontSize;
    public int alignX;
    public int alignY;

    public TextOverlay(Context context, AdMessage message, int id, OverlayContainer container) {
        this(context, message, id, container, android.R.attr.editTextStyle);
    }

    TextOverlay(Context context, AdMessage message, int id, OverlayContainer container, int defStyleAttr) {
        super(context, null, defStyleAttr);
        this.message = message;
        this.id = id;
        this.container = container;
    }

    /** Alignment 0 is left (top), 1 centre, 2 right (bottom); other values give no gravity. */
    public static int toGravity(int align, boolean horizontal) {
        switch (align) {
            case 0:
                return horizontal ? Gravity.LEFT : Gravity.TOP;
            case 1:
                return horizontal ? Gravity.CENTER_HORIZONTAL : Gravity.CENTER_VERTICAL;
            case 2:
                return horizontal ? Gravity.RIGHT : Gravity.BOTTOM;
            default:
                return Gravity.NO_GRAVITY;
        }
    }

    /** Font family 0 to 3: DEFAULT, SERIF, SANS_SERIF, MONOSPACE; other values keep the typeface. */
    void applyFamily(int family) {
        Typeface[] families = {Typeface.DEFAULT, Typeface.SERIF, Typeface.SANS_SERIF, Typeface.MONOSPACE};
        if (family >= 0 && family < families.length) {
            setTypeface(families[family]);
        }
    }

    /** Style 0 to 3: normal, bold, italic, bold-italic; other values keep the style. */
    void applyStyle(int style) {
        if (style >= 0 && style <= 3) {
            setTypeface(getTypeface(), style);
        }
    }
}
