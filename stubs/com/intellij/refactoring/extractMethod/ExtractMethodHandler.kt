// Stand-in for the platform's Extract Method refactoring: it only prints what it is asked.
package com.intellij.refactoring.extractMethod

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile

object ExtractMethodHandler {
  fun extract(project: Project, file: PsiFile, range: TextRange) =
    println("Extract Method stand-in: would extract $range from ${file.virtualFile.path}")
}
