// Stand-in for the platform's Java project roots.
package com.intellij.openapi.roots

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

object JavaProjectRootsUtil {
  fun isInGeneratedCode(file: VirtualFile, project: Project): Boolean =
    project.generatedSourceRoots.any { file.path.startsWith("$it/") }
}
