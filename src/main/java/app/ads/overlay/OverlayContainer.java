package app.ads.overlay;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;

import java.util.ArrayList;
import java.util.HashMap;

/** The overlay of one ad session: the native views the controller creates, by id, and their handlers. */
public class OverlayContainer extends FrameLayout {
    public final Context context;
    public final String sessionId;
    public int id;
    public int width;
    public int height;
    public int moduleId;
    public boolean viewabilityEnabled;
    public boolean isMainView;
    public boolean fullScreen;
    public VideoView videoView;
    public HashMap videoViewMap;
    public HashMap webViewMap;
    public HashMap modules;
    public HashMap textViewMap;
    public HashMap imageViewMap;
    public HashMap layoutMap;
    public HashMap views;
    public HashMap videoViews;
    public HashMap textViews;
    public HashMap imageViews;
    public HashMap allViews;
    public final HashMap buttons = new HashMap();
    public final HashMap editable = new HashMap();
    /** handlers and commands are one list; commandNames holds the registered name of each entry. */
    public ArrayList handlers;
    public ArrayList commands;
    public ArrayList commandNames;
    /** Views over the ad that viewability measurement is told about. */
    public final HashMap<View, FriendlyObstructionPurpose> obstructions = new HashMap<>();

    public OverlayContainer(Context context, String sessionId) {
        super(context);
        this.context = context;
        this.sessionId = sessionId;
    }

    /** Whether the message is for this container's session. */
    public boolean accepts(AdMessage message) {
        return sessionId.equals(message.data.getString("ad_session_id"));
    }

    public void registerView(View view, FriendlyObstructionPurpose purpose) {
        obstructions.put(view, purpose);
    }

    public void onModuleReady(WebModule module, FriendlyObstructionPurpose purpose) {
        if (module != null) {
            registerView(module, purpose);
        }
    }
}
