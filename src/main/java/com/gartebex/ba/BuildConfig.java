package com.gartebex.ba;

/**
 * 编译配置
 */
public final class BuildConfig {
  /**
   * Whether the consent dialog also links the children's privacy guide.
   */
  public static final boolean privacyShowChild = true;
}
