/*
 * Runs a page-finished callback whose behavior depends on the kind given at construction. Kind 0
 * runs the base handling first and then flushes a LogBuilder built for the owner. Any other kind
 * first calls j() on a v_2 built from the owner and only then runs the base handling.
 */
package app.ads.overlay;

import android.webkit.WebView;

import androidx.appcompat.app.v_2;

import logging.LogBuilder;

public class OwnedWebClient extends BaseWebClient {
    public final int kind;
    public final ClientOwner owner;

    public OwnedWebClient(ClientOwner clientOwner, int i) {
        super(clientOwner);
        this.kind = i;
        this.owner = clientOwner;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        int i = this.kind;
        ClientOwner ownerVar = this.owner;
        // The owner must match the kind: kind 0 casts it to ClientHost and every other kind casts
        // it to ActivityHost, so a mismatched owner throws ClassCastException here.
        switch (i) {
            case 0:
                super.onPageFinished(webView, str);
                ClientHost clientHost = (ClientHost) ownerVar;
                LogBuilder logBuilder = new LogBuilder(clientHost, 17);
                logBuilder.flush();
                return;
            default:
                ActivityHost activityHost = (ActivityHost) ownerVar;
                v_2 task = new v_2(activityHost, 22);
                task.j();
                super.onPageFinished(webView, str);
                return;
        }
    }
}
