/*
 * Holds fixed TokenSets of Java element types. commonNoiseElements is whitespace plus three
 * comment types, and edgeNoise is those plus the braces and the comma.
 */
package com.jetbrains.clones.languagescope.java

import com.intellij.psi.JavaTokenType.*
import com.intellij.psi.TokenType.WHITE_SPACE
import com.intellij.psi.impl.source.tree.JavaDocElementType.DOC_COMMENT
import com.intellij.psi.impl.source.tree.JavaElementType.*
import com.intellij.psi.tree.TokenSet

object DuplicateTokenSets {
  val commonNoiseElements = TokenSet.create(WHITE_SPACE, END_OF_LINE_COMMENT, C_STYLE_COMMENT, DOC_COMMENT)

  val ignoredNodes = TokenSet.create(CODE_BLOCK, PARAMETER_LIST, EXPRESSION_LIST)

  val tokensWithDot = TokenSet.create(REFERENCE_EXPRESSION, JAVA_CODE_REFERENCE)

  /**
   * Shares the braces and the comma with edgeNoise but adds the parentheses, the semicolon and the
   * dot.
   */
  val trivialTokens = TokenSet.create(LBRACE, RBRACE, LPARENTH, RPARENTH, SEMICOLON, COMMA, DOT)

  val edgeNoise = TokenSet.create(WHITE_SPACE, END_OF_LINE_COMMENT, C_STYLE_COMMENT, DOC_COMMENT, LBRACE, RBRACE, COMMA)
}
