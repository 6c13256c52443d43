// Stand-in for javiersantos' AppUpdater (no registry serves it): where the newest version is looked up.
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    /**
     * Only Google Play here; the real enum also has GitHub, Amazon, F-Droid, JSON and XML.
     */
    GOOGLE_PLAY
}
