package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;

/**
 * The module mapper of the data binding adapters library, listed in the app modules'
 * collectDependencies(). The app uses none of its layouts, so it maps nothing.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Overrides no lookup, so every inherited call answers null or 0.
   */
  public DataBinderMapperImpl() {
  }
}
