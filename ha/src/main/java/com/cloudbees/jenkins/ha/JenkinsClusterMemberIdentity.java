package com.cloudbees.jenkins.ha;

import java.io.Serializable;

/**
 * What a member of the cluster tells the others about itself.
 */
public class JenkinsClusterMemberIdentity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Loopback port of this member's {@link TcpIdentityServer}.
     */
    public int identityPort;
}
