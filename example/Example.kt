// The start, in the host's part: builds by hand the tree the platform's Java parser would give for a class,
// prints its duplicates and applies their fixes. The tests share its helpers.
package example

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.JavaTokenType.*
import com.intellij.psi.TokenType.WHITE_SPACE
import com.intellij.psi.impl.source.tree.CompositeElement
import com.intellij.psi.impl.source.tree.JavaElementType.*
import com.intellij.psi.impl.source.tree.JavaFileElement
import com.intellij.psi.impl.source.tree.LeafPsiElement
import com.intellij.psi.impl.source.tree.TreeElement
import com.intellij.psi.tree.IElementType
import com.jetbrains.clones.languagescope.java.JavaDuplicateScope

/**
 * Texts with a fixed Java token type. Any other text becomes an IDENTIFIER leaf in token, such as
 * "sum" or even "4", so numbers must go through literal.
 */
private val fixedTokens = mapOf("{" to LBRACE, "}" to RBRACE, "(" to LPARENTH, ")" to RPARENTH, ";" to SEMICOLON, "=" to EQ,
  "+" to PLUS, "-" to MINUS, "<" to LT, ">" to GT, "int" to INT_KEYWORD, "return" to RETURN_KEYWORD, "class" to CLASS_KEYWORD)

/** A keyword or punctuation by its text, else a name. */
fun token(text: String) = LeafPsiElement(fixedTokens[text] ?: IDENTIFIER, text)
/**
 * The builders put this leaf between parts so that the joined text reads like source:
 * returning(reference("sum")) gives "return sum;".
 */
fun space() = LeafPsiElement(WHITE_SPACE, " ")
fun node(type: IElementType, vararg children: TreeElement) = CompositeElement(type, *children)
fun reference(name: String) = node(REFERENCE_EXPRESSION, token(name))
fun literal(value: String) = node(LITERAL_EXPRESSION, LeafPsiElement(INTEGER_LITERAL, value))
/**
 * Keeps the operands in the given order, so x < 1 and 1 > x give different trees and different
 * texts.
 */
fun binary(left: TreeElement, operator: String, right: TreeElement) =
  node(BINARY_EXPRESSION, left, space(), token(operator), space(), right)
fun call(method: String) = node(METHOD_CALL_EXPRESSION, reference(method), node(EXPRESSION_LIST, token("("), token(")")))
fun returning(value: TreeElement) = node(RETURN_STATEMENT, token("return"), space(), value, token(";"))
fun declaration(variable: String, value: TreeElement) = node(DECLARATION_STATEMENT, node(LOCAL_VARIABLE,
  node(TYPE, token("int")), space(), token(variable), space(), token("="), space(), value, token(";")))

/**
 * Puts a space before each element and before the closing brace, so two statements a and b give "{
 * a b }".
 */
fun braced(elements: Array<out TreeElement>) = arrayOf(token("{"), *elements.flatMap { listOf(space(), it) }.toTypedArray(), space(), token("}"))

fun method(name: String, vararg statements: TreeElement) = node(METHOD, node(TYPE, token("int")), space(),
  token(name), node(PARAMETER_LIST, token("("), token(")")), space(), node(CODE_BLOCK, *braced(statements)))

/**
 * Each call makes a new VirtualFile for src/Calc.java, and the class text reads "class Calc { int
 * first() { ... } ... }".
 */
fun javaFile(vararg methods: TreeElement) =
  JavaFileElement(VirtualFile("src/Calc.java"), node(CLASS, token("class"), space(), token("Calc"), space(), *braced(methods)))

/**
 * Offsets come from TreeElement.startOffset, which counts from the start of the file, so a
 * fragment's range indexes straight into this file's text.
 */
fun JavaFileElement.textOf(range: TextRange) = text.substring(range.startOffset, range.endOffset)

/** Two methods whose bodies differ only in local names and in the order of the operands of a +. */
fun exampleFile() = javaFile(
  method("first", declaration("sum", literal("4")), returning(binary(reference("sum"), "+", literal("1")))),
  method("second", declaration("total", literal("4")), returning(binary(literal("1"), "+", reference("total")))))

fun main() {
  val file = exampleFile()
  // The Project lists the file so that PsiManager.findFile can find it, both in the scope and in
  // the fixes.
  val project = Project(listOf(file))
  val scope = JavaDuplicateScope()
  for (clone in scope.findDuplicates(project, listOf(file.virtualFile))) {
    // Prints the main fragment first and then each duplicate, each with its path, range and text.
    for (fragment in listOf(clone.main) + clone.duplicates) println("${fragment.file.path} ${fragment.range}: ${file.textOf(fragment.range)}")
    for (fix in scope.createQuickFixes(project, clone)) {
      println("Fix: ${fix.familyName}")
      // The stub ExtractMethodHandler only prints the range it would extract.
      fix.applyFix(project)
    }
  }
}
