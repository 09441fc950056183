// Stand-in for the update plugin's settings (the library is not served): the one shared
// configuration that UpdateBuilder (the update check) reads.
// getConfig() = the configuration; each setter returns it for chaining.
package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.base.FileChecker;
import org.lzh.framework.updatepluginlib.base.UpdateChecker;
import org.lzh.framework.updatepluginlib.base.UpdateParser;
import org.lzh.framework.updatepluginlib.base.UpdateStrategy;

public class UpdateConfig {
    private static final UpdateConfig config = new UpdateConfig();

    volatile UpdateStrategy strategy;
    volatile FileChecker fileChecker;
    volatile String url;
    volatile UpdateChecker checker;
    volatile UpdateParser parser;

    private UpdateConfig() {
    }

    public static UpdateConfig getConfig() {
        ActivityTracker.start();
        return config;
    }

    public UpdateConfig setUpdateStrategy(UpdateStrategy strategy) {
        this.strategy = strategy;
        return this;
    }

    public UpdateConfig setFileChecker(FileChecker fileChecker) {
        this.fileChecker = fileChecker;
        return this;
    }

    /** The address asked for the update description. */
    public UpdateConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    public UpdateConfig setUpdateChecker(UpdateChecker checker) {
        this.checker = checker;
        return this;
    }

    public UpdateConfig setUpdateParser(UpdateParser parser) {
        this.parser = parser;
        return this;
    }
}
