/*
 * Returns one stored object picked by the id: id 0 casts the source to h_2 and yields its
 * application, and any other id casts it to ConfigHolder and yields its config.
 */
package app.di;

import android.app.Application;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import gc.e0_2;

import sc.h_2;

public final class DependencyProvider implements Provider<Object> {
    public final int switchId;
    public final Object source;

    public DependencyProvider(Object source, int switchId) {
        this.switchId = switchId;
        this.source = source;
    }

    @Override
    public final Object get() {
        switch (this.switchId) {
            case 0:
                h_2 module = (h_2) this.source;
                Application application = module.a;
                // Both branches throw NullPointerException instead of returning null.
                Preconditions.checkNotNullFromProvides(application);
                return application;
            default:
                ConfigHolder holder = (ConfigHolder) this.source;
                e0_2 config = holder.config;
                Preconditions.checkNotNullFromProvides(config);
                return config;
        }
    }
}
