package com.jetbrains.clones.core

import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode

/** [weight]: that of the node's subtree. */
class NodeHash(val node: LighterASTNode, val hash: Long, val weight: Int)

/**
 * Starts at 17 and overflows silently; [1, 2] gives (17*31+1)*31+2 = 16370, and an empty list
 * gives 17.
 */
fun List<Long>.longHash(): Long = fold(17L) { hash, next -> hash * 31 + next }

fun List<NodeHash>.nodeListHash(): Long = map { it.hash }.longHash()

/** On each path down from [root], root included, the first node that matches. */
fun findFirstChildren(ast: LighterAST, root: LighterASTNode, predicate: (LighterASTNode) -> Boolean): List<LighterASTNode> =
  if (predicate(root)) listOf(root) else ast.getChildren(root).flatMap { findFirstChildren(ast, it, predicate) }
