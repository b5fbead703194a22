// Stand-in for the platform's project.
package com.intellij.openapi.project

import com.intellij.psi.PsiFile

class Project(val psiFiles: List<PsiFile>, val generatedSourceRoots: List<String> = emptyList())
