/*
 * Seven token categories, from Identifier and Literal to Other.
 */
package com.jetbrains.clones.languagescope.java

enum class TokenType { Identifier, Literal, Function, Field, Class, Type, Other }
