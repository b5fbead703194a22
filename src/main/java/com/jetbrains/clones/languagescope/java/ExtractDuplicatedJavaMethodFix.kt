/*
 * Offers Extract Method for a clone. createFix looks up the PSI file of the main fragment and
 * gives null when there is none; otherwise its fix hands that file and only the main fragment's
 * range to ExtractMethodHandler.
 */
package com.jetbrains.clones.languagescope.java

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.refactoring.extractMethod.ExtractMethodHandler
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment

class ExtractDuplicatedJavaMethodFix private constructor(private val file: PsiFile, private val main: TextFragment) : LocalQuickFix {
  override val familyName = "Extract method"

  override fun applyFix(project: Project) = ExtractMethodHandler.extract(project, file, main.range)

  companion object {
    fun createFix(project: Project, textClone: TextClone) =
      PsiManager.getInstance(project).findFile(textClone.main.file)?.let { ExtractDuplicatedJavaMethodFix(it, textClone.main) }
  }
}
