/*
 * Wraps one e0_2 config that DependencyProvider returns for non-zero ids.
 */
package app.di;

import gc.e0_2;

public final class ConfigHolder {
    public final e0_2 config;

    public ConfigHolder(e0_2 config) {
        this.config = config;
    }
}
