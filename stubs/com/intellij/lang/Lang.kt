// Stand-in for the platform's syntax tree nodes.
package com.intellij.lang

import com.intellij.psi.tree.IElementType

interface LighterASTNode {
  val tokenType: IElementType
  val startOffset: Int
  val endOffset: Int
  val textLength: Int
}

interface LighterASTTokenNode : LighterASTNode {
  val text: String
}

/**
 * Interface here; the platform's LighterAST is an abstract class.
 */
interface LighterAST {
  val root: LighterASTNode
  fun getParent(node: LighterASTNode): LighterASTNode?
  fun getChildren(node: LighterASTNode): List<LighterASTNode>
}

interface ASTNode {
  val elementType: IElementType
}

interface FileASTNode : ASTNode {
  val lighterAST: LighterAST
}
