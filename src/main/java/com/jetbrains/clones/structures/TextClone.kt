/*
 * A clone is one main file range plus the ranges duplicating it.
 */
package com.jetbrains.clones.structures

import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile

class TextFragment(val file: VirtualFile, val range: TextRange)

class TextClone(val main: TextFragment, val duplicates: List<TextFragment>)
