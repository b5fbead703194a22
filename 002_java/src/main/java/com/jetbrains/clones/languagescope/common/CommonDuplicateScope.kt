package com.jetbrains.clones.languagescope.common

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.clones.core.LighterAstNodeHashCache
import com.jetbrains.clones.core.NodeHash
import com.jetbrains.clones.core.longHash
import com.jetbrains.clones.structures.TextClone

abstract class CommonDuplicateScope {
  abstract val languageName: String
  val indexConfiguration = CommonDuplicateIndexConfiguration()

  abstract fun acceptsFile(project: Project, file: VirtualFile): Boolean
  abstract fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode): Boolean
  abstract fun findIndexedElements(ast: LighterAST): List<LighterASTNode>
  abstract fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean
  abstract fun shouldAnalyzeChildSubsequences(ast: LighterAST, parent: LighterASTNode): Boolean
  abstract fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean
  abstract fun weightOf(ast: LighterAST, node: LighterASTNode): Int

  /** A token hashes its type if anonymized, else its text; other nodes their type and children. */
  open fun hashOf(cache: LighterAstNodeHashCache, ast: LighterAST, node: LighterASTNode, children: List<NodeHash>): Long = when {
    node !is LighterASTTokenNode -> (listOf(node.tokenType.hashCode().toLong()) + children.map { it.hash }).longHash()
    isAnonymized(ast, node) -> node.tokenType.hashCode().toLong()
    else -> node.text.hashCode().toLong()
  }

  open fun createQuickFixes(project: Project, textClone: TextClone): List<LocalQuickFix> = emptyList()

  open fun processDuplicate(project: Project, textClone: TextClone): TextClone = textClone

}
