// Stand-in for the platform's Java language definition.
package com.intellij.lang.java

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.tree.IElementType

object JavaParserDefinition {
  object JAVA_FILE : IElementType {
    fun shouldBuildStubFor(file: VirtualFile): Boolean = file.extension == "java"
  }
}
