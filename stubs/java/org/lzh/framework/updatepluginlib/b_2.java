// Stand-in for the update plugin's settings (the library is not served; scrambled names as the
// app calls them): the one shared configuration that a_2 (the update check) reads.
// a() = the configuration; a(n) strategy, a(g) file checker, a(String) address to ask,
// a(l) checker, a(m) parser; each returns the configuration for chaining.
package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.a.g;
import org.lzh.framework.updatepluginlib.a.l;
import org.lzh.framework.updatepluginlib.a.m;
import org.lzh.framework.updatepluginlib.a.n;

public class b_2 {
    private static final b_2 config = new b_2();

    volatile n strategy;
    volatile g fileChecker;
    volatile String url;
    volatile l checker;
    volatile m parser;

    private b_2() {
    }

    public static b_2 a() {
        ActivityTracker.start();
        return config;
    }

    public b_2 a(n strategy) {
        this.strategy = strategy;
        return this;
    }

    public b_2 a(g fileChecker) {
        this.fileChecker = fileChecker;
        return this;
    }

    public b_2 a(String url) {
        this.url = url;
        return this;
    }

    public b_2 a(l checker) {
        this.checker = checker;
        return this;
    }

    public b_2 a(m parser) {
        this.parser = parser;
        return this;
    }
}
