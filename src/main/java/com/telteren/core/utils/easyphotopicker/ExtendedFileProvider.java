/*
 * Subclasses the support library FileProvider without adding or overriding anything.
 */
package com.telteren.core.utils.easyphotopicker;

import android.support.v4.content.FileProvider;

public class ExtendedFileProvider extends FileProvider {
}
