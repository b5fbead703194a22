// Stand-in for the platform's tree traversals.
package com.intellij.util.containers

/**
 * Only a name here; the platform's LEAVES_DFS also walks a tree.
 */
enum class TreeTraversal { LEAVES_DFS }
