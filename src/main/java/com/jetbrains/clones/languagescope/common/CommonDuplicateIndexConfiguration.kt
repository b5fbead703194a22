package com.jetbrains.clones.languagescope.common

class CommonDuplicateIndexConfiguration {
  /**
   * A set flag makes tokens of that kind hash by type, not by text.
   */
  var anonymizeIdentifiers = true
  var anonymizeLiterals = false
  var anonymizeFunctions = false

  /** The least total weight of a reported fragment. */
  var windowSize = 10
}
