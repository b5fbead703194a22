package com.jetbrains.clones.core

import com.intellij.lang.LighterASTNode

/** One file's node hashes. */
class LighterAstNodeHashCache : HashMap<LighterASTNode, NodeHash>()
