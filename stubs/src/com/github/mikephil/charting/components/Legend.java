/*
 * Stand-in for MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart, served only by JitPack, not by
 * Maven Central): the legend under the chart (a colour box and the label of each data set).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
