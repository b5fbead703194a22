/*
 * Tests JavaDuplicateScope on Calc classes built with the example helpers, comparing the text of
 * each clone's fragments, main first. The scope is a field, and JUnit makes a new instance for
 * each test, so changes to indexConfiguration last only within one test.
 */
package com.jetbrains.clones.languagescope.java

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.JavaTokenType.C_STYLE_COMMENT
import com.intellij.psi.impl.source.tree.*
import com.intellij.psi.tree.IElementType
import example.*
import org.junit.Assert.assertEquals
import org.junit.Test

class JavaDuplicateScopeTest {
  private val scope = JavaDuplicateScope()

  private fun findIn(file: JavaFileElement) = scope.findDuplicates(Project(listOf(file)), listOf(file.virtualFile))

  /**
   * Turns each clone into its texts, main first and then the duplicates.
   */
  private fun clones(file: JavaFileElement) = findIn(file).map { clone -> (listOf(clone.main) + clone.duplicates).map { file.textOf(it.range) } }

  private fun clones(vararg methods: TreeElement) = clones(javaFile(*methods))

  @Test
  fun findsTheExampleBodiesTrimmedToTheirStatements() = assertEquals(
    listOf(listOf("int sum = 4; return sum + 1;", "int total = 4; return 1 + total;")), clones(exampleFile()))

  @Test
  fun acceptsJavaFilesOutsideGeneratedSources() = assertEquals(listOf(true, false, false),
    listOf("src/A.java", "src/A.kt", "gen/A.java").map { scope.acceptsFile(Project(emptyList(), listOf("gen")), VirtualFile(it)) })

  @Test
  fun offersExtractMethodForAFoundClone() {
    val file = exampleFile()
    assertEquals(listOf("Extract method"), scope.createQuickFixes(Project(listOf(file)), findIn(file).single()).map { it.familyName })
  }

  @Test
  fun anonymizesFunctionsAndLiteralsOnlyWhenSet() {
    // Two bodies that differ only in the called name; the lambda counts the clones found.
    val calls = { clones(method("f", returning(call("foo"))), method("g", returning(call("bar")))).size }
    val literals = { clones(method("f", returning(literal("1"))), method("g", returning(literal("2")))).size }
    // With the defaults, neither different call names nor different literals give a clone, even
    // though anonymizeIdentifiers is on.
    assertEquals(listOf(0, 0), listOf(calls(), literals()))
    scope.indexConfiguration.anonymizeFunctions = true
    assertEquals(listOf(1, 0), listOf(calls(), literals()))
    scope.indexConfiguration.anonymizeLiterals = true
    assertEquals(1, literals())
  }

  @Test
  fun skipsConstructorEqualsAndHashCodeBodies() =
    assertEquals(0, clones(*listOf("Calc", "equals", "hashCode", "f").map { method(it, returning(literal("1"))) }.toTypedArray()).size)

  @Test
  fun matchesSwappedComparisonsButNotSwappedSubtractionsAndSkipsComments() {
    val comment = LeafPsiElement(C_STYLE_COMMENT, "/* note */")
    // Wraps its text in an anonymous element type, since the stub has no doc token type.
    val docComment = node(JavaDocElementType.DOC_COMMENT, LeafPsiElement(object : IElementType {}, "/** doc */"))
    // The expected texts leave out the comments, and x < 1 matches 1 > x.
    assertEquals(listOf(listOf("return x < 1;", "return 1 > x;")), clones(
      method("f", comment, returning(binary(reference("x"), "<", literal("1")))),
      method("g", docComment, returning(binary(literal("1"), ">", reference("x"))))
    ))
    val subtractions = arrayOf(returning(binary(reference("x"), "-", literal("1"))), returning(binary(literal("1"), "-", reference("x"))))
    // Both methods are named f and differ only in the operand order of a subtraction.
    assertEquals(0, clones(*subtractions.map { method("f", it) }.toTypedArray()).size)
  }
}
