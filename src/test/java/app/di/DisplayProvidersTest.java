/*
 * Checks providers selected by an int variant: which object each one returns, and the values a
 * layout config takes from display metrics. The qualifiers fix a 360x800 dp screen at xxhdpi,
 * density 3, so the window metrics come to 1080x2400 pixels.
 */
package app.di;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import kc.i_2;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class DisplayProvidersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dependencyProviderGivesTheApplicationOrTheConfig() {
        // Variant 0 returns the application from the module, and variant 1 returns the config
        // object from its holder.
        assertSame(app, new DependencyProvider(new sc.ConfigModule(app), 0).get());
        gc.e0_2 config = new gc.e0_2();
        assertSame(config, new DependencyProvider(new ConfigHolder(config), 1).get());
    }

    @Test
    public void layoutConfigIsBuiltFromTheWindowManagersMetrics() {
        // Variant 4 returns the display metrics; variant 0 builds the config from them, giving
        // 1200 and 972 for this 1080x2400 screen.
        LayoutConfigProvider metrics = new LayoutConfigProvider(new ka.e_2(), () -> app, 4);
        DisplayMetrics display = (DisplayMetrics) metrics.get();
        assertEquals(1080, display.widthPixels);
        assertEquals(2400, display.heightPixels);
        i_2 config = (i_2) new LayoutConfigProvider(new ka.e_2(), metrics, 0).get();
        assertEquals(1200, config.K);
        assertEquals(972, config.L);
    }

    @Test
    public void eachVariantSetsItsValues() {
        DisplayMetrics display = new DisplayMetrics();
        display.widthPixels = 1080;
        display.heightPixels = 2400;
        // id, K, L, M, N, O, P, R, Q, flags
        double[][] rows = {
            {0, 1200, 972, 0.3, 0.3, 48, 65824, -1, -2, 1}, {1, 1200, 972, 0.3, 0.3, 48, 65824, -1, -2, 1},
            {2, 1920, 1080, 1.0, 0.5, 17, 327970, -2, -2, 0}, {3, 1920, 756, 0.6, 1.0, 17, 327970, -2, -2, 0},
            {5, 2160, 972, 0.8, 0.8, 17, 327938, -2, -2, 0}, {6, 1920, 1080, 1.0, 0.4, 17, 327938, -1, -1, 0},
            {7, 1920, 756, 0.6, 0.9, 17, 327938, -1, -2, 0}, {8, 2160, 972, 0.8, 0.8, 17, 327938, -2, -2, 0},
        };
        // Each row lists a variant's expected fields in the order of the comment above, compared
        // with a 1e-6 tolerance for fractional fields such as 0.3; variant 4 is left out of the
        // table because it is the metrics variant used in the test above.
        for (double[] row : rows) {
            i_2 c = new LayoutConfigProvider(new ka.e_2(), () -> display, (int) row[0]).buildLayoutConfig();
            double[] got = {row[0], c.K, c.L, c.M, c.N, c.O, c.P, c.R, c.Q, c.H ? 1 : 0};
            assertArrayEquals("variant " + row[0], row, got, 1e-6);
            assertEquals(c.H, c.I);
            assertEquals(c.H, c.J);
        }
    }

    @Test
    public void uiProviderGivesDialogConfigBindingsOrAnInflater() {
        i_2 dialogConfig = new i_2();
        uc.j_2 bindings = new uc.j_2();
        UiComponents components = new UiComponents(bindings, dialogConfig, app);
        // Variants 0, 1 and 2 return the dialog config, the bindings and a LayoutInflater.
        assertSame(dialogConfig, new UiProvider(components, 0).get());
        assertSame(bindings, new UiProvider(components, 1).get());
        assertTrue(new UiProvider(components, 2).get() instanceof LayoutInflater);
    }
}
