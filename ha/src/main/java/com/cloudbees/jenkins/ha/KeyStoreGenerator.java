package com.cloudbees.jenkins.ha;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;

/**
 * Creates the keystore whose self-signed certificate lets the nodes that share a home directory
 * authenticate each other (AUTH with X509Token in the JGroups stacks).
 */
public class KeyStoreGenerator {
    /** A keystore type that both the JDK and JGroups read. */
    public static final String STORE_TYPE = "PKCS12";
    /** File name, alias and password that the JGroups stacks name too. */
    static final String KEYSTORE = "jenkins-ha.p12";
    private static final String ALIAS = "jenkins-ha";
    private static final String PASSWORD = "jenkins-ha";

    /**
     * Generate the local self-signed certificate if not defined: the keystore lives in the JGroups
     * directory, $HA_JGROUPS_DIR or else HOME/jgroups, and an existing one is kept.
     */
    public static void generateKey(File homeDir) throws IOException, InterruptedException {
        File dir = new File(System.getProperty("HA_JGROUPS_DIR", new File(homeDir, "jgroups").getPath()));
        File keystore = new File(dir, KEYSTORE);
        if (keystore.exists()) {
            return;
        }
        dir.mkdirs();
        // Written aside and moved in, so that a node starting at the same time keeps the first one.
        File tmp = new File(dir, KEYSTORE + "." + ProcessHandle.current().pid() + ".tmp");
        tmp.delete();
        File keytool = new File(System.getProperty("java.home"), "bin/keytool");
        Process p = new ProcessBuilder(keytool.getPath(), "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "36500", "-dname", "CN=Jenkins HA", "-storetype", STORE_TYPE,
                "-keystore", tmp.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed to create " + keystore + ": " + output);
        }
        try {
            Files.move(tmp.toPath(), keystore.toPath());
        } catch (FileAlreadyExistsException e) {
            tmp.delete();
        }
    }
}
