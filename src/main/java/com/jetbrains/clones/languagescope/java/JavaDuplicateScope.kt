/*
 * Supplies the Java rules for duplicate detection: which files are scanned, which method bodies
 * are indexed, how identifier tokens are classified for anonymization, and which nodes count as
 * noise. It also sets how nodes are weighted and hashed, and how finished clones are trimmed.
 * Indexing starts in findIndexedElements, which collects classes and then the code blocks of their
 * methods. isAnonymized relies on getTokenType and getKindOfIdentifier, which inspect a token's
 * parent and grandparent. Binary expressions get normalized hashes, so swapped operands of
 * commutative operators and mirrored comparisons hash alike. After detection, processDuplicate
 * resolves each fragment's file through PSI and shrinks its range to the first and last leaves
 * that are not noise.
 */
package com.jetbrains.clones.languagescope.java

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.lang.java.JavaParserDefinition
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.JavaProjectRootsUtil
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.JavaTokenType
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.SyntaxTraverser
import com.intellij.psi.impl.source.tree.JavaDocElementType
import com.intellij.psi.impl.source.tree.JavaElementType
import com.intellij.util.containers.TreeTraversal
import com.jetbrains.clones.core.LighterAstNodeHashCache
import com.jetbrains.clones.core.NodeHash
import com.jetbrains.clones.core.findFirstChildren
import com.jetbrains.clones.core.longHash
import com.jetbrains.clones.core.nodeListHash
import com.jetbrains.clones.languagescope.common.CommonDuplicateScope
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment

class JavaDuplicateScope : CommonDuplicateScope() {
  @NlsSafe
  override val languageName: String = "Java"

  /**
   * A file is accepted only when the Java file type would build stubs for it and it is not in
   * generated code.
   */
  override fun acceptsFile(project: Project, file: VirtualFile): Boolean {
    return JavaParserDefinition.JAVA_FILE.shouldBuildStubFor(file) &&
           !JavaProjectRootsUtil.isInGeneratedCode(
             file, project
           )
  }

