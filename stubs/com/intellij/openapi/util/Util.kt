// Stand-in for the platform's text ranges and annotations.
package com.intellij.openapi.util

annotation class NlsSafe

class TextRange(val startOffset: Int, val endOffset: Int) {
  val isEmpty: Boolean get() = startOffset == endOffset

  /** Ranges that only touch count as intersecting. */
  fun intersects(range: TextRange): Boolean =
    maxOf(startOffset, range.startOffset) <= minOf(endOffset, range.endOffset)

  fun contains(range: TextRange): Boolean = startOffset <= range.startOffset && range.endOffset <= endOffset

  override fun toString() = "[$startOffset, $endOffset)"
}
