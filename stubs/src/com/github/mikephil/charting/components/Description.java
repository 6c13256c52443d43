/*
 * Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by
 * Maven Central): the chart's description text (none unless given).
 */
package com.github.mikephil.charting.components;

/**
 * Has no text and is never drawn, unlike MPAndroidChart's.
 */
public class Description extends ComponentBase {
}
