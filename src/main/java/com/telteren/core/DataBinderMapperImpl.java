package com.telteren.core;

import android.databinding.DataBinderMapper;

/**
 * The module mapper of the core module, listed in the app modules' collectDependencies(). The core
 * module has no data binding layouts, so it maps nothing.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * There is nothing to register, so the constructor does no work.
   */
  public DataBinderMapperImpl() {
  }
}
