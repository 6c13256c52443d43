// Stand-in for javiersantos' AppUpdater (no registry serves it): why a version check failed.
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    /**
     * Only one error here; the real enum has several.
     */
    NETWORK_NOT_AVAILABLE
}
