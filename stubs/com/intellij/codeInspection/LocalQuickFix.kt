// Stand-in for the platform's quick fixes.
package com.intellij.codeInspection

import com.intellij.openapi.project.Project

interface LocalQuickFix {
  val familyName: String
  /**
   * Takes no problem descriptor here, unlike the platform's applyFix.
   */
  fun applyFix(project: Project)
}
