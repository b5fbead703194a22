// Stand-in for the platform's Java syntax tree, built by hand: one node class serves as PSI element,
// AST node and light AST node.
package com.intellij.psi.impl.source.tree

import com.intellij.lang.ASTNode
import com.intellij.lang.FileASTNode
import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.lang.java.JavaParserDefinition
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IElementType

enum class JavaElementType : IElementType {
  CLASS, ANONYMOUS_CLASS, METHOD, TYPE, PARAMETER_LIST, CODE_BLOCK, DECLARATION_STATEMENT, LOCAL_VARIABLE,
  RETURN_STATEMENT, SWITCH_STATEMENT, BINARY_EXPRESSION, POLYADIC_EXPRESSION, LITERAL_EXPRESSION,
  REFERENCE_EXPRESSION, JAVA_CODE_REFERENCE, METHOD_CALL_EXPRESSION, EXPRESSION_LIST, NEW_EXPRESSION
}

enum class JavaDocElementType : IElementType { DOC_COMMENT }

abstract class TreeElement(override val tokenType: IElementType) : PsiElement, ASTNode, LighterASTNode {
  override var parent: TreeElement? = null
  override val children = emptyList<TreeElement>()
  abstract val text: String
  override val elementType get() = tokenType
  override val node: ASTNode get() = this
  override val textLength get() = text.length
  /**
   * Recomputed on each call by summing earlier siblings' lengths up the parent chain, whereas the
   * platform caches offsets.
   */
  override val startOffset: Int
    get() = parent?.run { startOffset + children.takeWhile { it !== this@TreeElement }.sumOf { it.textLength } } ?: 0
  override val endOffset get() = startOffset + textLength
  override val textRange get() = TextRange(startOffset, endOffset)
}

class LeafPsiElement(type: IElementType, override val text: String) : TreeElement(type), LighterASTTokenNode

open class CompositeElement(type: IElementType, vararg children: TreeElement) : TreeElement(type) {
  /**
   * Children are fixed at construction and take this node as parent, whereas the platform's tree
   * can be edited.
   */
  override val children = children.toList().onEach { it.parent = this }
  override val text get() = children.joinToString("") { it.text }
}

class JavaFileElement(override val virtualFile: VirtualFile, vararg children: TreeElement) :
  CompositeElement(JavaParserDefinition.JAVA_FILE, *children), PsiFile, FileASTNode, LighterAST {
  override val node get() = this
  override val lighterAST get() = this
  override val root get() = this
  override fun getParent(node: LighterASTNode) = (node as TreeElement).parent
  override fun getChildren(node: LighterASTNode) = (node as TreeElement).children
}
