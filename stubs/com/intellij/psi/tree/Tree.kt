// Stand-in for the platform's element types and their sets.
package com.intellij.psi.tree

interface IElementType

class TokenSet private constructor(private val types: Set<IElementType>) {
  operator fun contains(type: IElementType?): Boolean = type in types

  companion object {
    fun create(vararg types: IElementType) = TokenSet(types.toSet())
  }
}
