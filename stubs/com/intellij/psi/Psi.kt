// Stand-in for the platform's PSI and Java token types.
package com.intellij.psi

import com.intellij.lang.ASTNode
import com.intellij.lang.FileASTNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.tree.IElementType
import com.intellij.util.containers.TreeTraversal

interface PsiElement {
  val textRange: TextRange
  val parent: PsiElement?
  val node: ASTNode?
  val children: List<PsiElement>
}

interface PsiFile : PsiElement {
  val virtualFile: VirtualFile
  override val node: FileASTNode
}

interface PsiModifierListOwner : PsiElement

class PsiManager(private val project: Project) {
  fun findFile(file: VirtualFile): PsiFile? = project.psiFiles.find { it.virtualFile == file }

  companion object {
    /**
     * Builds a new manager on each call, unlike the platform, which returns one per project.
     */
    fun getInstance(project: Project) = PsiManager(project)
  }
}

class SyntaxTraverser private constructor(private val root: PsiElement, private val range: TextRange) {
  fun onRange(range: TextRange) = SyntaxTraverser(root, range)
  /**
   * Ignores its argument, unlike the platform's, which sets the traversal used.
   */
  fun withTraversal(traversal: TreeTraversal) = this

  /** The leaves that intersect the range, from left to right: the only traversal here. */
  fun traverse(): List<PsiElement> = leaves(root).filter { it.textRange.intersects(range) }

  private fun leaves(element: PsiElement): List<PsiElement> =
    if (element.children.isEmpty()) listOf(element) else element.children.flatMap { leaves(it) }

  companion object {
    fun psiTraverser(root: PsiElement) = SyntaxTraverser(root, root.textRange)
  }
}

enum class TokenType : IElementType { WHITE_SPACE }

enum class JavaTokenType : IElementType {
  IDENTIFIER, INTEGER_LITERAL, END_OF_LINE_COMMENT, C_STYLE_COMMENT, CLASS_KEYWORD, INT_KEYWORD, RETURN_KEYWORD,
  LBRACE, RBRACE, LPARENTH, RPARENTH, SEMICOLON, COMMA, DOT, EQ, PLUS, MINUS, LT, GT
}
