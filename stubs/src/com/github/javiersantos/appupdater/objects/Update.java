// Stand-in for javiersantos' AppUpdater (no registry serves it): the newest published version found.
package com.github.javiersantos.appupdater.objects;

/**
 * Holds only the version, unlike the real class.
 */
public class Update {
    private final String latestVersion;

    public Update(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
