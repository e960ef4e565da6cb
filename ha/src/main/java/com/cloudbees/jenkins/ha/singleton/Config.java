package com.cloudbees.jenkins.ha.singleton;

import java.io.File;
import java.io.IOException;

/**
 * Configuration of a node, read from its home directory.
 */
public class Config {
    private final File homeDir;

    public Config(File homeDir) throws IOException {
        this.homeDir = homeDir.getCanonicalFile();
    }
}
