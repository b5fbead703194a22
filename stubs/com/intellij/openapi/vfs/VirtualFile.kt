// Stand-in for the platform's virtual files.
package com.intellij.openapi.vfs

class VirtualFile(val path: String) {
  /**
   * A name without a dot gives an empty string here; the platform gives null.
   */
  val extension: String get() = path.substringAfterLast('/').substringAfterLast('.', "")
}