  /**
   * Class and type names are never anonymized, and unclassified tokens always are; Field tokens
   * reuse the anonymizeFunctions flag.
   */
  override fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode): Boolean {
    return when (getTokenType(ast, node)) {
      TokenType.Identifier -> indexConfiguration.anonymizeIdentifiers
      TokenType.Literal -> indexConfiguration.anonymizeLiterals
      TokenType.Function -> indexConfiguration.anonymizeFunctions
      TokenType.Field -> indexConfiguration.anonymizeFunctions
      TokenType.Class -> false
      TokenType.Type -> false
      TokenType.Other -> true
    }
  }

  /**
   * Any token under a literal expression counts as Literal. Only IDENTIFIER tokens are classified
   * further, and a token without a parent is Other.
   */
  private fun getTokenType(ast: LighterAST, node: LighterASTTokenNode): TokenType {
    val parent = ast.getParent(node) ?: return TokenType.Other
    return when {
      parent.tokenType == JavaElementType.LITERAL_EXPRESSION -> TokenType.Literal
      node.tokenType == JavaTokenType.IDENTIFIER -> getKindOfIdentifier(ast, parent, node)
      else -> TokenType.Other
    }
  }

  /**
   * Anonymous classes are included, and the method bodies of all classes found are joined in class
   * order.
   */
  override fun findIndexedElements(ast: LighterAST): List<LighterASTNode> {
    val root = ast.root
    val classes = findFirstChildren(ast, root) {
      it.tokenType == JavaElementType.CLASS || it.tokenType == JavaElementType.ANONYMOUS_CLASS
    }
    return classes.flatMap { findMethods(ast, it) }
  }

  /**
   * Zero-length nodes, nodes whose parent is a Javadoc comment and nodes in commonNoiseElements
   * are treated as noise.
   */
  override fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean {
    if (node.textLength == 0) {
      return true
    }
    val parent = ast.getParent(node)
    return parent?.tokenType == JavaDocElementType.DOC_COMMENT ||
           node.tokenType in DuplicateTokenSets.commonNoiseElements
  }


  /**
   * Child runs are analysed inside code blocks, except a switch statement's body, and inside
   * polyadic expressions such as a + b + c; every other parent returns false.
   */
  override fun shouldAnalyzeChildSubsequences(ast: LighterAST, parent: LighterASTNode): Boolean = when (parent.tokenType) {
    JavaElementType.CODE_BLOCK ->
      ast.getParent(parent)?.tokenType != JavaElementType.SWITCH_STATEMENT
    JavaElementType.POLYADIC_EXPRESSION -> true
    else -> false
  }

  override fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean {
    return node.tokenType in DuplicateTokenSets.ignoredNodes
  }

  private fun findDotChildOffset(ast: LighterAST, node: LighterASTNode?): Int? {
    if (node?.tokenType in DuplicateTokenSets.tokensWithDot) {
      return ast.getChildren(node).firstOrNull { it.tokenType == JavaTokenType.DOT }?.startOffset
    }
    return null
  }

  /**
   * Worked case for Math.max(x): the parent of max is a reference whose parent is
   * METHOD_CALL_EXPRESSION, so max is Function. For Math, the grandparent is the dotted reference
   * Math.max, and Math starts before its dot with an uppercase first letter, so it is Class.
   */
  private fun getKindOfIdentifier(ast: LighterAST, parent: LighterASTNode, node: LighterASTTokenNode): TokenType {
    val grandparent = ast.getParent(parent)
    return when {
      grandparent?.tokenType == JavaElementType.TYPE -> TokenType.Type
      grandparent?.tokenType == JavaElementType.METHOD_CALL_EXPRESSION -> {
        TokenType.Function
      }
      grandparent?.tokenType == JavaElementType.NEW_EXPRESSION -> TokenType.Class
      else -> {
        val dotOffset = findDotChildOffset(ast, parent)
        // The identifier sits after its own parent's dot, as bar in foo.bar, so it is a field
        // access.
        if (dotOffset != null && dotOffset < node.startOffset) {
          TokenType.Field
        }
        else {
          val grandDotOffset = findDotChildOffset(ast, grandparent)
          if (grandDotOffset != null && node.startOffset < grandDotOffset) {
            // An identifier before the grandparent's dot is treated as a class name only when its
            // first character is uppercase.
            val firstChar = node.text.first()
            if (Character.isUpperCase(firstChar)) {
              TokenType.Class
            }
            else {
              //Object field
              TokenType.Identifier
            }
          }
          else {
            TokenType.Identifier
          }
        }
      }
    }
  }

  /**
   * A class with no identifier gets an empty name, so no method there is dropped as a constructor.
   */
  private fun findMethods(ast: LighterAST, classNode: LighterASTNode): List<LighterASTNode> {
    val classChildren = ast.getChildren(classNode)
    val classname = (classChildren.find { it.tokenType == JavaTokenType.IDENTIFIER} as LighterASTTokenNode?)?.text ?: ""
    return classChildren.flatMap { classElement ->
      findFirstChildren(ast, classElement) { it.tokenType == JavaElementType.METHOD }
    }
      .mapNotNull { method ->
        val methodChildren = ast.getChildren(method)
        val methodName =
          (methodChildren.find { it.tokenType == JavaTokenType.IDENTIFIER} as LighterASTTokenNode?)?.text ?: return@mapNotNull null
        // Constructors (methods named like the class), equals and hashCode are skipped. A method
        // without a code block yields nothing either, for example an abstract one.
        if (methodName == classname || methodName == "equals" || methodName == "hashCode")
          null
        else
          methodChildren.find { it.tokenType == JavaElementType.CODE_BLOCK }
      }
  }

  /**
   * Nodes directly inside a code block are statements and weigh 3. Other tokens weigh 1 unless
   * they are trivial, and every remaining node weighs 0.
   */
  override fun weightOf(ast: LighterAST, node: LighterASTNode): Int = when {
    ast.getParent(node)?.tokenType == JavaElementType.CODE_BLOCK -> 3 // statement
    node is LighterASTTokenNode -> if (node.tokenType in DuplicateTokenSets.trivialTokens) 0 else 1
    else -> 0
  }

  /**
   * Null-tolerant overload, so findDotChildOffset gets an empty list when the grandparent is
   * missing.
   */
  private fun LighterAST.getChildren(node: LighterASTNode?): List<LighterASTNode> =
    if (node == null) listOf() else this.getChildren(node)

  override fun hashOf(cache: LighterAstNodeHashCache, ast: LighterAST, node: LighterASTNode, children: List<NodeHash>): Long {
    return when (node.tokenType) {
      JavaElementType.BINARY_EXPRESSION -> getNormalizedHashOfBinaryExpression(children)
      else -> super.hashOf(cache, ast, node, children)
    }
  }

  /**
   * With fewer than three children there is no left–operator–right shape, so the plain list hash
   * is used.
   */
  private fun getNormalizedHashOfBinaryExpression(children: List<NodeHash>) =
    if (children.size < 3) children.nodeListHash()
    else {
      val (first, token, second) = children
      // If the middle child is not a token node, its text is empty and the else branch gives the
      // plain list hash.
      val tokenText = (token.node as? LighterASTTokenNode)?.text ?: ""
      when {
        // The three child hashes are sorted before hashing, so a == b and b == a give the same
        // value.
        tokenText == "==" || tokenText == "!=" || tokenText == "&&" || tokenText == "||" || tokenText == "+" || tokenText == "*" ->
          unorderedHash(first, token, second)
        tokenText == ">" -> hashOf(first, second, ">")
        // a < b is hashed as b > a, and a <= b as b >= a, so mirrored comparisons match.
        tokenText == "<" -> hashOf(second, first, ">")
        tokenText == ">=" -> hashOf(first, second, ">=")
        tokenText == "<=" -> hashOf(second, first, ">=")
        else -> children.nodeListHash()
      }
    }

  private fun unorderedHash(first: NodeHash?, token: NodeHash?, second: NodeHash?): Long {
    return listOfNotNull(first, token, second).map { it.hash }.sorted().longHash()
  }

  private fun hashOf(left: NodeHash?, right: NodeHash?, sign: String): Long {
    // The operator is mixed in through its String hashCode, so > and >= stay distinct; null
    // operands are dropped.
    return listOfNotNull(left?.hash, right?.hash, sign.hashCode().toLong()).longHash()
  }

  /**
   * The Java extract-method fix is appended only when createFix returns non-null.
   */
  override fun createQuickFixes(project: Project, textClone: TextClone): List<LocalQuickFix> {
    return super.createQuickFixes(project, textClone) +
           listOfNotNull(
             ExtractDuplicatedJavaMethodFix.createFix(
               project, textClone
             )
           )
  }

  /**
   * A PSI leaf is edge noise if its range is empty, if its parent is a Javadoc comment, or if its
   * type is in edgeNoise.
   */
  private fun isEdgeNoise(element: PsiElement): Boolean =
    when {
      element.textRange.isEmpty -> true
      element.parent?.node?.elementType == JavaDocElementType.DOC_COMMENT -> true
      else -> element.node?.elementType in DuplicateTokenSets.edgeNoise
    }

  override fun processDuplicate(project: Project, textClone: TextClone): TextClone =
    trimEdges(project, textClone) { isEdgeNoise(it) }

  /**
   * The main fragment and each duplicate are trimmed independently with the same predicate.
   */
  private fun trimEdges(project: Project, clone: TextClone, isNoise: (PsiElement) -> Boolean): TextClone {
    val main = trimEdges(clone.main, project, isNoise)
    val duplicates = clone.duplicates.map { trimEdges(it, project, isNoise) }
    return TextClone(main, duplicates)
  }

  private fun trimEdges(textFragment: TextFragment, project: Project, isNoise: (PsiElement) -> Boolean): TextFragment {
    // If the file has no PSI, or every leaf is noise, the fragment is returned unchanged.
    val file = PsiManager.getInstance(project).findFile(textFragment.file) ?: return textFragment
    // shrink by one character on each side so leaves that only touch the fragment boundary are not picked up
    val fileRange = TextRange(textFragment.range.startOffset + 1, textFragment.range.endOffset - 1)
    // For a fragment 10..30 the leaves are taken over 11..29 in depth-first order, so the first
    // and last matches are the edge leaves.
    val leafs = SyntaxTraverser.psiTraverser(file).onRange(fileRange)
      .withTraversal(TreeTraversal.LEAVES_DFS).traverse().toList()
    val start = leafs.firstOrNull { !isNoise(it) } ?: return textFragment
    val end = leafs.lastOrNull { !isNoise(it) } ?: return textFragment
    // The new range runs from the start of the first kept leaf to the end of the last one.
    val range = TextRange(start.textRange.startOffset, end.textRange.endOffset)
    return TextFragment(file.virtualFile, range)
  }
}
