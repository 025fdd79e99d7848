/*
 * Acts as two providers chosen by the id. Id 4 reads display metrics through the Application its
 * inner provider supplies. Every other id builds an i_2 layout config from the DisplayMetrics its
 * inner provider supplies. So the inner provider must yield an Application for id 4 and
 * DisplayMetrics otherwise, or the casts throw ClassCastException. The config comes from passing
 * sizes derived from the screen, fractions and constants to an i0_2 builder, then reading the
 * result from the builder's field b.
 */
package app.di;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import b7.i0_2;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import kc.i_2;

public final class LayoutConfigProvider implements Provider<Object> {
    public final int switchId;
    public final Provider<Object> provider;
    public final ka.e_2 config;

    public LayoutConfigProvider(ka.e_2 module, Provider<Object> provider, int switchId) {
        this.switchId = switchId;
        this.config = module;
        this.provider = provider;
    }

    /**
     * Builds the layout config; the variant picks sizes, weights, gravity, flags and the three switches.
     */
    public final i_2 buildLayoutConfig() {
        DisplayMetrics metrics = (DisplayMetrics) this.provider.get();
        i0_2 builder = i_2.a();
        Boolean flag;
        switch (this.switchId) {
            case 0:
                builder.M(0.3F);
                builder.N(0.3F);
                // The cast truncates: with heightPixels 2400 and widthPixels 1081, this passes
                // 1200 to K and 972 (from 972.9) to L.
                builder.K((int) (metrics.heightPixels * 0.5F));
                builder.L((int) (metrics.widthPixels * 0.9F));
                builder.O(48);
                builder.P(65824);
                builder.R(-1);
                builder.Q(-2);
                flag = Boolean.TRUE;
                break;
            // Variant 1 sets exactly the same values as variant 0.
            case 1:
                builder.M(0.3F);
                builder.N(0.3F);
                builder.K((int) (metrics.heightPixels * 0.5F));
                builder.L((int) (metrics.widthPixels * 0.9F));
                builder.O(48);
                builder.P(65824);
                builder.R(-1);
                builder.Q(-2);
                flag = Boolean.TRUE;
                break;
            case 2:
                // The factor 0.8 here is a double, so the product is computed in double before
                // truncation; a height of 2400 gives 1920.
                builder.K((int) (metrics.heightPixels * 0.8));
                builder.L(metrics.widthPixels);
                builder.M(1.0F);
                builder.N(0.5F);
                builder.O(17);
                builder.P(327970);
                builder.R(-2);
                builder.Q(-2);
                flag = Boolean.FALSE;
                break;
            case 3:
                builder.K((int) (metrics.heightPixels * 0.8));
                builder.L((int) (metrics.widthPixels * 0.7F));
                builder.M(0.6F);
                builder.N(1.0F);
                builder.O(17);
                builder.P(327970);
                builder.R(-2);
                builder.Q(-2);
                flag = Boolean.FALSE;
                break;
            // Variant 5 sets the same values as the default branch. The default also serves id 4
            // and any unlisted id when this method is called directly.
            case 5:
                builder.K((int) (metrics.heightPixels * 0.9F));
                builder.L((int) (metrics.widthPixels * 0.9F));
                builder.N(0.8F);
                builder.M(0.8F);
                builder.O(17);
                builder.P(327938);
                builder.R(-2);
                builder.Q(-2);
                flag = Boolean.FALSE;
                break;
            case 6:
                builder.K((int) (metrics.heightPixels * 0.8));
                builder.L(metrics.widthPixels);
                builder.M(1.0F);
                builder.N(0.4F);
                builder.O(17);
                builder.P(327938);
                builder.R(-1);
                builder.Q(-1);
                flag = Boolean.FALSE;
                break;
            case 7:
                builder.K((int) (metrics.heightPixels * 0.8));
                builder.L((int) (metrics.widthPixels * 0.7F));
                builder.M(0.6F);
                builder.N(0.9F);
                builder.O(17);
                builder.P(327938);
                builder.R(-1);
                builder.Q(-2);
                flag = Boolean.FALSE;
                break;
            default:
                builder.K((int) (metrics.heightPixels * 0.9F));
                builder.L((int) (metrics.widthPixels * 0.9F));
                builder.N(0.8F);
                builder.M(0.8F);
                builder.O(17);
                builder.P(327938);
                builder.R(-2);
                builder.Q(-2);
                flag = Boolean.FALSE;
                break;
        }
        // Only variants 0 and 1 pass TRUE; the same flag goes to J, H and I.
        builder.J(flag);
        builder.H(flag);
        builder.I(flag);
        i_2 result = (i_2) builder.b;
        // Throws NullPointerException if the builder holds no config.
        Preconditions.checkNotNullFromProvides(result);
        return result;
    }

    @Override
    public final Object get() {
        switch (this.switchId) {
            case 4:
                Application application = (Application) this.provider.get();
                // For id 4, a new DisplayMetrics is filled from the default display on each call.
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                return metrics;
            default:
                return this.buildLayoutConfig();
        }
    }
}
