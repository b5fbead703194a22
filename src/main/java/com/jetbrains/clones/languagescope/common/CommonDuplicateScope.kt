/*
 * Finds repeated code by hashing syntax subtrees bottom up and grouping nodes, and runs of
 * adjacent siblings, whose hashes are equal. Subclasses choose the files, the indexed roots, the
 * noise, the anonymized tokens and the weights. findDuplicates builds one candidate map across all
 * files, so a clone can span files, and groups with two or more places become TextClones.
 */
package com.jetbrains.clones.languagescope.common

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.lang.LighterAST
import com.intellij.lang.LighterASTNode
import com.intellij.lang.LighterASTTokenNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiManager
import com.jetbrains.clones.core.LighterAstNodeHashCache
import com.jetbrains.clones.core.NodeHash
import com.jetbrains.clones.core.longHash
import com.jetbrains.clones.core.nodeListHash
import com.jetbrains.clones.structures.TextClone
import com.jetbrains.clones.structures.TextFragment

abstract class CommonDuplicateScope {
  abstract val languageName: String
  val indexConfiguration = CommonDuplicateIndexConfiguration()

  abstract fun acceptsFile(project: Project, file: VirtualFile): Boolean
  abstract fun isAnonymized(ast: LighterAST, node: LighterASTTokenNode): Boolean
  abstract fun findIndexedElements(ast: LighterAST): List<LighterASTNode>
  abstract fun isNoise(ast: LighterAST, node: LighterASTNode): Boolean
  abstract fun shouldAnalyzeChildSubsequences(ast: LighterAST, parent: LighterASTNode): Boolean
  abstract fun isIgnoredAsDuplicate(ast: LighterAST, node: LighterASTNode): Boolean
  abstract fun weightOf(ast: LighterAST, node: LighterASTNode): Int

  /** A token hashes its type if anonymized, else its text; other nodes their type and children. */
  open fun hashOf(cache: LighterAstNodeHashCache, ast: LighterAST, node: LighterASTNode, children: List<NodeHash>): Long = when {
    // Folds from 17 with factor 31 over the type's hash and then each child's hash, wrapping on
    // overflow. Noise children were already filtered out, so whitespace and comments never change
    // the result.
    node !is LighterASTTokenNode -> (listOf(node.tokenType.hashCode().toLong()) + children.map { it.hash }).longHash()
    // Anonymized tokens hash only their type, so names such as sum and total hash alike.
    isAnonymized(ast, node) -> node.tokenType.hashCode().toLong()
    else -> node.text.hashCode().toLong()
  }

  open fun createQuickFixes(project: Project, textClone: TextClone): List<LocalQuickFix> = emptyList()

  open fun processDuplicate(project: Project, textClone: TextClone): TextClone = textClone

  /** Heaviest first; a clone whose every fragment lies in a reported one is left out. */
  fun findDuplicates(project: Project, files: List<VirtualFile>): List<TextClone> {
    // Maps each hash to its places, each paired with a weight. Insertion order keeps groups of
    // equal weight in the order they were first found, because the sort below is stable.
    val candidates = LinkedHashMap<Long, MutableList<Pair<Int, TextFragment>>>()
    for (file in files.filter { acceptsFile(project, it) }) {
      val ast = PsiManager.getInstance(project).findFile(file)?.node?.lighterAST ?: continue
      val cache = LighterAstNodeHashCache()
      fun addCandidate(hash: Long, nodes: List<NodeHash>) {
        val weight = nodes.sumOf { it.weight }
        // With the default windowSize of 10, a node or run weighing 9 never becomes a candidate.
        if (weight < indexConfiguration.windowSize) return
        // Spans from the first node's start to the last node's end, so whitespace between the
        // siblings is included.
        val range = TextRange(nodes.first().node.startOffset, nodes.last().node.endOffset)
        candidates.getOrPut(hash) { mutableListOf() } += weight to TextFragment(file, range)
      }
      fun index(node: LighterASTNode): NodeHash {
        // Children are indexed before their parent, so every hash is built from finished child
        // hashes.
        val children = ast.getChildren(node).filterNot { isNoise(ast, it) }.map { index(it) }
        val nodeHash = NodeHash(node, hashOf(cache, ast, node, children), weightOf(ast, node) + children.sumOf { it.weight })
        cache[node] = nodeHash
        if (!isIgnoredAsDuplicate(ast, node)) addCandidate(nodeHash.hash, listOf(nodeHash))
        if (shouldAnalyzeChildSubsequences(ast, node)) {
          // Covers each run of at least two adjacent children: for three children, these are
          // [0,2), [0,3) and [1,3).
          for (from in children.indices) for (to in from + 2..children.size) children.subList(from, to).let { addCandidate(it.nodeListHash(), it) }
        }
        return nodeHash
      }
      findIndexedElements(ast).forEach { index(it) }
    }
    val reported = mutableListOf<TextFragment>()
    // Only hashes seen at least twice count, and groups are ordered by the weight of their first
    // place.
    return candidates.values.filter { it.size > 1 }.sortedByDescending { it.first().first }.mapNotNull { places ->
      val fragments = places.map { it.second }
      // Because heavier groups come first, smaller clones nested inside them are dropped here. A
      // group with even one fragment outside every reported one is kept whole.
      if (fragments.all { fragment -> reported.any { it.file == fragment.file && it.range.contains(fragment.range) } }) return@mapNotNull null
      reported += fragments
      // The first place found becomes main. processDuplicate returns the clone unchanged unless it
      // is overridden.
      processDuplicate(project, TextClone(fragments.first(), fragments.drop(1)))
    }
  }
}
